/*
 * Carries one hot event for output: its id, title, description, location fields, publish time,
 * count, emotion score and tendency, and picture list. Identity rests on id alone through equals
 * and hashCode, so a hash set of events keeps one per id. Jackson skips the cluster field. Some
 * getters return primitive types built from the wrapper fields they read.
 */
package com.torvarex.haihe.common.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 热点事件.
 */

public class HotEvent implements Serializable {

    private static final long serialVersionUID = -4359709211352400089L;

    /**
     * The setter stores the caller's list reference without copying, so later changes to that list
     * show through here.
     */
    private List<String> pics;
    private String city;


    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    @JsonIgnore
    private String cluster;

    private Long count;

    private String country;

    private String description;

    private String docId;

    private Integer emotionScore;

    private Integer emotionTendency;

    private String id;

    private String province;

    private String pubTime;

    private String title;

    public HotEvent() {
    }

    public String getCity() {
        return this.city;
    }

    public String getCluster() {
        return this.cluster;
    }

    /**
     * Returns a primitive long taken from the stored Long.
     */
    public long getCount() {
        return this.count;
    }

    public String getCountry() {
        return this.country;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDocId() {
        return this.docId;
    }

    /**
     * Reads the stored Integer as an int and widens it to float, so a score of 7 comes back as
     * 7.0.
     */
    public float getEmotionScore() {
        return this.emotionScore.intValue();
    }

    public int getEmotionTendency() {
        return this.emotionTendency;
    }

    public String getId() {
        return this.id;
    }

    public String getProvince() {
        return this.province;
    }

    public String getPubTime() {
        return this.pubTime;
    }

    public String getTitle() {
        return this.title;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setEmotionScore(Integer emotionScore) {
        this.emotionScore = emotionScore;
    }

    /**
     * Two overloads exist: a primitive argument picks this one and is boxed when stored, while an
     * Integer argument, null included, picks the next one.
     */
    public void setEmotionTendency(int emotionTendency) {
        this.emotionTendency = emotionTendency;
    }

    public void setEmotionTendency(Integer emotionTendency) {
        this.emotionTendency = emotionTendency;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Two events are equal when their ids match, whatever the other fields hold. Anything that is
     * not a HotEvent, null included, is unequal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof HotEvent)) return false;
        HotEvent hotEvent = (HotEvent) obj;

        return Objects.equals(hotEvent.id, this.id);
    }

    /**
     * Built from id alone, matching equals.
     */
    public int hashCode() {
        return Objects.hashCode(this.id);
    }
}
