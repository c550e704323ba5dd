/*
 * Serves /dp-service/dataConfig, which passes tenant, code and id to DPDataConfigService and
 * returns its result as the response body. Cross-origin calls are allowed.
 */
package com.torvarex.haihe.configService.controller;

import com.torvarex.haihe.common.controller.BaseController;
import com.torvarex.haihe.configService.service.DPDataConfigService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dp-service")
@CrossOrigin
public class DPDataConfigController extends BaseController {

    @Autowired
    private DPDataConfigService service;

    @RequestMapping("/dataConfig")
    public Object getDPDataConfig(@RequestParam(value = "tenantId", required = false) String tenantId, @RequestParam("dpCode") String dpCode, @RequestParam("dpId") String dpId){
        // tenantId is optional. When it is absent, empty or whitespace, the token value from
        // BaseController is used instead, so an explicit parameter wins over the caller's token.
        if(StringUtils.isBlank(tenantId)){
            tenantId = getUserToken();
        }
        return service.getDPDataConfig(tenantId, dpCode, dpId);
    }
}
