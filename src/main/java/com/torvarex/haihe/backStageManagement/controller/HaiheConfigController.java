/*
 * Offers cross-origin JSON endpoints to read one configuration entry and to update one, both
 * passed straight to HaiheConfigService. The read uses only the param field of the posted object;
 * the update hands the service the whole object.
 */
package com.torvarex.haihe.backStageManagement.controller;

import com.torvarex.haihe.backStageManagement.pojo.HaiheConfig;
import com.torvarex.haihe.backStageManagement.service.HaiheConfigService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/haiheConfig-service")
@CrossOrigin
public class HaiheConfigController {
    @Autowired
    private HaiheConfigService haiheConfigService;

    @PostMapping(value = "/getHaiheConfig",consumes = "application/json;charset=utf-8")
    public Object getHaiheConfig(@RequestBody HaiheConfig haiheConfig){
        // Only getParam() reaches the service; any other fields posted with the request are
        // ignored for the lookup.
        return haiheConfigService.getHaiheConfigByParam(haiheConfig.getParam());
    }

    @PostMapping(value = "/updateHaiheConfig",consumes = "application/json;charset=utf-8")
    public Object updateHaiheConfig(@RequestBody HaiheConfig haiheConfig){
        // The whole posted object is passed on, so which columns change is decided by the service.
        return haiheConfigService.updateHaiheConfig(haiheConfig);
    }
}
