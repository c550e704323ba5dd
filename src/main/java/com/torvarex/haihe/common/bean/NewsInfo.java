/*
 * Extends NewsInfo2 with display fields: a list index that defaults to "1", a creation Date, a
 * points count, a shortcut string and a hotness score. Null properties are omitted from JSON.
 */
package com.torvarex.haihe.common.bean;

import com.torvarex.spider.model.NewsInfo2;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Date;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class NewsInfo extends NewsInfo2 implements Serializable{
    private static final long serialVersionUID = 8112522307486532803L;
    /**
     * Each new instance starts with the string "1" until setIndex replaces it.
     */
    private String index = "1";
    private Date createAtStr;
    private Long pointsCount;
    private String setShortcut;
    private Double hot;

    public NewsInfo() {
    }

    public String getIndex() {
        return this.index;
    }

    public Date getCreateAtStr() {
        return this.createAtStr;
    }

    public Long getPointsCount() {
        return this.pointsCount;
    }

    public String getSetShortcut() {
        return this.setShortcut;
    }

    public Double getHot() {
        return this.hot;
    }

    public void setIndex(final String index) {
        this.index = index;
    }

    public void setCreateAtStr(final Date createAtStr) {
        this.createAtStr = createAtStr;
    }

    public void setPointsCount(final Long pointsCount) {
        this.pointsCount = pointsCount;
    }

    /**
     * The field setShortcut gives accessors named getSetShortcut and setSetShortcut, so the JSON
     * property is setShortcut.
     */
    public void setSetShortcut(final String setShortcut) {
        this.setShortcut = setShortcut;
    }

    public void setHot(final Double hot) {
        this.hot = hot;
    }

    /**
     * Prints only the fields declared here, so two objects whose NewsInfo2 data differ can give
     * the same text.
     */
    public String toString() {
        return "NewsInfo(index=" + this.getIndex() + ", createAtStr=" + this.getCreateAtStr() + ", pointsCount=" + this.getPointsCount() + ", setShortcut=" + this.getSetShortcut() + ", hot=" + this.getHot() + ")";
    }
}
