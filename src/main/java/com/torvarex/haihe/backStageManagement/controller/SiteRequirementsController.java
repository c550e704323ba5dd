/*
 * Lists user site requirements, updates a requirement's status and fetches one requirement, each
 * by handing the posted JSON to SiteRequirementsService and returning its result unchanged.
 */
package com.torvarex.haihe.backStageManagement.controller;

import com.torvarex.haihe.backStageManagement.pojo.SiteRequirements;
import com.torvarex.haihe.backStageManagement.pojo.SiteRequirementsParam;
import com.torvarex.haihe.backStageManagement.service.SiteRequirementsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/site-requirements")
public class SiteRequirementsController {

    @Autowired
    private SiteRequirementsService siteRequirementsService;

    /**
     *  获取用户需求列表
     * @param siteRequirementsParam
     * @return
     */
    @PostMapping(value="/getSiteRequirements", consumes = "application/json;charset=utf-8")
    public Object getSiteRequirements(@RequestBody SiteRequirementsParam siteRequirementsParam) {

        // The whole parameter object goes to the service, which decides the filtering and what the
        // list contains.
        return siteRequirementsService.getSiteRequirementsList(siteRequirementsParam);
    }


    /**
     * 编辑需求状态
     * @param siteRequirements
     * @return
     */
    @PostMapping(value="/editSiteRequirementsStatus", consumes = "application/json;charset=utf-8")
    public Object editSiteRequirementsStatus(@RequestBody SiteRequirements siteRequirements) {

        // Status editing reuses the general update call with the posted object, so the fields it
        // changes are decided by the service, not limited here.
        return siteRequirementsService.update(siteRequirements);
    }


    /**
     * 通过id获得需求
     * @param siteRequirements
     * @return
     */
    @PostMapping(value="/getSiteBySiteId", consumes = "application/json;charset=utf-8")
    public Object getSiteBySiteId(@RequestBody SiteRequirements siteRequirements){
        // The posted SiteRequirements serves only as the carrier of the lookup key; the service
        // chooses which field it reads.
        return siteRequirementsService.getSiteBySiteId(siteRequirements);
    }
}
