/*
 * Read-only view of a user profile: a nullable Boolean subscription flag, identity, locale and
 * location strings, and subscribe time as a Long.
 */
package com.welmerex.weixin.bean;

public interface IWxMpUser {
  Boolean isSubscribe();

  String getOpenId();

  String getNickname();

  String getSex();

  String getLanguage();

  String getCity();

  String getProvince();

  String getCountry();

  String getHeadImgUrl();

  Long getSubscribeTime();

  String getUnionId();

  String getRemark();

  String getGroupid();
}
