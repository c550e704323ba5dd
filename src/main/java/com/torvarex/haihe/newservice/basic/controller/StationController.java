/*
 * Exposes site, platform and region lookup endpoints under /station-service, most of which pass
 * the request to SiteQueryService or RegionService and return the result unchanged. getSiteLevel
 * parses a JSON list held in the childList property of config/level.properties. newslistAndSite
 * works differently from the rest: it prepares a HotParams request and returns it as the model of
 * a ModelAndView named /es/news-service/newslist rather than running a search itself.
 */
package com.torvarex.haihe.newservice.basic.controller;

import com.torvarex.haihe.backStageManagement.pojo.SiteInc;
import com.torvarex.haihe.backStageManagement.service.SiteQueryService;
import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.afterprocessor.NewDetailAfterProcessor;
import com.torvarex.haihe.common.pojo.HotParams;
import com.torvarex.haihe.common.utils.TopicKeywordUtils;
import com.torvarex.haihe.configService.service.RegionService;
import com.torvarex.haihe.es.parser.SimpleNewsParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
@RequestMapping(value = "/station-service")
@CrossOrigin
@PropertySource(value={"classpath:/config/level.properties"}, encoding = "UTF-8")
public class StationController {

    private static final Logger log= LogManager.getLogger(StationController.class);

    @Autowired
    private SiteQueryService siteQueryService;

    @Autowired
    private RegionService regionService;

    // Raw JSON text loaded through the @PropertySource on this class, and parsed again on each
    // getSiteLevel call.
    @Value("${childList}")
    private String siteLevels;

    // One static instance is shared by all requests, and only readValue is called on it.
    private static ObjectMapper mapper = new ObjectMapper();

    /**
     * 获取平台列表
     * @param useChildrenNum  是否按照平台和子节点二级结构返回
     * @return
     */
    @PostMapping(value = "/getType", consumes = "application/json;charset=utf-8")
    public Object getType(@RequestParam String useChildrenNum) {
        // useChildrenNum comes from a request parameter, not from the JSON body, and is passed on
        // as a string.
        return siteQueryService.getType(useChildrenNum);
    }

    /**
     * 根据省级查询地级市
     * @return
     */
    @PostMapping(value = "/getAddr/{provinceCode}", consumes = "application/json;charset=utf-8")
    public Object getAddr(@PathVariable String provinceCode) {
        return regionService.getAddrTree(provinceCode);
    }

    /**
     * 获取省级地区
     * @return
     */
    @PostMapping(value = "/getProvinces", consumes = "application/json;charset=utf-8")
    public Object getProvinces(){
        return regionService.getProvinces();
    }


    /**
     * 获取站点层级关系
     * @return
     */
    @PostMapping(value = "/getSiteLevel", consumes = "application/json;charset=utf-8")
    public Object getSiteLevel(){
        try {
            // Parses siteLevels into a List on every call, and Jackson returns the elements as its
            // default types, such as maps and lists.
            return new CodeResult(CodeResult.Code.SUCCESS,mapper.readValue(siteLevels,List.class));
        } catch (IOException e) {
            // A parse failure is only printed and falls through to a SUCCESS result with an empty
            // list, so the caller sees the same answer as when no levels are configured.
            e.printStackTrace();
        }
        return new CodeResult(CodeResult.Code.SUCCESS,Collections.emptyList());
    }

    /**
     * 按平台类型获取分类
     * @return
     */
    @PostMapping(value = "/getClassify", consumes = "application/json;charset=utf-8")
    public Object getClassify(@RequestBody SiteInc site) {
        // Only type and useChildrenNum of the posted SiteInc are used.
        return siteQueryService.getClassify(site.getType(),site.isUseChildrenNum());
    }

    /**
     * 获取站点树
     * @return
     */
    @PostMapping(value = "/getSite", consumes = "application/json;charset=utf-8")
    public Object getSite(@RequestBody SiteInc site) {
        return siteQueryService.getSiteTree(site);
    }

    @PostMapping(value = "/getSiteHead", consumes = "application/json;charset=utf-8")
    public Object getSiteHead(@RequestBody SiteInc site) {
        return siteQueryService.getSiteHead(site);
    }

    /**
     * 查询站点信息
     * @param siteInc
     * @return
     */
    @PostMapping(value = "/getDetailsPageSite", consumes = "application/json;charset=utf-8")
    public Object getDetailsPageSite(@RequestBody SiteInc siteInc) {
        return siteQueryService.getDetailsPageSite(siteInc);
    }

    @PostMapping(value = "/newslistAndSite/{dataType}", consumes = "application/json;charset=utf-8")
    public Object  newslistAndSite(@RequestBody HotParams params, @PathVariable String dataType)  {
        List<String> keyWords = params.getKeyWords();
        // When keywords are present, TopicKeywordUtils folds them into description. Otherwise
        // description stays as sent.
        if (keyWords != null && !keyWords.isEmpty())
        {
            log.info("Keyword is empty");
            String  keyWord=TopicKeywordUtils.buildQueryByObjecttoStirng(keyWords);
            params.setDescription(keyWord);
        }
        // No dash separates the method name and dataType, so abc gives
        // StationController-newslistAndSiteabc.
        params.setKey(this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName() + dataType);
        ModelAndView view = new ModelAndView("/es/news-service/newslist");
        // The model holds a reference to params, so the parser and after-processor set on the next
        // lines are visible through the view as well.
        view.addObject("params", params);
        params.setParser(new SimpleNewsParser(SimpleNewsParser.TYPE.SITE));
        params.setAfterProcessor(new NewDetailAfterProcessor(dataType,params.getPage(),params.getSize()));
        return view;

    }




}
