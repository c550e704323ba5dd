/*
 * Exposes list, add, update and delete endpoints under /alarm-receive for the receivers of an
 * alarm. Each route reads the user token that the login check left on the request and answers
 * login_error when it is blank. Then it delegates to AlarmReceiveService, either stamping the
 * token on the body or passing it next to the id.
 */
package com.torvarex.haihe.newservice.analysis.controller;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.annotation.UserLoginToken;
import com.torvarex.haihe.common.controller.BaseController;
import com.torvarex.haihe.newservice.analysis.bean.AlarmInfoBean;
import com.torvarex.haihe.newservice.analysis.bean.AlarmReceiveBean;
import com.torvarex.haihe.newservice.analysis.service.AlarmReceiveService;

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
 * @Description 预警接收人设置
 */
@RestController
@RequestMapping("/alarm-receive")
public class AlarmReceiveController {

    private static final Logger log = LogManager.getLogger(AlarmReceiveController.class);

    /**
     * Stores the receivers; it is called only after the token check passes.
     */
    @Autowired
    private AlarmReceiveService alarmReceiveService;

    /**
     * @Description 获取预警接受人列表
     */
    @UserLoginToken
    @PostMapping("/alarmReceiveList")
    public Object getAlarmReceive(@RequestBody AlarmInfoBean alarmInfoBean, HttpServletRequest request) {
        // toString requires the attribute to be present; a blank value gives login_error instead
        // of a service call.
        String user_token = request.getAttribute(BaseController.USER_TOKEN).toString();
        if (StringUtils.isBlank(user_token)) {
            log.error("获取user_token失败！");
            return CodeResult.failedResultByMsgSource("login_error");
        }
        // The list is keyed by the alarm id taken from an AlarmInfoBean body; other fields are
        // ignored.
        return alarmReceiveService.getAlarmReceiveBeanList(user_token, alarmInfoBean.getAlarmId());
    }

    /**
     * @Description 添加预警接受人
     */
    @UserLoginToken
    @PostMapping("/add")
    public Object addAlarmReceive(@RequestBody AlarmReceiveBean alarmReceiveBean, HttpServletRequest request) {

        String user_token = request.getAttribute(BaseController.USER_TOKEN).toString();
        if (StringUtils.isBlank(user_token)) {
            log.error("获取user_token失败！");
            return CodeResult.failedResultByMsgSource("login_error");
        }
        // The token from the request replaces any token in the body before the receiver is saved.
        alarmReceiveBean.setUserToken(user_token);
        return alarmReceiveService.add(alarmReceiveBean);
    }

    /**
     * @Description 修改预警接受人
     */
    @UserLoginToken
    @PostMapping("/update")
    public Object updateAlarmReceive(@RequestBody AlarmReceiveBean alarmReceiveBean, HttpServletRequest request) {
        String user_token = request.getAttribute(BaseController.USER_TOKEN).toString();
        if (StringUtils.isBlank(user_token)) {
            log.error("获取user_token失败！");
            return CodeResult.failedResultByMsgSource("login_error");
        }
        // Stamps the token the same way as add, so an update is made in the caller's name.
        alarmReceiveBean.setUserToken(user_token);
        return alarmReceiveService.update(alarmReceiveBean);
    }

    /**
     * @Description 删除预警接受人
     */
    @UserLoginToken
    @PostMapping("/delete")
    public Object deleteAlarmReceive(@RequestBody AlarmReceiveBean alarmReceiveBean, HttpServletRequest request) {
        String user_token = request.getAttribute(BaseController.USER_TOKEN).toString();
        if (StringUtils.isBlank(user_token)) {
            log.error("获取user_token失败！");
            return CodeResult.failedResultByMsgSource("login_error");
        }
        // Deletes by the receiver record's own id, not the alarm id, together with the caller's
        // token.
        return alarmReceiveService.delete(user_token, alarmReceiveBean.getId());
    }

}
