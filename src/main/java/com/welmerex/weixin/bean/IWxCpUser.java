/*
 * Read-only view of a user profile: identity and contact strings, department ids as an Integer
 * array, and a list of IWxCpExtAttr name-value attributes.
 */
package com.welmerex.weixin.bean;

import java.util.List;

public interface IWxCpUser {
	String getUserId();

	String getName();

	Integer[] getDepartIds();

    /**
     * @return 性别
     */
    String getGender();

	String getPosition();

    /**
     * @return 手机号
     */
    String getMobile();

	String getEmail();

    /**
     * @return 微信号
     */
    String getWeiXinId();

	String getAvatar();

    List<IWxCpExtAttr> getExtAttrs();
}
