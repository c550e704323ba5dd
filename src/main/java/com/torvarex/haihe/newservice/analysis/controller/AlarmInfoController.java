/*
 * Exposes list, add, update and delete endpoints under /alarm-info for alarm configurations. Each
 * route takes the user token that the login check put on the request and answers login_error when
 * it is blank. Otherwise it hands the work to AlarmInfoService with that token, either stamped on
 * the body or passed next to the ids.
 */
package com.torvarex.haihe.newservice.analysis.controller;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.annotation.UserLoginToken;
import com.torvarex.haihe.common.controller.BaseController;
import com.torvarex.haihe.newservice.analysis.bean.AlarmInfoBean;
import com.torvarex.haihe.newservice.analysis.service.AlarmInfoService;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 预警方案配置
 */
@RestController
@RequestMapping("/alarm-info")
public class AlarmInfoController {

    private static final Logger log = LogManager.getLogger(AlarmInfoController.class);

    /**
     * Does the storage work; each route passes the caller's token to it.
     */
    @Autowired
    private AlarmInfoService alarmInfoService;

    /**
     * @Description 获取预警方案配置列表
     */
    @UserLoginToken
    @PostMapping("/alarmInfoList")
    public Object getAlarmInfo(@RequestBody AlarmInfoBean alarmInfoBean, HttpServletRequest request) {
        // A blank token is answered with login_error rather than an exception; toString requires
        // the attribute to be present.
        String user_token = request.getAttribute(BaseController.USER_TOKEN).toString();
        if (StringUtils.isBlank(user_token)) {
            log.error("获取user_token失败！");
            return CodeResult.failedResultByMsgSource("login_error");
        }
        // Plan id and alarm id go through as sent, null included; the rest of the body is not
        // used.
        return alarmInfoService.getAlarmInfoBeanList(user_token, alarmInfoBean.getPlanId(), alarmInfoBean.getAlarmId());
    }

    /**
     * @Description 添加预警方案配置
     */
    @UserLoginToken
    @PostMapping("/add")
    public Object addAlarmInfo(@RequestBody AlarmInfoBean alarmInfoBean, HttpServletRequest request) {

        String user_token = request.getAttribute(BaseController.USER_TOKEN).toString();
        if (StringUtils.isBlank(user_token)) {
            log.error("获取user_token失败！");
            return CodeResult.failedResultByMsgSource("login_error");
        }
        // Overwrites any token sent in the body, so the new config belongs to the caller.
        alarmInfoBean.setUserToken(user_token);
        return alarmInfoService.add(alarmInfoBean);
    }

    /**
     * @Description 更新预警方案配置
     */
    @UserLoginToken
    @PostMapping("/update")
    public Object updateAlarmInfo(@RequestBody AlarmInfoBean alarmInfoBean, HttpServletRequest request) {
        String user_token = request.getAttribute(BaseController.USER_TOKEN).toString();
        if (StringUtils.isBlank(user_token)) {
            log.error("获取user_token失败！");
            return CodeResult.failedResultByMsgSource("login_error");
        }
        // A null body is answered with params_error before the token is stamped on it.
        if (alarmInfoBean == null) {
            log.error("传入alarmInfoBean为空");
            return CodeResult.failedResultByMsgSource("params_error");
        }
        alarmInfoBean.setUserToken(user_token);
        return alarmInfoService.update(alarmInfoBean);
    }

    /**
     * @Description 删除预警方案配置
     */
    @UserLoginToken
    @PostMapping("/delete")
    public Object deleteAlarmInfo(@RequestBody AlarmInfoBean alarmInfoBean, HttpServletRequest request) {
        String user_token = request.getAttribute(BaseController.USER_TOKEN).toString();
        if (StringUtils.isBlank(user_token)) {
            log.error("获取user_token失败！");
            return CodeResult.failedResultByMsgSource("login_error");
        }
        // Only the alarm id from the body is used; the service pairs it with the caller's token.
        return alarmInfoService.delete(user_token, alarmInfoBean.getAlarmId());
    }

}
