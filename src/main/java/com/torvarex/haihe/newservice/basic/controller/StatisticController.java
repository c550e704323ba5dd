/*
 * Provides an event-spread statistic endpoint. It gives HotParams a fixed cache key, expanded
 * keywords and an EsNewsInfoProcessor, then delegates to EsNewsDataController.statisticNews.
 * Unlike the news list handlers, it sets no parser or after-processor.
 */
package com.torvarex.haihe.newservice.basic.controller;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.pojo.HotParams;
import com.torvarex.haihe.common.utils.HotParamsUtils;
import com.torvarex.haihe.es.controller.EsNewsDataController;
import com.torvarex.haihe.es.result.EsNewsInfoProcessor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/statistic-service")
@CrossOrigin
public class StatisticController {

    @Autowired
    private EsNewsDataController esNewsDataController;

    /**
     * 事件传播统计
     * @param params
     * @return
     */
    @PostMapping(value = "/getEventStatistics", consumes = "application/json;charset=utf-8")
    @Cacheable(value = "redis#600", keyGenerator = "firstParamAndMethodNameKeyGenerator",unless = "#result.code == 1")
    public Object  getEventStatistics(@RequestBody HotParams params, BindingResult bindResult) {
        // Any error recorded in bindResult ends the request with params_error before the search is
        // configured.
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        // The key is always StatisticController-getEventStatistics. Results are cached through
        // firstParamAndMethodNameKeyGenerator unless their code is 1.
        params.setKey(this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());


        HotParamsUtils.setKeyWord(params);

        params.setEsResultProcessor(new EsNewsInfoProcessor());

        return esNewsDataController.statisticNews(params);

    }


}
