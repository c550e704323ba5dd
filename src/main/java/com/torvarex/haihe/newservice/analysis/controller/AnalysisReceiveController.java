/*
 * Exposes listing, adding, updating and deleting of alarm receivers under /alarm-receive, passing
 * each call to AlarmReceiveService and returning its result. Listing takes an AlarmInfoBean as a
 * filter, while add and update take an AlarmReceiveBean. Those three handlers call exitUserToken
 * on the body first.
 */
package com.torvarex.haihe.newservice.analysis.controller;

import com.torvarex.haihe.common.annotation.UserLoginToken;
import com.torvarex.haihe.common.controller.BaseController;
import com.torvarex.haihe.newservice.analysis.bean.AlarmInfoBean;
import com.torvarex.haihe.newservice.analysis.bean.AlarmReceiveBean;
import com.torvarex.haihe.newservice.analysis.service.AlarmReceiveService;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/alarm-receive")
public class AnalysisReceiveController extends BaseController {

    private static final Logger log = LogManager.getLogger(AnalysisReceiveController.class);

    @Autowired
    private AlarmReceiveService alarmReceiveService;

    @UserLoginToken
    @PostMapping("/alarmReceiveList")
    public Object getAlarmReceive(@RequestBody AlarmInfoBean alarmInfoBean) {
        exitUserToken(alarmInfoBean);
        return alarmReceiveService.getAlarmReceiveBeanList(alarmInfoBean);
    }

    @UserLoginToken
    @PostMapping("/add")
    public Object addAlarmReceive(@RequestBody AlarmReceiveBean alarmReceiveBean) {
        exitUserToken(alarmReceiveBean);
        return alarmReceiveService.add(alarmReceiveBean);
    }

    @UserLoginToken
    @PostMapping("/update")
    public Object updateAlarmReceive(@RequestBody AlarmReceiveBean alarmReceiveBean) {
        exitUserToken(alarmReceiveBean);
        return alarmReceiveService.update(alarmReceiveBean);
    }

    /**
     * Delete takes a JSON object whose ids key holds a list of integers, for example ids mapped to
     * 3 and 5. It gets the user token from getUserToken rather than from the body and does not
     * call exitUserToken. A body without ids passes null to the service.
     */
    @UserLoginToken
    @PostMapping("/delete")
    public Object deleteAlarmReceive(@RequestBody Map<String, List<Integer>> map) {
        List<Integer> ids = map.get("ids");
        String userToken = getUserToken();
        return alarmReceiveService.delete(userToken, ids);
    }

}
