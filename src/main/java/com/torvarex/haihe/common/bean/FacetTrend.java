/*
 * Accumulates one point of a time series: a time point, a publish time, and an emotion score and
 * document count that both start at zero. It also keeps a list of distinct source names, and
 * callers read back only how many there are.
 */
package com.torvarex.haihe.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FacetTrend implements Serializable {

    private static final long serialVersionUID = 8099837819560991532L;
    private Long timePoint;
    private Long pubTime;
    private Long emotionScore=0L;
    private Long docCount=0L;
    private List<String> parentSource = new ArrayList<String>();

    public Long getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(Long timePoint) {
        this.timePoint = timePoint;
    }

    public Long getPubTime() {
        return pubTime;
    }

    public void setPubTime(Long pubTime) {
        this.pubTime = pubTime;
    }

    public Long getEmotionScore() {
        return emotionScore;
    }

    public void setEmotionScore(Long emotionScore) {
        this.emotionScore = emotionScore;
    }

    public Long getDocCount() {
        return docCount;
    }

    public void setDocCount(Long docCount) {
        this.docCount = docCount;
    }

    /**
     * Returns the count of distinct sources added so far, not the names themselves.
     */
    public int getParentSource() {
        return parentSource.size();
    }

    /**
     * Adds a source only if it is absent, so the same name passed twice counts once; a null is
     * kept once like any other value.
     */
    public void setParentSource(String parentSource) {
        if(!this.parentSource.contains(parentSource)){
            this.parentSource.add(parentSource);
        }
    }
}
