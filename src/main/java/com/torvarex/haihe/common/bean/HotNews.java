/*
 * Carries one news document for JSON output: text fields, source and author details, location,
 * timing, clustering, emotion values, keywords and pictures. Null fields are left out of JSON.
 * Jackson never reads or writes cluster, createdAt, parentSource, sourceId, spiderTopicId or
 * tbNickName. equals and hashCode both go by docId, so hash collections keep one item per
 * document, and toString lists every field, the ignored ones included.
 */
package com.torvarex.haihe.common.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class HotNews implements Serializable {

    private static final long serialVersionUID = -4359709211352400090L;

    private String author;
    private String category;
    private String city;
    /**
     * The string cluster is hidden from JSON while the numeric clusterId is written, so JSON
     * clients see only the id.
     */
    @JsonIgnore
    private String cluster;

    private Long clusterId;
    private String cover;
    /**
     * Hidden from JSON; the time values clients see are exportTime and pubTime, both strings.
     */
    @JsonIgnore
    private Long createdAt;
    private String description;
    private String digest;
    private String docId;
    /**
     * Both emotion fields are wrappers, so null means unset and is omitted from JSON, unlike
     * HotEvent, whose getters return primitives.
     */
    private Integer emotionScore;
    private Integer emotionTendency;
    private String exportTime;
    /**
     * Serialized through getKeywords, so the JSON property is named keywords.
     */
    private List<String> Keywords;

    @JsonIgnore
    private String parentSource;
    private List<String> pics;
    /**
     * Kept as a string, so it is written to JSON exactly as it was set.
     */
    private String pubTime;
    private String shortcut;
    private Long similarity;
    private String source;
    /**
     * The numeric source and spider topic ids are hidden from JSON, while the source name is
     * written.
     */
    @JsonIgnore
    private Integer sourceId;
    @JsonIgnore
    private Integer spiderTopicId;
    private String src;
    @JsonIgnore
    private String tbNickName;
    private String title;
    private Integer type;
    private String url;
    private String user;

    /**
     * Two news items are equal when their docIds match; all other fields are ignored. Anything that
     * is not a HotNews, null included, is unequal. Keep this rule in step with hashCode.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof HotNews)) return false;
        HotNews hotNews = (HotNews) obj;
        return Objects.equals(hotNews.docId, this.docId);
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public String getCity() {
        return city;
    }

    public String getCluster() {
        return cluster;
    }

    public Long getClusterId() {
        return clusterId;
    }

    public String getCover() {
        return cover;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getDigest() {
        return digest;
    }

    public String getDocId() {
        return docId;
    }

    public Integer getEmotionScore() {
        return emotionScore;
    }

    public Integer getEmotionTendency() {
        return emotionTendency;
    }

    public String getExportTime() {
        return exportTime;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this object.
     */
    public List<String> getKeywords() {
        return Keywords;
    }

    public String getParentSource() {
        return parentSource;
    }

    public List<String> getPics() {
        return pics;
    }

    public String getPubTime() {
        return pubTime;
    }

    public String getShortcut() {
        return shortcut;
    }

    public Long getSimilarity() {
        return similarity;
    }

    public String getSource() {
        return source;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public Integer getSpiderTopicId() {
        return spiderTopicId;
    }

    public String getSrc() {
        return src;
    }

    public String getTbNickName() {
        return tbNickName;
    }

    public String getTitle() {
        return title;
    }

    public Integer getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    /**
     * Built from docId alone, matching equals, so duplicates by docId collapse in a hash set or map.
     */
    public int hashCode() {
        return Objects.hashCode(this.docId);
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public void setClusterId(Long clusterId) {
        this.clusterId = clusterId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreatedAt(Long createdAt) {
        // Code can still set and read createdAt, but a JSON payload never fills it.
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    /**
     * Changing docId changes both equals and hashCode, so do not change it while the object is in
     * a hash set or is a map key.
     */
    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setEmotionScore(Integer emotionScore) {
        this.emotionScore = emotionScore;
    }

    public void setEmotionTendency(Integer emotionTendency) {
        this.emotionTendency = emotionTendency;
    }

    public void setExportTime(String exportTime) {
        this.exportTime = exportTime;
    }

    /**
     * Stores the caller's list without copying; a null clears the keywords and drops the property
     * from JSON.
     */
    public void setKeywords(List<String> keywords) {
        Keywords = keywords;
    }

    /**
     * Here parentSource is a single string, unlike the set of distinct sources that FacetTrend
     * counts.
     */
    public void setParentSource(String parentSource) {
        this.parentSource = parentSource;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public void setSimilarity(Long similarity) {
        this.similarity = similarity;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
    }

    public void setSpiderTopicId(Integer spiderTopicId) {
        this.spiderTopicId = spiderTopicId;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTbNickName(String tbNickName) {
        this.tbNickName = tbNickName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes while numbers and lists are printed bare, and null
        // fields print as null.
        return "HotNews{" +
                "author='" + author + '\'' +
                ", category='" + category + '\'' +
                ", city='" + city + '\'' +
                ", cluster='" + cluster + '\'' +
                ", clusterId=" + clusterId +
                ", cover='" + cover + '\'' +
                ", createdAt=" + createdAt +
                ", description='" + description + '\'' +
                ", digest='" + digest + '\'' +
                ", docId='" + docId + '\'' +
                ", emotionScore=" + emotionScore +
                ", emotionTendency=" + emotionTendency +
                ", exportTime='" + exportTime + '\'' +
                ", Keywords=" + Keywords +
                ", parentSource='" + parentSource + '\'' +
                ", pics=" + pics +
                ", pubTime='" + pubTime + '\'' +
                ", shortcut='" + shortcut + '\'' +
                ", similarity=" + similarity +
                ", source='" + source + '\'' +
                ", sourceId=" + sourceId +
                ", spiderTopicId=" + spiderTopicId +
                ", src='" + src + '\'' +
                ", tbNickName='" + tbNickName + '\'' +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", url='" + url + '\'' +
                ", user='" + user + '\'' +
                '}';
    }
}
