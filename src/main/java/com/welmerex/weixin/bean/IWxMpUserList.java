/*
 * A user listing: total and count ints, IWxMpUser list, next open id.
 */
package com.welmerex.weixin.bean;

import java.util.List;

public interface IWxMpUserList {
  int getTotal();

  int getCount();

  List<IWxMpUser> getUsers();

  String getNextOpenId();
}
