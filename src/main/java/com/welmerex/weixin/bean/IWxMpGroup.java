/*
 * Read-only view of a group: long id, name and long count.
 */
package com.welmerex.weixin.bean;

public interface IWxMpGroup {
  long getId();

  String getName();

  long getCount();
}
