/*
 * Serializable holder of three strings (path, model and placeholder) that AppSpiderTemplate uses
 * for its list URL, referer URL, picture and video settings.
 */
package com.torvarex.haihe.backStageManagement.pojo;

import java.io.Serializable;

public class AppSpiderModel implements Serializable {

	private static final long serialVersionUID = -1419048752074740836L;

	private String path;
	private String model;
	private String placeholder;
	public String getPath() {
		return path;
	}
	public String getModel() {
		return model;
	}
	public String getPlaceholder() {
		return placeholder;
	}
	public void setPath(final String path) {
		this.path = path;
	}
	public void setModel(final String model) {
		this.model = model;
	}
	public void setPlaceholder(final String placeholder) {
		this.placeholder = placeholder;
	}
	/**
	 * Reads through the getters, so an unset field prints as "null" instead of failing.
	 */
	@Override
	public String toString() {
		return "AppSpiderModel(path=" + this.getPath() + ", model=" + this.getModel() + ", placeholder="
				+ this.getPlaceholder() + ")";
	}

}
