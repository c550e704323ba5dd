/*
 * Holds the summary figures for one event as a serializable bean whose Jackson output leaves out
 * any property that is null. Seven counters and averages start at zero and trend starts as an
 * empty HotEventStatistic, so these appear in JSON even if never set. The three emotion split
 * counts start null and are left out until a setter gives them a value. equals, hashCode and
 * toString read every field through its getter, so all eleven fields take part in equality,
 * hashing and printing.
 */
package com.torvarex.haihe.es.bean;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * NON_NULL is applied to each property on its own: a field set to null through its setter
 * disappears from the JSON, while a field holding zero is still written.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class EventStatisticResult implements Serializable {
    /**
     * Kept fixed so Java serialization does not derive its own version id from the class shape; a
     * mismatch between writer and reader ids makes reading fail with InvalidClassException.
     */
    private static final long serialVersionUID = -4359709211352400050L;
    /**
     * The zero default means a result built without data still reports 0 for this key rather than
     * omitting it.
     */
    Long docTotal=0L;//文章总量
    Long todayDoc=0L;//今日新增
    /**
     * Doubles are compared with Double.equals in equals below, so 0.0 and -0.0 count as different
     * values and NaN counts as equal to NaN.
     */
    Double heat=0D;//热度
    Long topicTotal=0L;//话题总数
    Long emotionTotal=0L;//网民声量
    Double emotionAvg=0.0;//平均情感值
    Long mediaCoverTotal=0L;//媒体覆盖度
    /**
     * Starts as a fresh nested object, not null, so the trend block is present in JSON unless
     * setTrend(null) is called; its two primitive totals print as 0 even when nothing else is set.
     */
    HotEventStatistic trend=new HotEventStatistic();
    /**
     * These three have no default, so they stay null and are omitted from JSON until set; equals
     * treats two nulls as a match.
     */
    Long emotionPositive;//情感-正面
    Long emotionNegative;//情感-负面
    Long emotionNeutrality;//情感-中性

    public Long getDocTotal() {
        return docTotal;
    }

    public Long getTodayDoc() {
        return todayDoc;
    }

    public Double getHeat() {
        return heat;
    }

    public Long getTopicTotal() {
        return topicTotal;
    }

    public Long getEmotionTotal() {
        return emotionTotal;
    }

    public Double getEmotionAvg() {
        return emotionAvg;
    }

    public Long getMediaCoverTotal() {
        return mediaCoverTotal;
    }

    public HotEventStatistic getTrend() {
        return trend;
    }

    public Long getEmotionPositive() {
        return emotionPositive;
    }

    public Long getEmotionNegative() {
        return emotionNegative;
    }

    public Long getEmotionNeutrality() {
        return emotionNeutrality;
    }

    public void setDocTotal(Long docTotal) {
        this.docTotal = docTotal;
    }

    public void setTodayDoc(Long todayDoc) {
        this.todayDoc = todayDoc;
    }

    public void setHeat(Double heat) {
        this.heat = heat;
    }

    public void setTopicTotal(Long topicTotal) {
        this.topicTotal = topicTotal;
    }

    public void setEmotionTotal(Long emotionTotal) {
        this.emotionTotal = emotionTotal;
    }

    public void setEmotionAvg(Double emotionAvg) {
        this.emotionAvg = emotionAvg;
    }

    public void setMediaCoverTotal(Long mediaCoverTotal) {
        this.mediaCoverTotal = mediaCoverTotal;
    }

    /**
     * Stores the given object itself, so later changes made through the caller's reference show up
     * here; passing null removes trend from JSON output.
     */
    public void setTrend(HotEventStatistic trend) {
        this.trend = trend;
    }

    public void setEmotionPositive(Long emotionPositive) {
        this.emotionPositive = emotionPositive;
    }

    public void setEmotionNegative(Long emotionNegative) {
        this.emotionNegative = emotionNegative;
    }

    public void setEmotionNeutrality(Long emotionNeutrality) {
        this.emotionNeutrality = emotionNeutrality;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof EventStatisticResult)) return false;
        final EventStatisticResult other = (EventStatisticResult) o;
        // Asks the other object whether it accepts this type; a subclass that narrows canEqual
        // therefore never equals a plain instance in either direction, which keeps equals
        // symmetric.
        if (!other.canEqual(this)) return false;
        // Every field below uses the same null-safe test: both null is a match, exactly one null
        // is a mismatch, otherwise the wrapper's equals decides, so two distinct Long objects
        // holding 5 still match.
        final Object this$docTotal = this.getDocTotal();
        final Object other$docTotal = other.getDocTotal();
        if (this$docTotal == null ? other$docTotal != null : !this$docTotal.equals(other$docTotal)) return false;
        final Object this$todayDoc = this.getTodayDoc();
        final Object other$todayDoc = other.getTodayDoc();
        if (this$todayDoc == null ? other$todayDoc != null : !this$todayDoc.equals(other$todayDoc)) return false;
        final Object this$heat = this.getHeat();
        final Object other$heat = other.getHeat();
        if (this$heat == null ? other$heat != null : !this$heat.equals(other$heat)) return false;
        final Object this$topicTotal = this.getTopicTotal();
        final Object other$topicTotal = other.getTopicTotal();
        if (this$topicTotal == null ? other$topicTotal != null : !this$topicTotal.equals(other$topicTotal))
            return false;
        final Object this$emotionTotal = this.getEmotionTotal();
        final Object other$emotionTotal = other.getEmotionTotal();
        if (this$emotionTotal == null ? other$emotionTotal != null : !this$emotionTotal.equals(other$emotionTotal))
            return false;
        final Object this$emotionAvg = this.getEmotionAvg();
        final Object other$emotionAvg = other.getEmotionAvg();
        if (this$emotionAvg == null ? other$emotionAvg != null : !this$emotionAvg.equals(other$emotionAvg))
            return false;
        final Object this$mediaCoverTotal = this.getMediaCoverTotal();
        final Object other$mediaCoverTotal = other.getMediaCoverTotal();
        if (this$mediaCoverTotal == null ? other$mediaCoverTotal != null : !this$mediaCoverTotal.equals(other$mediaCoverTotal))
            return false;
        // Delegates to HotEventStatistic.equals, which compares its two totals and then each
        // series list element by element in order.
        final Object this$trend = this.getTrend();
        final Object other$trend = other.getTrend();
        if (this$trend == null ? other$trend != null : !this$trend.equals(other$trend)) return false;
        final Object this$emotionPositive = this.getEmotionPositive();
        final Object other$emotionPositive = other.getEmotionPositive();
        if (this$emotionPositive == null ? other$emotionPositive != null : !this$emotionPositive.equals(other$emotionPositive))
            return false;
        final Object this$emotionNegative = this.getEmotionNegative();
        final Object other$emotionNegative = other.getEmotionNegative();
        if (this$emotionNegative == null ? other$emotionNegative != null : !this$emotionNegative.equals(other$emotionNegative))
            return false;
        final Object this$emotionNeutrality = this.getEmotionNeutrality();
        final Object other$emotionNeutrality = other.getEmotionNeutrality();
        if (this$emotionNeutrality == null ? other$emotionNeutrality != null : !this$emotionNeutrality.equals(other$emotionNeutrality))
            return false;
        return true;
    }

    /**
     * Hook used by equals from the other side; a subclass that adds fields should override it
     * together with equals so comparisons with a base instance return false.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof EventStatisticResult;
    }

    @Override
    public int hashCode() {
        // Fields are folded in declaration order as result = result * 59 + fieldHash, with 43 for
        // a null field and int overflow simply wrapping; with docTotal at its default 0L the first
        // step gives 1 * 59 + 0 = 59.
        final int PRIME = 59;
        int result = 1;
        final Object $docTotal = this.getDocTotal();
        result = result * PRIME + ($docTotal == null ? 43 : $docTotal.hashCode());
        final Object $todayDoc = this.getTodayDoc();
        result = result * PRIME + ($todayDoc == null ? 43 : $todayDoc.hashCode());
        final Object $heat = this.getHeat();
        result = result * PRIME + ($heat == null ? 43 : $heat.hashCode());
        final Object $topicTotal = this.getTopicTotal();
        result = result * PRIME + ($topicTotal == null ? 43 : $topicTotal.hashCode());
        final Object $emotionTotal = this.getEmotionTotal();
        result = result * PRIME + ($emotionTotal == null ? 43 : $emotionTotal.hashCode());
        final Object $emotionAvg = this.getEmotionAvg();
        result = result * PRIME + ($emotionAvg == null ? 43 : $emotionAvg.hashCode());
        final Object $mediaCoverTotal = this.getMediaCoverTotal();
        result = result * PRIME + ($mediaCoverTotal == null ? 43 : $mediaCoverTotal.hashCode());
        final Object $trend = this.getTrend();
        // Uses the nested object's own hashCode, so two trends that are equal under equals add the
        // same amount here.
        result = result * PRIME + ($trend == null ? 43 : $trend.hashCode());
        final Object $emotionPositive = this.getEmotionPositive();
        result = result * PRIME + ($emotionPositive == null ? 43 : $emotionPositive.hashCode());
        final Object $emotionNegative = this.getEmotionNegative();
        result = result * PRIME + ($emotionNegative == null ? 43 : $emotionNegative.hashCode());
        final Object $emotionNeutrality = this.getEmotionNeutrality();
        result = result * PRIME + ($emotionNeutrality == null ? 43 : $emotionNeutrality.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Calls toString on trend as well, so the nested HotEventStatistic and its lists print
        // inline; null fields print as the text null.
        return "EventStatisticResult(docTotal=" + this.getDocTotal() + ", todayDoc=" + this.getTodayDoc() + ", heat=" + this.getHeat() + ", topicTotal=" + this.getTopicTotal() + ", emotionTotal=" + this.getEmotionTotal() + ", emotionAvg=" + this.getEmotionAvg() + ", mediaCoverTotal=" + this.getMediaCoverTotal() + ", trend=" + this.getTrend() + ", emotionPositive=" + this.getEmotionPositive() + ", emotionNegative=" + this.getEmotionNegative() + ", emotionNeutrality=" + this.getEmotionNeutrality() + ")";
    }
}
