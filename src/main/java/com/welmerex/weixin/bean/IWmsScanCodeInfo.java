/*
 * Read-only view of a scan: its type and result, both strings.
 */
package com.welmerex.weixin.bean;

public interface IWmsScanCodeInfo {
	public String getScanType();

	public String getScanResult();
}
