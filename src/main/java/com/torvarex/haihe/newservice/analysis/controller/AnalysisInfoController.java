/*
 * Exposes listing, adding, updating and deleting of alarm definitions under /alarm-info. Each
 * handler receives an AlarmInfoBean as the JSON body and calls exitUserToken on it first. It then
 * returns whatever the matching AlarmInfoService method returns, so storage and result shaping
 * happen in the service.
 */
package com.torvarex.haihe.newservice.analysis.controller;

import com.torvarex.haihe.common.annotation.UserLoginToken;
import com.torvarex.haihe.common.controller.BaseController;
import com.torvarex.haihe.newservice.analysis.bean.AlarmInfoBean;
import com.torvarex.haihe.newservice.analysis.service.AlarmInfoService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/alarm-info")
public class AnalysisInfoController extends BaseController {

    private static final Logger log = LogManager.getLogger(AnalysisInfoController.class);

    /**
     * Performs every operation; the controller adds no logic of its own beyond the token call.
     */
    @Autowired
    private AlarmInfoService alarmInfoService;

    /**
     * The same bean type serves as the filter for listing and as the record for add, update and
     * delete.
     */
    @UserLoginToken
    @PostMapping("/alarmInfoList")
    public Object getAlarmInfo(@RequestBody AlarmInfoBean alarmInfoBean) {
        exitUserToken(alarmInfoBean);
        return alarmInfoService.getAlarmInfoBeanList(alarmInfoBean);
    }

    @UserLoginToken
    @PostMapping("/add")
    public Object addAlarmInfo(@RequestBody AlarmInfoBean alarmInfoBean) {
        exitUserToken(alarmInfoBean);
        return alarmInfoService.add(alarmInfoBean);
    }

    @UserLoginToken
    @PostMapping("/update")
    public Object updateAlarmInfo(@RequestBody AlarmInfoBean alarmInfoBean) {
        exitUserToken(alarmInfoBean);
        return alarmInfoService.update(alarmInfoBean);
    }

    @UserLoginToken
    @PostMapping("/delete")
    public Object deleteAlarmInfo(@RequestBody AlarmInfoBean alarmInfoBean) {
        exitUserToken(alarmInfoBean);
        return alarmInfoService.delete(alarmInfoBean);
    }

}
