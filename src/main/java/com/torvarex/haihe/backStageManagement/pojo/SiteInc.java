/*
 * Site query object. It extends Site with paging values, flags, a date range and a few defaulted
 * settings, and adds validate, which reports whether every base search field is empty. Jackson
 * reads all fields whatever their visibility but drops nulls, while the fastjson annotations keep
 * the flags and paging out of fastjson output. SiteQueryMapper takes it for its list, head, detail
 * and table queries.
 */
package com.torvarex.haihe.backStageManagement.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Date;

import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * Under NON_NULL, the primitive fields (booleans and isRepetition) are always written, while the
 * Integer, String and Date fields appear only when set.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@ToString(callSuper = true)
public class SiteInc extends Site implements Serializable {

	/**
	 * Its own serialVersionUID, apart from Site's.
	 */
	private static final long serialVersionUID = -8430284930911617725L;

	@JSONField(serialize = false)
	private boolean usePid = false;

	@JSONField(serialize = false)
	private boolean useChildrenNum = false;

	@JSONField(serialize = false)
	private boolean isDetail = false;

	/**
	 * Boxed and null until set, so code that unboxes page or pageSize must check for null first.
	 */
	@JSONField(serialize = false)
	private Integer page;

	@JSONField(serialize = false)
	private Integer pageSize;

	private boolean hasListPage = false;

	private int isRepetition = 0;

	/**
	 * Defaults that a caller who never sets them still sends: "updateTime" for order and "UTF-8"
	 * for charset.
	 */
	private String order = "updateTime";

	private String charset = "UTF-8";

	private String detailsUrl;

	private Date fromDt;

	private Date toDt;

	/**
	 * Returns true only when siteId, level and type are null and siteName, pids, classify,
	 * province, prefecture and municipality are all blank (null, empty or whitespace, per
	 * StringUtils.isBlank). For example, a SiteInc whose only value is a siteName of spaces still
	 * returns true. Paging, order, charset, the date range and the flags are not checked.
	 */
	public Boolean validate() {
		return super.getSiteId() == null && StringUtils.isBlank(super.getSiteName()) &&
				StringUtils.isBlank(super.getPids()) && super.getLevel() == null &&
				super.getType() == null && StringUtils.isBlank(super.getClassify()) &&
				StringUtils.isBlank(super.getProvince()) && StringUtils.isBlank(super.getPrefecture()) &&
				StringUtils.isBlank(super.getMunicipality());
	}

	public boolean isUsePid() {
		return usePid;
	}

	public boolean isUseChildrenNum() {
		return useChildrenNum;
	}

	public boolean isDetail() {
		return isDetail;
	}

	public Integer getPage() {
		return page;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public boolean isHasListPage() {
		return hasListPage;
	}

	public int getIsRepetition() {
		return isRepetition;
	}

	public String getOrder() {
		return order;
	}

	public String getCharset() {
		return charset;
	}

	public String getDetailsUrl() {
		return detailsUrl;
	}

	public Date getFromDt() {
		return fromDt;
	}

	public Date getToDt() {
		return toDt;
	}

	public void setUsePid(final boolean usePid) {
		this.usePid = usePid;
	}

	public void setUseChildrenNum(final boolean useChildrenNum) {
		this.useChildrenNum = useChildrenNum;
	}

	/**
	 * Named setDetail while the field is isDetail, matching the isDetail getter under bean naming
	 * rules.
	 */
	public void setDetail(final boolean isDetail) {
		this.isDetail = isDetail;
	}

	public void setPage(final Integer page) {
		this.page = page;
	}

	public void setPageSize(final Integer pageSize) {
		this.pageSize = pageSize;
	}

	public void setHasListPage(final boolean hasListPage) {
		this.hasListPage = hasListPage;
	}

	public void setIsRepetition(final int isRepetition) {
		this.isRepetition = isRepetition;
	}

	public void setOrder(final String order) {
		this.order = order;
	}

	public void setCharset(final String charset) {
		this.charset = charset;
	}

	public void setDetailsUrl(final String detailsUrl) {
		this.detailsUrl = detailsUrl;
	}

	public void setFromDt(final Date fromDt) {
		this.fromDt = fromDt;
	}

	public void setToDt(final Date toDt) {
		this.toDt = toDt;
	}

}
