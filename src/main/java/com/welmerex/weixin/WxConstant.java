/*
 * Shared keys and mode codes for the weixin module. Several keys are random UUIDs created once
 * when the class loads, so they differ between runs and between JVMs. Any value stored or sent
 * under one of them will not match after a restart.
 */
package com.welmerex.weixin;

import java.util.UUID;

public class WxConstant {
	public static final String WX_SERVICE_WXAPPID = UUID.randomUUID().toString();
	public static final String WX_APP_SERVICE_ID = UUID.randomUUID().toString();
	public static final String WX_APP_Module = UUID.randomUUID().toString();
	public static final String WX_XML_MESSAGE = "wxXmlMessage";
	public static final String WX_TEXT_RSP = "textrsp";
	public static final String WX_APPCONTEXT = UUID.randomUUID().toString();
	
	public static final String WMS_VAR = "wms_var";
	public static final String WMS_DB = "wms_db";
	public static final String WMS_FILE_PREX_ = UUID.randomUUID().toString();
	
	/**
	 * getUserInfoByCode返回的用户信息键名
	 */
	public static final String STR_USER_TOEKN = "userToken";
	public static final String STR_USER_NAME = "userName";
	public static final String STR_USER_THUMBNAIL = "userThumbnail";
	public static final String STR_USER_UNIONID = "unionId";
	
	/**
	 * Three distinct int codes: 1, 2 and 3.
	 */
	public static final int WX_CALL_BACK=1;
	public static final int WX_BROWSER=2;
	public static final int OTHER=3;
}
