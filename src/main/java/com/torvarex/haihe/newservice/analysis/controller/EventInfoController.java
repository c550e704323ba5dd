/*
 * Exposes POST endpoints under /event-info for listing, adding, switching, deleting and refreshing
 * a user's plans, each marked @UserLoginToken and delegating to EventInfoService. Endpoints that
 * take a PlanInfoBean return a params_error result when the body or a required field is blank.
 * They then pass the bean through exitUserToken before the service call. addPlan also fills in a
 * default location and computes the plan id itself before saving.
 */
package com.torvarex.haihe.newservice.analysis.controller;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.annotation.UserLoginToken;
import com.torvarex.haihe.common.controller.BaseController;
import com.torvarex.haihe.newservice.analysis.bean.PlanInfoBean;
import com.torvarex.haihe.newservice.analysis.service.EventInfoService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/event-info")
public class EventInfoController extends BaseController {

    @Autowired
    private EventInfoService eventInfoService;

    @UserLoginToken
    @PostMapping("/planList")
    public Object planList() {
        // The list depends only on the caller's token from BaseController; no request body is
        // read.
        String user_token = getUserToken();
        return eventInfoService.planList(user_token);
    }

    @PostMapping("/addPlan")
    @UserLoginToken
    public Object addPlan(@RequestBody PlanInfoBean planInfo) {
        // A new plan needs both a name and keywords, while location is optional.
        if (planInfo==null||StringUtils.isBlank(planInfo.getKeyWords())||StringUtils.isBlank(planInfo.getName())){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        if (StringUtils.isBlank(planInfo.getLocation())){
            planInfo.setLocation("all");
        }
        // This runs before the id is computed, because the id reads the user token from planInfo
        // afterwards.
        exitUserToken(planInfo);
        // The id is the absolute hash of the token and name joined with no separator, so the same
        // user adding the same name always gets the same id; e.g. token "ab" and name "c" give
        // "abc".hashCode(), which is 96354.
        Integer planId=Math.abs(StringUtils.join(new String[]{planInfo.getUserToken(),planInfo.getName()}).hashCode());
        if (planId==null){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        planInfo.setPlanId(planId);
        return eventInfoService.addPlan(planInfo);
    }

    @PostMapping("/switchPlan")
    @UserLoginToken
    public Object switchPlan(@RequestBody PlanInfoBean planInfo) {
        // Switching, deleting and refreshing check only the name; keywords and location are not
        // required.
        if (planInfo==null||StringUtils.isBlank(planInfo.getName())){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        exitUserToken(planInfo);
        return eventInfoService.switchPlan(planInfo);
    }

    @PostMapping("/deletePlan")
    @UserLoginToken
    public Object deletePlan(@RequestBody PlanInfoBean planInfo) {
        if (planInfo==null||StringUtils.isBlank(planInfo.getName())){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        exitUserToken(planInfo);
        return eventInfoService.deletePlan(planInfo);
    }

    @PostMapping("/refreshPlan")
    @UserLoginToken
    public Object refreshPlan(@RequestBody PlanInfoBean planInfo) {
        if (planInfo==null||StringUtils.isBlank(planInfo.getName())){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        exitUserToken(planInfo);
        return eventInfoService.refreshPlan(planInfo);
    }


}
