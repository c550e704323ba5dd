/*
 * A plain holder for one article record, kept as mutable fields with bean getters and setters. It
 * covers identifiers, title and links, timestamps kept as text, read and like counts, category
 * data, and two integer flags. Lombok generates toString, equals and hashCode from the fields.
 */
package com.torvarex.haihe.common.spider.pojo;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * equals and hashCode compare all 17 fields, so two instances with every field null are equal.
 * Changing any field after an object is put into a hash-based collection changes its hash.
 */
@ToString
@EqualsAndHashCode
public class XiguaArticle {

    /**
     * Most field names are capitalized while the accessors use bean names, so getArticleId reads
     * ArticleId. The generated toString prints the names as declared, for example "ArticleId=".
     */
    private Integer ArticleId;
    private String BizId;
    private String WechatId;
    private Double Score;

    private String Title;
    private String Url;
    private String ImageUrl;
    /**
     * Times are held as raw strings; nothing here parses them or checks their format.
     */
    private String PubTime;
    private String UpdateTime;
    private Integer ReadNumber;
    private Integer LikeNumber;
    private String ArticleType;
    private String Category;
    private String BizName;
    private String LogoUrl;

    /**
     * Boxed flags can be null. No range is enforced, and because the type is Integer, not boolean,
     * the getter is getIsOriginal.
     */
    private Integer isOriginal;
    private Integer isIllegal;

    public Integer getArticleId() {
        return ArticleId;
    }

    public String getBizId() {
        return BizId;
    }

    public String getWechatId() {
        return WechatId;
    }

    public Double getScore() {
        return Score;
    }

    public String getTitle() {
        return Title;
    }

    public String getUrl() {
        return Url;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getPubTime() {
        return PubTime;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public Integer getReadNumber() {
        return ReadNumber;
    }

    public Integer getLikeNumber() {
        return LikeNumber;
    }

    public String getArticleType() {
        return ArticleType;
    }

    public String getCategory() {
        return Category;
    }

    public String getBizName() {
        return BizName;
    }

    public String getLogoUrl() {
        return LogoUrl;
    }

    public Integer getIsOriginal() {
        return isOriginal;
    }

    public Integer getIsIllegal() {
        return isIllegal;
    }

    /**
     * No "this." is needed because the parameter differs from the capitalized field name.
     */
    public void setArticleId(Integer articleId) {
        ArticleId = articleId;
    }

    public void setBizId(String bizId) {
        BizId = bizId;
    }

    public void setWechatId(String wechatId) {
        WechatId = wechatId;
    }

    public void setScore(Double score) {
        Score = score;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setPubTime(String pubTime) {
        PubTime = pubTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public void setReadNumber(Integer readNumber) {
        ReadNumber = readNumber;
    }

    public void setLikeNumber(Integer likeNumber) {
        LikeNumber = likeNumber;
    }

    public void setArticleType(String articleType) {
        ArticleType = articleType;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public void setBizName(String bizName) {
        BizName = bizName;
    }

    public void setLogoUrl(String logoUrl) {
        LogoUrl = logoUrl;
    }

    /**
     * Here the parameter has the same name as the field, so "this." is required; without it the
     * field would stay unchanged.
     */
    public void setIsOriginal(Integer isOriginal) {
        this.isOriginal = isOriginal;
    }

    public void setIsIllegal(Integer isIllegal) {
        this.isIllegal = isIllegal;
    }
}
