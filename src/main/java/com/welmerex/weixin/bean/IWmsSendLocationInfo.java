/*
 * Read-only view of a sent location, with every field returned as a string.
 */
package com.welmerex.weixin.bean;

public interface IWmsSendLocationInfo {
	public String getLocationX();

	public String getLocationY();

	public String getScale();

	public String getLabel();

	public String getPoiname();
}
