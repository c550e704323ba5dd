/*
 * Filter object for CrawlerOperationMapper.selectByPrimaryKey. It inherits every CrawlerOperation
 * field and adds from/to bounds on time, duration, total count and failed count, plus an isNew
 * flag. Every bound is boxed and starts as null, so a caller can set either end of a pair alone.
 */
package com.torvarex.haihe.backStageManagement.pojo;

public class CrawlerOperationInc extends CrawlerOperation {

	/**
	 * Its own serialVersionUID, separate from the parent's, so serialized forms of the two classes
	 * are versioned apart.
	 */
	private static final long serialVersionUID = -8199700322217395957L;

	/**
	 * Time bounds are Long values here, while CrawlerOperation keeps operationTime as a Date, so
	 * callers pass numbers and the mapped statement decides how they compare.
	 */
	private Long fromDt;

	private Long toDt;

	private Integer fromConsuming;//从多少秒耗时

	private Integer toConsuming;//到多少秒耗时

	private Integer fromTotalNum;//从多少文章总数

	private Integer toTotalNum;//到多少文章总数

	private Integer fromFailedNum;//从多少文章失败数

	private Integer toFailedNum;//到多少文章失败数

	/**
	 * Defaults to false rather than null, so a filter that never sets it still carries a definite
	 * value; the boxed setter can still store null.
	 */
	private Boolean isNew = false;

	public Long getFromDt() {
		return fromDt;
	}

	public Long getToDt() {
		return toDt;
	}

	public Integer getFromConsuming() {
		return fromConsuming;
	}

	public Integer getToConsuming() {
		return toConsuming;
	}

	public Integer getFromTotalNum() {
		return fromTotalNum;
	}

	public Integer getToTotalNum() {
		return toTotalNum;
	}

	public Integer getFromFailedNum() {
		return fromFailedNum;
	}

	public Integer getToFailedNum() {
		return toFailedNum;
	}

	public Boolean getIsNew() {
		return isNew;
	}

	public void setFromDt(final Long fromDt) {
		this.fromDt = fromDt;
	}

	public void setToDt(final Long toDt) {
		this.toDt = toDt;
	}

	public void setFromConsuming(final Integer fromConsuming) {
		this.fromConsuming = fromConsuming;
	}

	public void setToConsuming(final Integer toConsuming) {
		this.toConsuming = toConsuming;
	}

	public void setFromTotalNum(final Integer fromTotalNum) {
		this.fromTotalNum = fromTotalNum;
	}

	public void setToTotalNum(final Integer toTotalNum) {
		this.toTotalNum = toTotalNum;
	}

	public void setFromFailedNum(final Integer fromFailedNum) {
		this.fromFailedNum = fromFailedNum;
	}

	public void setToFailedNum(final Integer toFailedNum) {
		this.toFailedNum = toFailedNum;
	}

	public void setIsNew(final Boolean isNew) {
		this.isNew = isNew;
	}

	/**
	 * Prints only the fields declared in this class; inherited ones such as siteId do not appear.
	 */
	@Override
	public String toString() {
		return "CrawlerOperationInc(fromDt=" + this.getFromDt() + ", toDt=" + this.getToDt() + ", fromConsuming="
				+ this.getFromConsuming() + ", toConsuming=" + this.getToConsuming() + ", fromTotalNum="
				+ this.getFromTotalNum() + ", toTotalNum=" + this.getToTotalNum() + ", fromFailedNum="
				+ this.getFromFailedNum() + ", toFailedNum=" + this.getToFailedNum() + ", isNew=" + this.getIsNew()
				+ ")";
	}

}
