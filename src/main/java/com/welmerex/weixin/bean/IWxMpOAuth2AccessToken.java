/*
 * Read-only token view: access and refresh tokens, open id, scope, int expiry.
 */
package com.welmerex.weixin.bean;

public interface IWxMpOAuth2AccessToken {
  String getRefreshToken();
  String getOpenId();
  String getScope();
  String getAccessToken();
  int getExpiresIn();
}
