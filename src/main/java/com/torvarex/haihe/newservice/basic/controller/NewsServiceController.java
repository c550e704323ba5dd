/*
 * Exposes news search endpoints under /news-service that configure a HotParams request and pass it
 * to an Elasticsearch-backed controller. Each list handler fills the same pipeline in order: a
 * cache key from class and method name, keywords through HotParamsUtils, an EsNewsInfoProcessor
 * for raw hits, a parser that fixes the shape of each item, and an after-processor. It then
 * delegates to EsNewsDataController or EsExclusiveController. Most handlers first run verifyPids,
 * which checks and rewrites the request's pid list. pidsToSourceIds maps pids to site ids through
 * SiteQueryService.
 */
package com.torvarex.haihe.newservice.basic.controller;

import com.torvarex.haihe.backStageManagement.pojo.Site;
import com.torvarex.haihe.backStageManagement.pojo.SiteInc;
import com.torvarex.haihe.backStageManagement.service.SiteQueryService;
import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.Exception.CustomException;
import com.torvarex.haihe.common.afterprocessor.NewDetailAfterProcessor;
import com.torvarex.haihe.common.afterprocessor.SimilarArticlesAfterProcessor;
import com.torvarex.haihe.common.afterprocessor.TableArticlesAfterProcessor;
import com.torvarex.haihe.common.bean.Page;
import com.torvarex.haihe.common.pojo.HotParams;
import com.torvarex.haihe.common.pojo.SimpleNews;
import com.torvarex.haihe.common.pojo.TableNews;
import com.torvarex.haihe.common.utils.HotParamsUtils;
import com.torvarex.haihe.common.utils.NumberUtils;
import com.torvarex.haihe.es.controller.EsExclusiveController;
import com.torvarex.haihe.es.controller.EsNewsDataController;
import com.torvarex.haihe.es.parser.SimpleNewsParser;
import com.torvarex.haihe.es.parser.TableNewsParser;
import com.torvarex.haihe.es.result.EsNewsInfoProcessor;
import com.torvarex.haihe.es.result.EsPagedResult;
import com.torvarex.haihe.es.result.EsSearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/news-service")
@CrossOrigin
public class NewsServiceController {
    @Autowired
    private SiteQueryService siteQueryService;

    @Autowired
    private EsNewsDataController esNewsDataController;

    @Autowired
    private EsExclusiveController esExclusiveController;


   /**
    * Returns the fixed map {"test": "test"}, built as an anonymous HashMap subclass whose instance
    * initializer does the put.
    */
   @GetMapping(value = "/test")
   public Object getNew()
   {
       return new HashMap<String,String>(){
           {
               put("test","test");
           }
       };
   }


    /**
     * @param params
     * @param dataType 业务方标识 自行对应
     * @return
     */
    @PostMapping(value = "/newslist/{dataType}", consumes = "application/json;charset=utf-8")
    @Cacheable(value = "redis#600", keyGenerator = "paramKeyGenerator",unless = "#result.code == 1")
    public Object getNewsList(@RequestBody @Validated HotParams<Page<SimpleNews>, EsPagedResult<EsSearchResult>> params, BindingResult bindResult,
                              @PathVariable String dataType) {
        // Failures from @Validated are collected in bindResult instead of being thrown, so they
        // become a params_error result here, before any pid check.
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // Runs before the key is built, and a non-numeric pid throws CustomException and ends the
        // request.
        verifyPids(params);
        // Stack trace index 1 is this method, so for dataType abc the key is
        // NewsServiceController-getNewsList-abc, with a dash before dataType that the sibling
        // handlers do not add.
        params.setKey(this.getClass().getSimpleName() + "-" +  Thread.currentThread().getStackTrace()[1].getMethodName() + "-" + dataType);

        HotParamsUtils.setKeyWord(params);

        params.setEsResultProcessor(new EsNewsInfoProcessor());

        // The BASE parser and the validation step are what set this handler apart from the three
        // below, which use the DETAIL, ENTITY and SITE parsers.
        params.setParser(new SimpleNewsParser(SimpleNewsParser.TYPE.BASE));

        // The after-processor gets dataType and the page and size that params holds at this point.
        params.setAfterProcessor(new NewDetailAfterProcessor(dataType,params.getPage(),params.getSize()));

        return esNewsDataController.getNewsList(params);

    }


    @PostMapping(value = "/newslistAndDetail/{dataType}", consumes = "application/json;charset=utf-8")
    @Cacheable(value = "redis#600", keyGenerator = "paramKeyGenerator",unless = "#result.code == 1")
    public Object getNewsListAndDetail(@RequestBody HotParams<Page<SimpleNews>,EsPagedResult<EsSearchResult>> params, @PathVariable String dataType) {
        verifyPids(params);
        // No dash is inserted here, so dataType abc yields the key
        // NewsServiceController-getNewsListAndDetailabc.
        params.setKey(this.getClass().getSimpleName() + "-" +  Thread.currentThread().getStackTrace()[1].getMethodName() + dataType);

        HotParamsUtils.setKeyWord(params);

        params.setEsResultProcessor(new EsNewsInfoProcessor());

        params.setParser(new SimpleNewsParser(SimpleNewsParser.TYPE.DETAIL));

        params.setAfterProcessor(new NewDetailAfterProcessor(dataType,params.getPage(),params.getSize()));

        return esNewsDataController.getNewsList(params);
    }

    @PostMapping(value = "/getNewsListAndKeyWord/{dataType}", consumes = "application/json;charset=utf-8")
    @Cacheable(value = "redis#600", keyGenerator = "paramKeyGenerator",unless = "#result.code == 1")
    public CodeResult<Page<SimpleNews>> getNewsListAndKeyWord(@RequestBody HotParams<Page<SimpleNews>,EsPagedResult<EsSearchResult>> params, @PathVariable String dataType) {
        verifyPids(params);
        params.setKey(this.getClass().getSimpleName() + "-" +  Thread.currentThread().getStackTrace()[1].getMethodName() + dataType);

        HotParamsUtils.setKeyWord(params);

        params.setEsResultProcessor(new EsNewsInfoProcessor());

        // The ENTITY parser is the only step that differs from getNewsList, apart from the missing
        // validation and the typed CodeResult return.
        params.setParser(new SimpleNewsParser(SimpleNewsParser.TYPE.ENTITY));

        params.setAfterProcessor(new NewDetailAfterProcessor(dataType,params.getPage(),params.getSize()));

        return esNewsDataController.getNewsList(params);
    }

    @PostMapping(value = "/newslistAndSite/{dataType}", consumes = "application/json;charset=utf-8")
    @Cacheable(value = "redis#600", keyGenerator = "paramKeyGenerator",unless = "#result.code == 1")
    public Object newslistAndSite(@RequestBody HotParams<Page<SimpleNews>,EsPagedResult<EsSearchResult>> params, @PathVariable String dataType) {
        verifyPids(params);
        params.setKey(this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName() + dataType);

        HotParamsUtils.setKeyWord(params);

        params.setEsResultProcessor(new EsNewsInfoProcessor());

        params.setParser(new SimpleNewsParser(SimpleNewsParser.TYPE.SITE));

        params.setAfterProcessor(new NewDetailAfterProcessor(dataType,params.getPage(),params.getSize()));
        return esNewsDataController.getNewsList(params);
    }

    /**
     * 类似文档列表
     *
     * @param params
     * @return
     */
    @PostMapping(value = "/getAlikeList/{dataType}", consumes = "application/json;charset=utf-8")
    @Cacheable(value = "redis#600", keyGenerator = "paramKeyGenerator",unless = "#result.code == 1")
    public Object getAlikeList(
    		@RequestBody HotParams<Page<SimpleNews>,EsPagedResult<EsSearchResult>> params, @PathVariable String dataType) {
        // This handler does not call verifyPids, so pids reach EsExclusiveController exactly as
        // sent.
        params.setKey(this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName() + dataType);


        HotParamsUtils.setKeyWord(params);

        params.setEsResultProcessor(new EsNewsInfoProcessor());

        params.setParser(new SimpleNewsParser(SimpleNewsParser.TYPE.DETAIL));

        // SimilarArticlesAfterProcessor takes neither dataType nor paging, and the search runs
        // through EsExclusiveController.
        params.setAfterProcessor(new SimilarArticlesAfterProcessor());
        return esExclusiveController.getAlikeList(params);
    }


    @PostMapping(value = "/getTableNews", consumes = "application/json;charset=utf-8")
    public Object getTableNews(@RequestBody HotParams<List<TableNews>,EsPagedResult<EsSearchResult>> params, HttpServletResponse response) {
    	// This handler has no @Cacheable, and exportNews writes its output through the
    	// HttpServletResponse.
    	verifyPids(params);
    	
        HotParamsUtils.setKeyWord(params);
        Integer size = params.getSize();

        // Caps an export at 1000 rows: a size of 1000 passes, while 1001 returns params_error
        // before any search is set up.
        if (size > 1000) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        // The key has no dataType, so every table export uses NewsServiceController-getTableNews.
        params.setKey(this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());


        params.setEsResultProcessor(new EsNewsInfoProcessor());

        params.setParser(new TableNewsParser());

        params.setAfterProcessor(new TableArticlesAfterProcessor());

        return esNewsDataController.exportNews(params, response);
    }

    /**
     * 返回sourceId
     *
     * @param params
     * @return
     */
    public Boolean pidsToSourceIds(HotParams params) {
        // Each pid triggers one getDetailsPageSite lookup with pagetype 1. Site ids from all
        // lookups go into one set, so a site returned for several pids is kept once.
        List<String> pids = params.getPids();
        Set<String> sourceIds = new HashSet<>();
        if (pids != null && !pids.isEmpty()) {
            for (final String pid : pids) {
                SiteInc siteInc = new SiteInc();
                siteInc.setPagetype(1);
                siteInc.setPids(pid);
                CodeResult<?> detailsPageResult = (CodeResult<?>) siteQueryService.getDetailsPageSite(siteInc);
                List<Site> result = (List<Site>) detailsPageResult.getResult();
                for (Site site : result) {
                    sourceIds.add(site.getSiteId().toString());
                }
            }
            // Returns false when pids were given but no site matched, and leaves sourceIds
            // untouched. With null or empty pids it returns true and does not change params.
            if (sourceIds.isEmpty()) {
                return false;
            }
            // The set is copied into a new list, so the order of source ids follows HashSet
            // iteration rather than pid order.
            params.setSourceIds(new ArrayList<String>() {{
                addAll(sourceIds);
            }});
        }
        return true;
    }

    /**
     * pid数字校验
     */
    public void verifyPids(HotParams params){
        List<String> pids = params.getPids();
        // A null list is left as null. Otherwise blank entries are dropped and any entry rejected
        // by NumberUtils.isNumeric throws params_error. For example, ["12", " ", "7"] becomes
        // ["12", "7"], while ["12", "x"] throws.
        if(pids == null) return;
        List<String> pid_list = new ArrayList<>(pids.size());
        for (String pid : pids) {
            if(StringUtils.isBlank(pid))continue;
            if(!NumberUtils.isNumeric(pid)){
                throw new CustomException("params_error");
            }
            pid_list.add(pid);
        }
        // pids is replaced by the new filtered list rather than being changed in place.
        params.setPids(pid_list);
    }
}
