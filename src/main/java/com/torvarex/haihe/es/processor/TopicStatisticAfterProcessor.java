/*
 * Reshapes the four trend series of a HotTopicStatistic in place through the list overload; the
 * object method returns null, so callers read the changed statistic.
 */
package com.torvarex.haihe.es.processor;

import com.torvarex.haihe.common.afterprocessor.IAfterProcessor;
import com.torvarex.haihe.common.bean.Trend;
import com.torvarex.haihe.es.bean.HotTopicStatistic;

import java.util.ArrayList;
import java.util.List;

public class TopicStatisticAfterProcessor implements IAfterProcessor<HotTopicStatistic, Object> {
    @Override
    public Object process(HotTopicStatistic base) {
        List<Trend> emotion_value = process(base.getEmotion_value());
        List<Trend> hot_value = process(base.getHot_value());
        List<Trend> media_cover = process(base.getMedia_cover());
        List<Trend> doc_value = process(base.getDoc_value());
        base.setEmotion_value(emotion_value);
        base.setHot_value(hot_value);
        base.setMedia_cover(media_cover);
        base.setDoc_value(doc_value);

        return null;
    }

    /**
     * A single point gets a point with 0 added one day (86400000 ms) earlier, so T becomes
     * [T-86400000, T]. Over two points keep only the last two, and zero or two return the same
     * list.
     */
    public List<Trend> process(List<Trend> trends) {
        List<Trend> newTrends = new ArrayList<>();
        int size = trends.size();
        if (size == 1) {
            newTrends.addAll(trends);
            newTrends.add(0, new Trend(trends.get(0).getTime() - 86400000L, 0));
        } else if (size > 2) {
            newTrends.addAll(trends.subList(size - 2, size));
        } else {
            return trends;
        }
        return newTrends;
    }
}
