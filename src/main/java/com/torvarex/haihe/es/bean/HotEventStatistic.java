/*
 * Carries the trend series for an event: two running totals plus seven lists of Trend points
 * covering document count, heat, media coverage, emotion value, topic count, source breakdown and
 * emotion distribution. Each getter name maps to the same snake_case property name as its field in
 * Jackson output. The lists start null and the NON_NULL rule drops them from JSON until set, while
 * the two long totals, being primitives, are always written. equals and hashCode compare the
 * totals by value and the lists with List.equals, so the order of points matters.
 */
package com.torvarex.haihe.es.bean;

import com.torvarex.haihe.common.bean.Trend;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class HotEventStatistic implements Serializable {
    /**
     * 热点事件发展趋势
     */
    private static final long serialVersionUID = -4359709211352400091L;
    /**
     * Primitive long, so it defaults to 0 and can never be null; JSON therefore always contains
     * it, even for a freshly created instance.
     */
    long docTotalCount;//最新文章数
    long emotionTotalCount;//情感词数
    /**
     * Lists start null and are stored by reference through the setters, and getters hand back that
     * same list, so edits made through a getter change this object and its hash.
     */
    List<Trend<Long>> doc_count;
    List<Trend<Double>> heat_value;
    List<Trend<Long>> media_cover;
    List<Trend<Double>> emotion_value;
    List<Trend<Long>> topic_count;
    /**
     * Each point carries a map from a string key to a count; map equality compares entries, so
     * insertion order of keys does not affect equals.
     */
    List<Trend<Map<String,Long>>> source_value;//来源
    List<Trend<Map<String,Long>>> emotion_tendency_value;//情感分布

    public long getDocTotalCount() {
        return docTotalCount;
    }

    public long getEmotionTotalCount() {
        return emotionTotalCount;
    }

    public List<Trend<Long>> getDoc_count() {
        return doc_count;
    }

    public List<Trend<Double>> getHeat_value() {
        return heat_value;
    }

    public List<Trend<Long>> getMedia_cover() {
        return media_cover;
    }

    public List<Trend<Double>> getEmotion_value() {
        return emotion_value;
    }

    public List<Trend<Long>> getTopic_count() {
        return topic_count;
    }

    public List<Trend<Map<String, Long>>> getSource_value() {
        return source_value;
    }

    public List<Trend<Map<String, Long>>> getEmotion_tendency_value() {
        return emotion_tendency_value;
    }

    public void setDocTotalCount(long docTotalCount) {
        this.docTotalCount = docTotalCount;
    }

    public void setEmotionTotalCount(long emotionTotalCount) {
        this.emotionTotalCount = emotionTotalCount;
    }

    public void setDoc_count(List<Trend<Long>> doc_count) {
        this.doc_count = doc_count;
    }

    public void setHeat_value(List<Trend<Double>> heat_value) {
        this.heat_value = heat_value;
    }

    public void setMedia_cover(List<Trend<Long>> media_cover) {
        this.media_cover = media_cover;
    }

    public void setEmotion_value(List<Trend<Double>> emotion_value) {
        this.emotion_value = emotion_value;
    }

    public void setTopic_count(List<Trend<Long>> topic_count) {
        this.topic_count = topic_count;
    }

    public void setSource_value(List<Trend<Map<String, Long>>> source_value) {
        this.source_value = source_value;
    }

    public void setEmotion_tendency_value(List<Trend<Map<String, Long>>> emotion_tendency_value) {
        this.emotion_tendency_value = emotion_tendency_value;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HotEventStatistic)) return false;
        final HotEventStatistic other = (HotEventStatistic) o;
        if (!other.canEqual(this)) return false;
        // The primitive totals are compared with != directly, so no null handling is needed here,
        // unlike the list fields below.
        if (this.getDocTotalCount() != other.getDocTotalCount()) return false;
        if (this.getEmotionTotalCount() != other.getEmotionTotalCount()) return false;
        // List.equals needs the same size and equal elements at every index, so two series holding
        // the same points in a different order are not equal.
        final Object this$doc_count = this.getDoc_count();
        final Object other$doc_count = other.getDoc_count();
        if (this$doc_count == null ? other$doc_count != null : !this$doc_count.equals(other$doc_count)) return false;
        final Object this$heat_value = this.getHeat_value();
        final Object other$heat_value = other.getHeat_value();
        if (this$heat_value == null ? other$heat_value != null : !this$heat_value.equals(other$heat_value))
            return false;
        final Object this$media_cover = this.getMedia_cover();
        final Object other$media_cover = other.getMedia_cover();
        if (this$media_cover == null ? other$media_cover != null : !this$media_cover.equals(other$media_cover))
            return false;
        final Object this$emotion_value = this.getEmotion_value();
        final Object other$emotion_value = other.getEmotion_value();
        if (this$emotion_value == null ? other$emotion_value != null : !this$emotion_value.equals(other$emotion_value))
            return false;
        final Object this$topic_count = this.getTopic_count();
        final Object other$topic_count = other.getTopic_count();
        if (this$topic_count == null ? other$topic_count != null : !this$topic_count.equals(other$topic_count))
            return false;
        final Object this$source_value = this.getSource_value();
        final Object other$source_value = other.getSource_value();
        if (this$source_value == null ? other$source_value != null : !this$source_value.equals(other$source_value))
            return false;
        final Object this$emotion_tendency_value = this.getEmotion_tendency_value();
        final Object other$emotion_tendency_value = other.getEmotion_tendency_value();
        if (this$emotion_tendency_value == null ? other$emotion_tendency_value != null : !this$emotion_tendency_value.equals(other$emotion_tendency_value))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HotEventStatistic;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Each long is folded to an int by XOR of its high and low 32 bits, the same as
        // Long.hashCode; docTotalCount 5 contributes 5, and a new instance gives 1 * 59 + 0 = 59
        // after this step.
        final long $docTotalCount = this.getDocTotalCount();
        result = result * PRIME + (int) ($docTotalCount >>> 32 ^ $docTotalCount);
        final long $emotionTotalCount = this.getEmotionTotalCount();
        // With both totals at 0 the running value becomes 59 * 59 + 0 = 3481, and each null list
        // that follows multiplies by 59 and adds 43.
        result = result * PRIME + (int) ($emotionTotalCount >>> 32 ^ $emotionTotalCount);
        final Object $doc_count = this.getDoc_count();
        // A null list adds 43 while an empty list adds 1, the hash of an empty list, so null and
        // empty series hash differently, just as equals also tells them apart.
        result = result * PRIME + ($doc_count == null ? 43 : $doc_count.hashCode());
        final Object $heat_value = this.getHeat_value();
        result = result * PRIME + ($heat_value == null ? 43 : $heat_value.hashCode());
        final Object $media_cover = this.getMedia_cover();
        result = result * PRIME + ($media_cover == null ? 43 : $media_cover.hashCode());
        final Object $emotion_value = this.getEmotion_value();
        result = result * PRIME + ($emotion_value == null ? 43 : $emotion_value.hashCode());
        final Object $topic_count = this.getTopic_count();
        result = result * PRIME + ($topic_count == null ? 43 : $topic_count.hashCode());
        final Object $source_value = this.getSource_value();
        result = result * PRIME + ($source_value == null ? 43 : $source_value.hashCode());
        final Object $emotion_tendency_value = this.getEmotion_tendency_value();
        result = result * PRIME + ($emotion_tendency_value == null ? 43 : $emotion_tendency_value.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints each list through its own toString, so every Trend point appears inline; lists
        // that were never set print as null.
        return "HotEventStatistic(docTotalCount=" + this.getDocTotalCount() + ", emotionTotalCount=" + this.getEmotionTotalCount() + ", doc_count=" + this.getDoc_count() + ", heat_value=" + this.getHeat_value() + ", media_cover=" + this.getMedia_cover() + ", emotion_value=" + this.getEmotion_value() + ", topic_count=" + this.getTopic_count() + ", source_value=" + this.getSource_value() + ", emotion_tendency_value=" + this.getEmotion_tendency_value() + ")";
    }
}
