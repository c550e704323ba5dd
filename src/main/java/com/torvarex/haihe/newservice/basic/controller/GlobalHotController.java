/*
 * Serves /hotWord-service/getHotWord. It turns the request's keyword list into a description
 * string, then attaches facet result processing, facet parsing, repetition post-processing and the
 * emotion-tendency aggregation to the parameters, and passes them to EsNewsDataController.cluster;
 * Spring's @Cacheable wraps the call.
 */
package com.torvarex.haihe.newservice.basic.controller;

import com.torvarex.haihe.common.afterprocessor.RepetitionAfterProcessor;
import com.torvarex.haihe.common.bean.FacetResult;
import com.torvarex.haihe.common.pojo.HotParams;
import com.torvarex.haihe.common.utils.TopicKeywordUtils;
import com.torvarex.haihe.es.agg.EsFactAggWithEmotionTendency;
import com.torvarex.haihe.es.bean.EsApsFacetField;
import com.torvarex.haihe.es.controller.EsNewsDataController;
import com.torvarex.haihe.es.parser.FacetDataParser;
import com.torvarex.haihe.es.result.EsFacetResult;
import com.torvarex.haihe.es.result.EsFacetResultProcessor;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/hotWord-service")
@CrossOrigin
public class GlobalHotController {
    private static final Logger log = LogManager.getLogger(GlobalHotController.class);

    @Autowired
    private EsNewsDataController esNewsDataController;


    @PostMapping(value = "/getHotWord", consumes = "application/json;charset=utf-8")
    @Cacheable(value = "redis#600", keyGenerator = "firstParamAndMethodNameKeyGenerator", unless = "#result.code == 1")
    public Object getNewsList(@RequestBody HotParams<List<FacetResult>, EsFacetResult<List<EsApsFacetField>>> params) {
        // The key becomes GlobalHotController-getNewsList, after the Java method name rather than
        // the getHotWord path.
        params.setKey(this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());

        List<String> keyWords = params.getKeyWords();
        // A null or empty keyword list is only logged, and description keeps whatever value the
        // caller sent.
        if (keyWords == null || keyWords.isEmpty()) {
            log.info("Keyword is empty");
        } else {
            String keyWord = TopicKeywordUtils.buildQueryByObjecttoStirng(keyWords);
            params.setDescription(keyWord);
        }

        params.setEsResultProcessor(new EsFacetResultProcessor());
        params.setParser(new FacetDataParser());
        // Built without the page size that ClusterServiceController.getRepeatedNum passes to the
        // same processor.
        params.setAfterProcessor(new RepetitionAfterProcessor());
        params.setIEsBuildAgg(new EsFactAggWithEmotionTendency());
        return esNewsDataController.cluster(params);
    }
}
