/*
 * Reads and updates per-user data configuration under /user-data-service through
 * UserDataConfigService. Both handlers require the UserLoginToken annotation and take the tenant
 * from getUserToken(). Unlike the other config controllers, the key is optional here and a delAll
 * flag is forwarded as well.
 */
package com.torvarex.haihe.configService.controller;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.annotation.UserLoginToken;
import com.torvarex.haihe.common.controller.BaseController;
import com.torvarex.haihe.configService.service.UserDataConfigService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user-data-service")
@CrossOrigin()
public class UserDataConfigController extends BaseController {

    @Autowired
    private UserDataConfigService service;

    @UserLoginToken
    @GetMapping("/dataConfig")
    public Object getDataConfig(@RequestParam("code") String dpCode,
                                @RequestParam("id") String dpId){
        String tenantId = getUserToken();
        return service.getDataConfig(tenantId, dpCode, dpId);
    }

    @UserLoginToken
    @GetMapping("/updateConfig")
    public Object updateConfig(@RequestParam("code") String dpCode,
                               @RequestParam("id") String dpId,
                               @RequestParam(value = "key",required = false) String code,
                               @RequestParam("name") String name,
                               @RequestParam("type") String type,
                               @RequestParam(value = "delAll",required = false, defaultValue = "0") String delAll){
        String tenantId = getUserToken();
        // A blank code or id returns params_error before the key is generated or the service is
        // called.
        if(StringUtils.isBlank(dpCode) || StringUtils.isBlank(dpId)){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // A missing or blank key is replaced by the current time in epoch milliseconds as text, a
        // 13-digit number. Two requests in the same millisecond would therefore get the same key.
        if(StringUtils.isBlank(code)){
            code = String.valueOf(System.currentTimeMillis());
        }
        return service.updateConfig(tenantId, dpCode, dpId, code, name, type, delAll);
    }

}
