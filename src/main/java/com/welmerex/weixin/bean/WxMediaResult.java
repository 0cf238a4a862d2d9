/*
 * Read-only media result: type, media ids, long creation time; redeclares toString.
 */
package com.welmerex.weixin.bean;

public interface WxMediaResult {
  String getType();

  String getMediaId();

  long getCreatedAt();

  String getThumbMediaId();

  @Override
  String toString();
}
