/*
 * Describes one hot topic: its name, related article count, four series of Trend points and a list
 * of related article records. Every field is a nullable reference with no default, so Jackson
 * omits each one until it is set. equals, hashCode and toString cover all seven fields in
 * declaration order, handing element comparison to the list and element types.
 */
package com.torvarex.haihe.es.bean;

import com.torvarex.haihe.common.bean.Trend;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class HotTopicStatistic implements Serializable {
    /**
     * 热点话题统计
     */
    private static final long serialVersionUID = -4359709211352400084L;
    /**
     * No default, so a topic with no name is left out of JSON, and two unnamed topics still
     * compare equal if all other fields match.
     */
    String cluster;//热点话题名称
    /**
     * Boxed Long with no default, unlike the primitive totals in HotEventStatistic, so it can be
     * null and is then omitted from JSON.
     */
    Long doc_count;//话题相关文章数
    /**
     * Trend is used here without a type argument, so the compiler does not check what each point
     * holds; the getters and setters pass these lists through unchanged.
     */
    List<Trend> hot_value;//按照天，热度
    List<Trend> media_cover;//按照天，媒体覆盖度
    List<Trend> emotion_value;//按照天，情感趋势
    List<Trend> doc_value;//发文量
    /**
     * equals compares this list through List.equals, which relies on EsApsSearchField's own equals
     * for each element at each index.
     */
    List<EsApsSearchField> news;


    public String getCluster() {
        return cluster;
    }

    public Long getDoc_count() {
        return doc_count;
    }

    public List<Trend> getHot_value() {
        return hot_value;
    }

    public List<Trend> getMedia_cover() {
        return media_cover;
    }

    public List<Trend> getEmotion_value() {
        return emotion_value;
    }

    public List<Trend> getDoc_value() {
        return doc_value;
    }

    public List<EsApsSearchField> getNews() {
        return news;
    }


    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public void setDoc_count(Long doc_count) {
        this.doc_count = doc_count;
    }

    public void setHot_value(List<Trend> hot_value) {
        this.hot_value = hot_value;
    }

    public void setMedia_cover(List<Trend> media_cover) {
        this.media_cover = media_cover;
    }

    public void setEmotion_value(List<Trend> emotion_value) {
        this.emotion_value = emotion_value;
    }

    public void setDoc_value(List<Trend> doc_value) {
        this.doc_value = doc_value;
    }

    public void setNews(List<EsApsSearchField> news) {
        this.news = news;
    }


    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HotTopicStatistic)) return false;
        final HotTopicStatistic other = (HotTopicStatistic) o;
        // Lets a subclass that overrides canEqual refuse comparison, so a plain instance and a
        // subclass instance are unequal whichever side calls equals.
        if (!other.canEqual(this)) return false;
        final Object this$cluster = this.getCluster();
        final Object other$cluster = other.getCluster();
        if (this$cluster == null ? other$cluster != null : !this$cluster.equals(other$cluster)) return false;
        final Object this$doc_count = this.getDoc_count();
        final Object other$doc_count = other.getDoc_count();
        if (this$doc_count == null ? other$doc_count != null : !this$doc_count.equals(other$doc_count)) return false;
        final Object this$hot_value = this.getHot_value();
        final Object other$hot_value = other.getHot_value();
        if (this$hot_value == null ? other$hot_value != null : !this$hot_value.equals(other$hot_value)) return false;
        final Object this$media_cover = this.getMedia_cover();
        final Object other$media_cover = other.getMedia_cover();
        if (this$media_cover == null ? other$media_cover != null : !this$media_cover.equals(other$media_cover))
            return false;
        final Object this$emotion_value = this.getEmotion_value();
        final Object other$emotion_value = other.getEmotion_value();
        if (this$emotion_value == null ? other$emotion_value != null : !this$emotion_value.equals(other$emotion_value))
            return false;
        final Object this$doc_value = this.getDoc_value();
        final Object other$doc_value = other.getDoc_value();
        if (this$doc_value == null ? other$doc_value != null : !this$doc_value.equals(other$doc_value)) return false;
        final Object this$news = this.getNews();
        final Object other$news = other.getNews();
        if (this$news == null ? other$news != null : !this$news.equals(other$news)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HotTopicStatistic;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $cluster = this.getCluster();
        // Uses the same 59 multiplier and 43-for-null scheme as the other beans; with every field
        // null the first two steps give 1 * 59 + 43 = 102 and then 102 * 59 + 43 = 6061.
        result = result * PRIME + ($cluster == null ? 43 : $cluster.hashCode());
        final Object $doc_count = this.getDoc_count();
        result = result * PRIME + ($doc_count == null ? 43 : $doc_count.hashCode());
        final Object $hot_value = this.getHot_value();
        result = result * PRIME + ($hot_value == null ? 43 : $hot_value.hashCode());
        final Object $media_cover = this.getMedia_cover();
        result = result * PRIME + ($media_cover == null ? 43 : $media_cover.hashCode());
        final Object $emotion_value = this.getEmotion_value();
        result = result * PRIME + ($emotion_value == null ? 43 : $emotion_value.hashCode());
        final Object $doc_value = this.getDoc_value();
        result = result * PRIME + ($doc_value == null ? 43 : $doc_value.hashCode());
        final Object $news = this.getNews();
        result = result * PRIME + ($news == null ? 43 : $news.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints news through the list's toString, which calls toString on each EsApsSearchField
        // element in order.
        return "HotTopicStatistic(cluster=" + this.getCluster() + ", doc_count=" + this.getDoc_count() + ", hot_value=" + this.getHot_value() + ", media_cover=" + this.getMedia_cover() + ", emotion_value=" + this.getEmotion_value() + ", doc_value=" + this.getDoc_value() + ", news=" + this.getNews() + ")";
    }
}
