/*
 * Handles site administration over JSON: add, report an add failure, bulk delete, bulk update and
 * test crawl, each delegated to SiteManageService. Only add runs bean validation first. getBizId
 * builds a small JSON request from a URL or a WeChat id and posts it to the configured biz-id
 * endpoint through GetBizID.
 */
package com.torvarex.haihe.backStageManagement.controller;

import com.torvarex.haihe.backStageManagement.config.SpiderConfig;
import com.torvarex.haihe.backStageManagement.pojo.Site;
import com.torvarex.haihe.backStageManagement.pojo.SiteInc;
import com.torvarex.haihe.backStageManagement.service.SiteManageService;
import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.spider.GetBizID;
import com.torvarex.haihe.common.utils.ErrorUtils;

import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/station-manage")
public class SiteManageController{


    private static final  Logger log = LogManager.getLogger(SiteManageController.class);
    @Autowired
    private SiteManageService siteManageService;


    /**
     * 添加站点
     * @param site
     * @param result
     * @return
     */
    @PostMapping(value="/addSite", consumes = "application/json;charset=utf-8")
    public Object addSite(@RequestBody @Valid Site site, BindingResult result){

        // With @Valid followed by a BindingResult parameter, Spring puts constraint failures here
        // instead of throwing. Each failure is then turned into one message, logged and returned
        // as a failed result, and the service is not called.
        if (result.hasErrors()) {
            //返回错误信息
            String msg = ErrorUtils.parseToStr(result.getAllErrors());
            log.error(msg);
            return CodeResult.failedResult(msg);
        }
        return siteManageService.add(site);
    }

    @PostMapping(value="/sendAddFailMsg", consumes = "application/json;charset=utf-8")
    public Object sendAddFailMsg(@RequestBody Site site){
        // Unlike addSite, the body is not validated before it reaches the service.
        return siteManageService.sendAddFailMsg(site);
    }

    /**
     * 删除站点
     * @param site
     * @return
     */
    @DeleteMapping(value="/deleteSite", consumes = "application/json;charset=utf-8")
    public Object deleteSite(@RequestBody List<Site> site){

        return siteManageService.delete(site);
    }

    /**
     * 更新站点
     * @param site
     * @return
     */
    @PutMapping(value="/updateSite", consumes = "application/json;charset=utf-8")
    public Object updateSite(@RequestBody List<Site> site){

        return siteManageService.update(site);
    }

    @PostMapping(value="/crawlTest", consumes = "application/json;charset=utf-8")
    public Object crawlTest(@RequestBody SiteInc siteInc){

        return siteManageService.crawlTest(siteInc);
    }

    @PostMapping(value="/getBizId", consumes = "application/json;charset=utf-8")
    public Object getBizId(@RequestBody Map<String,String> map){
        String url =map.get("url");
        // Stays empty only on the path that returns params_error, so a request is never posted
        // with an empty body.
        String params ="";
        // A non-blank url takes precedence, and name is read only when url is blank.
        if(StringUtils.isNotBlank(url)){
             // escapeJson keeps quotes and backslashes from breaking the hand-built JSON; for
             // example a url containing a double quote becomes a backslash followed by the quote.
             params="{\"ArticleUrl\":\""+StringEscapeUtils.escapeJson(url)+"\",\"PriorityLevel\":\"1\"}";
        }else
        {
            String name = map.get("name");
            if(StringUtils.isNotBlank(name)){
                 params="{\"wechatid\":\""+StringEscapeUtils.escapeJson(name)+"\",\"PriorityLevel\":\"1\"}";
            }else
            return   CodeResult.failedResultByMsgSource("params_error");

        }
            // Whatever GetBizID.post returns is wrapped in a SUCCESS result without being
            // inspected here.
            return new CodeResult<>(CodeResult.Code.SUCCESS,GetBizID.post(SpiderConfig.xiguaBizIdUrl, params));
    }
}
