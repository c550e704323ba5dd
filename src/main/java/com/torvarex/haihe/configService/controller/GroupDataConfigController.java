/*
 * Serves the same read and update pair as the per-tenant data config, but under
 * /group-data-service and backed by GroupDataConfigService. Both handlers require the
 * UserLoginToken annotation and take the tenant from getUserToken(). Update also forwards an
 * optional oldCode and a free-form data string.
 */
package com.torvarex.haihe.configService.controller;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.annotation.UserLoginToken;
import com.torvarex.haihe.common.controller.BaseController;
import com.torvarex.haihe.configService.service.GroupDataConfigService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/group-data-service")
@CrossOrigin()
public class GroupDataConfigController extends BaseController {

    @Autowired
    private GroupDataConfigService service;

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
                               @RequestParam("key") String code,
                               @RequestParam("name") String name,
                               @RequestParam("type") String type,
                               @RequestParam(value = "oldCode", required = false) String oldCode,
                               @RequestParam(value = "data", required = false) String data
                               ){
        String tenantId = getUserToken();
        // An empty or blank code or id returns params_error before the service is called. A
        // missing value has already been rejected by Spring because both are required.
        if(StringUtils.isBlank(dpCode) || StringUtils.isBlank(dpId)){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        return service.updateConfig(tenantId, dpCode, dpId, code, name, type, oldCode, data);
    }
}
