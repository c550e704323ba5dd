/*
 * Serializable configuration entry: a param name, its string value and an update time.
 * HaiheConfigMapper reads and writes these rows, keyed by param. Lombok generates toString.
 */
package com.torvarex.haihe.backStageManagement.pojo;

import java.io.Serializable;
import java.util.Date;

import lombok.ToString;

@ToString
public class HaiheConfig implements Serializable {

	private static final long serialVersionUID = 2351651692606398160L;

	private String param;

	private String val;

	private Date updateTime;

	public HaiheConfig() {
		super();
	}

	/**
	 * Sets all three fields as given; nothing here stamps updateTime, so callers must supply it.
	 */
	public HaiheConfig(final String param, final String val, final Date updateTime) {
		super();
		this.param = param;
		this.val = val;
		this.updateTime = updateTime;
	}

	public String getParam() {
		return param;
	}

	public String getVal() {
		return val;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setParam(final String param) {
		this.param = param;
	}

	public void setVal(final String val) {
		this.val = val;
	}

	public void setUpdateTime(final Date updateTime) {
		this.updateTime = updateTime;
	}

}
