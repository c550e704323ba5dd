/*
 * Builds the summary totals of an event report from a statistic result. It takes the first trend
 * point of each series: topic count, media coverage, average emotion and document count. A series
 * that is null or empty leaves its total unset.
 */
package com.torvarex.haihe.es.parser;

import com.torvarex.haihe.common.bean.Trend;
import com.torvarex.haihe.es.bean.EventStatisticResult;
import com.torvarex.haihe.es.bean.HotEventStatistic;
import com.torvarex.haihe.es.result.EsFacetResult;

import java.util.List;

/**
 * @Description 用于解析 总报告列表 里面的总数
 */
public class TotalScaleParser implements BaseParser<EventStatisticResult, EsFacetResult<HotEventStatistic>> {


    @Override
    public EventStatisticResult parseRecords(EsFacetResult<HotEventStatistic> esResult) {
        EventStatisticResult eventStatisticResult = new EventStatisticResult();
        // The result itself must not be null, because its getters are called right away; only the
        // individual series may be missing.
        HotEventStatistic result = esResult.getResult();
        List<Trend<Long>> topic_count = result.getTopic_count();
        List<Trend<Long>> media_cover = result.getMedia_cover();
        List<Trend<Double>> emotion_value = result.getEmotion_value();
        List<Trend<Long>> doc_count = result.getDoc_count();
//        封装全部数据
        if (topic_count != null && !topic_count.isEmpty()) {
            eventStatisticResult.setTopicTotal(topic_count.get(0).getValue());
        }
        if (media_cover != null && !media_cover.isEmpty()) {
            eventStatisticResult.setMediaCoverTotal(media_cover.get(0).getValue());
        }
        if (emotion_value != null && !emotion_value.isEmpty()) {
            eventStatisticResult.setEmotionAvg(emotion_value.get(0).getValue());
        }
        if (doc_count != null && !doc_count.isEmpty()) {
            // The first document count fills both the overall total and the today figure, so the
            // two always match here.
            eventStatisticResult.setDocTotal(doc_count.get(0).getValue());
            eventStatisticResult.setTodayDoc(doc_count.get(0).getValue());
        }
        return eventStatisticResult;
    }
}
