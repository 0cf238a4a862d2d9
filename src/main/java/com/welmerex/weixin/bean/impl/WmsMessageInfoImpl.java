/*
 * Groups immutable value classes for event extras: scan info, sent pictures with their md5s, and a
 * sent location. The two message wrappers fill them by copying fields from the library's nested
 * objects. Fields are final, but SendPicsInfo keeps the list reference it is given.
 */
package com.welmerex.weixin.bean.impl;

import com.welmerex.weixin.bean.IWmsItem;
import com.welmerex.weixin.bean.IWmsScanCodeInfo;
import com.welmerex.weixin.bean.IWmsSendLocationInfo;
import com.welmerex.weixin.bean.IWmsSendPicsInfo;

import java.util.List;

/**
 * 事件消息的附加信息 (scan code, pictures sent, location sent), copied from an incoming Cp or Mp
 * message by WmsWxCpXmlMessageImpl and WmsWxMpXmlMessageImpl.
 */
public class WmsMessageInfoImpl {

	/** 扫码信息 */
	public static class ScanCodeInfo implements IWmsScanCodeInfo {
		private final String scanType;
		private final String scanResult;

		public ScanCodeInfo(String scanType, String scanResult) {
			this.scanType = scanType;
			this.scanResult = scanResult;
		}

		public String getScanType() {
			return scanType;
		}

		public String getScanResult() {
			return scanResult;
		}
	}

	/** 发图信息 */
	public static class SendPicsInfo implements IWmsSendPicsInfo {
		/**
		 * The count is passed in as given and is not checked against the size of picList.
		 */
		private final Long count;
		/**
		 * Stored as passed, not copied, so later changes the caller makes to that list show
		 * through getPicList.
		 */
		private final List<IWmsItem> picList;

		public SendPicsInfo(Long count, List<IWmsItem> picList) {
			this.count = count;
			this.picList = picList;
		}

		public Long getCount() {
			return count;
		}

		public List<IWmsItem> getPicList() {
			return picList;
		}
	}

	/** 发图信息中的一张图片 */
	public static class Item implements IWmsItem {
		/**
		 * Only each picture's md5 is kept.
		 */
		private final String picMd5Sum;

		public Item(String picMd5Sum) {
			this.picMd5Sum = picMd5Sum;
		}

		public String getPicMd5Sum() {
			return picMd5Sum;
		}
	}

	/** 发送的位置信息 */
	public static class SendLocationInfo implements IWmsSendLocationInfo {
		/**
		 * Coordinates, scale and labels are kept as strings, the form in which the library's
		 * SendLocationInfo supplies them.
		 */
		private final String locationX;
		private final String locationY;
		private final String scale;
		private final String label;
		private final String poiname;

		public SendLocationInfo(String locationX, String locationY, String scale, String label, String poiname) {
			this.locationX = locationX;
			this.locationY = locationY;
			this.scale = scale;
			this.label = label;
			this.poiname = poiname;
		}

		public String getLocationX() {
			return locationX;
		}

		public String getLocationY() {
			return locationY;
		}

		public String getScale() {
			return scale;
		}

		public String getLabel() {
			return label;
		}

		public String getPoiname() {
			return poiname;
		}
	}
}
