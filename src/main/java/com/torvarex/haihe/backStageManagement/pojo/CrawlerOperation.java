/*
 * Serializable record of one crawler run against a site: when it ran, how long it took, how many
 * items it handled and how many failed, plus details in two forms. operationDetails is an Object
 * that fastjson writes out, while operationDetailsStr carries a text form that fastjson leaves
 * out. The full constructor takes both forms, so callers must keep them consistent.
 * CrawlerOperationInc extends this class with range bounds, and CrawlerOperationMapper uses both
 * for its writes and filtered reads.
 */
package com.torvarex.haihe.backStageManagement.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

public class CrawlerOperation implements Serializable {

	/**
	 * A fixed serialVersionUID so that instances serialized before a recompile can still be read,
	 * as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -4285596907740724777L;

	private Integer id;

	private Integer siteId;

	private String siteName;

	private Integer type;

	private Date operationTime;

	private Long operationTimeConsuming;

	private Integer totalNumber;

	private Integer failedNumber;

	/**
	 * Typed as Object so it can hold any structure; fastjson writes whatever runtime type it
	 * holds.
	 */
	private Object operationDetails;

	/**
	 * Excluded from fastjson output, so JSON responses carry only the object form of the details.
	 */
	@JSONField(serialize = false)
	private String operationDetailsStr;

	private Integer operationType;

	/**
	 * The no-argument constructor lets MyBatis and fastjson create an instance and then fill it
	 * through the setters.
	 */
	public CrawlerOperation() {
		super();
	}

	/**
	 * Leaves id, siteName and type null; only the setters or a mapper result fill them.
	 */
	public CrawlerOperation(final Integer siteId, final Date operationTime,
			final Long operationTimeConsuming, final Integer totalNumber, final Integer failedNumber,
			final Object operationDetails, final String operationDetailsStr, final Integer operationType) {
		this.siteId = siteId;
		this.operationTime = operationTime;
		this.operationTimeConsuming = operationTimeConsuming;
		this.totalNumber = totalNumber;
		this.failedNumber = failedNumber;
		this.operationDetails = operationDetails;
		this.operationDetailsStr = operationDetailsStr;
		this.operationType = operationType;
	}

	public Integer getId() {
		return id;
	}

	public Integer getSiteId() {
		return siteId;
	}

	public String getSiteName() {
		return siteName;
	}

	public Integer getType() {
		return type;
	}

	public Date getOperationTime() {
		return operationTime;
	}

	public Long getOperationTimeConsuming() {
		return operationTimeConsuming;
	}

	public Integer getTotalNumber() {
		return totalNumber;
	}

	public Integer getFailedNumber() {
		return failedNumber;
	}

	public Object getOperationDetails() {
		return operationDetails;
	}

	public String getOperationDetailsStr() {
		return operationDetailsStr;
	}

	public Integer getOperationType() {
		return operationType;
	}

	public void setId(final Integer id) {
		this.id = id;
	}

	public void setSiteId(final Integer siteId) {
		this.siteId = siteId;
	}

	public void setSiteName(final String siteName) {
		this.siteName = siteName;
	}

	public void setType(final Integer type) {
		this.type = type;
	}

	public void setOperationTime(final Date operationTime) {
		this.operationTime = operationTime;
	}

	public void setOperationTimeConsuming(final Long operationTimeConsuming) {
		this.operationTimeConsuming = operationTimeConsuming;
	}

	public void setTotalNumber(final Integer totalNumber) {
		this.totalNumber = totalNumber;
	}

	public void setFailedNumber(final Integer failedNumber) {
		this.failedNumber = failedNumber;
	}

	public void setOperationDetails(final Object operationDetails) {
		this.operationDetails = operationDetails;
	}

	public void setOperationDetailsStr(final String operationDetailsStr) {
		this.operationDetailsStr = operationDetailsStr;
	}

	public void setOperationType(final Integer operationType) {
		this.operationType = operationType;
	}

	/**
	 * Prints every field, including both forms of the details, so large details produce long log
	 * lines.
	 */
	@Override
	public String toString() {
		return "CrawlerOperation(id=" + this.getId() + ", siteId=" + this.getSiteId() + ", siteName="
				+ this.getSiteName() + ", type=" + this.getType() + ", operationTime=" + this.getOperationTime()
				+ ", operationTimeConsuming=" + this.getOperationTimeConsuming() + ", totalNumber="
				+ this.getTotalNumber() + ", failedNumber=" + this.getFailedNumber() + ", operationDetails="
				+ this.getOperationDetails() + ", operationDetailsStr=" + this.getOperationDetailsStr()
				+ ", operationType=" + this.getOperationType() + ")";
	}

}
