/*
 * Serializable bean with plain strings, a page size, an array of time patterns and four nested
 * AppSpiderModel values. Each has a plain getter and setter, and Lombok generates toString.
 * Nothing here checks or fills defaults, so any field may be null.
 */
package com.torvarex.haihe.backStageManagement.pojo;

import java.io.Serializable;

import lombok.ToString;

/**
 * Lombok prints the timePatterns array through Arrays.deepToString and each nested AppSpiderModel
 * through its own toString.
 */
@ToString
public class AppSpiderTemplate implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forms readable after recompiling, as long as the
	 * field set stays compatible.
	 */
	private static final long serialVersionUID = 4621122896665921381L;

	private String flag;

	/**
	 * Nested models are serialized together with the template, which is why AppSpiderModel must
	 * itself implement Serializable; otherwise writing fails with NotSerializableException.
	 */
	private AppSpiderModel listUrls;

	private String prefixUrl;

	/**
	 * Boxed, so it is null until set, and callers that unbox it must check for null first.
	 */
	private Integer pageSize;

	private String subject;

	private String reprint;

	private String pubTime;

	/**
	 * The getter and setter hand over the same array reference, so a change made through either
	 * one shows in this bean.
	 */
	private String[] timePatterns;

	private String digest;

	private String cover;

	private String description;

	private AppSpiderModel refererUrl;

	private AppSpiderModel pics;

	private AppSpiderModel videos;

	public String getFlag() {
		return flag;
	}

	public AppSpiderModel getListUrls() {
		return listUrls;
	}

	public String getPrefixUrl() {
		return prefixUrl;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public String getSubject() {
		return subject;
	}

	public String getReprint() {
		return reprint;
	}

	public String getPubTime() {
		return pubTime;
	}

	public String[] getTimePatterns() {
		return timePatterns;
	}

	public String getDigest() {
		return digest;
	}

	public String getCover() {
		return cover;
	}

	public String getDescription() {
		return description;
	}

	public AppSpiderModel getRefererUrl() {
		return refererUrl;
	}

	public AppSpiderModel getPics() {
		return pics;
	}

	public AppSpiderModel getVideos() {
		return videos;
	}

	public void setFlag(final String flag) {
		this.flag = flag;
	}

	public void setListUrls(final AppSpiderModel listUrls) {
		this.listUrls = listUrls;
	}

	public void setPrefixUrl(final String prefixUrl) {
		this.prefixUrl = prefixUrl;
	}

	public void setPageSize(final Integer pageSize) {
		this.pageSize = pageSize;
	}

	public void setSubject(final String subject) {
		this.subject = subject;
	}

	public void setReprint(final String reprint) {
		this.reprint = reprint;
	}

	public void setPubTime(final String pubTime) {
		this.pubTime = pubTime;
	}

	public void setTimePatterns(final String[] timePatterns) {
		this.timePatterns = timePatterns;
	}

	public void setDigest(final String digest) {
		this.digest = digest;
	}

	public void setCover(final String cover) {
		this.cover = cover;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setRefererUrl(final AppSpiderModel refererUrl) {
		this.refererUrl = refererUrl;
	}

	public void setPics(final AppSpiderModel pics) {
		this.pics = pics;
	}

	public void setVideos(final AppSpiderModel videos) {
		this.videos = videos;
	}

}
