/*
 * Holds one stored configuration row: a tenant id, a code and an id that together locate it, and a
 * data string that the services parse as JSON. The fields have plain getters and setters, and
 * toString prints all four.
 */
package com.torvarex.haihe.configService.entity;

/**
 * 数据采集配置类
 *
 */
public class DataConfig {
	
	private String tenantId;
	private String code;
	private String id;
	private String data;
	
	public String getTenantId() {
		return tenantId;
	}
	public String getCode() {
		return code;
	}
	public String getId() {
		return id;
	}
	public String getData() {
		return data;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setData(String data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "DataConfig(tenantId=" + this.getTenantId() + ", code=" + this.getCode() + ", id=" + this.getId()
				+ ", data=" + this.getData() + ")";
	}
	
}
