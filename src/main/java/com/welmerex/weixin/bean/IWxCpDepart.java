/*
 * Read-only view of a department: Integer id, name, parent id, order.
 */
package com.welmerex.weixin.bean;

public interface IWxCpDepart {
  Integer getId();

  String getName();

  Integer getParentId();

  Integer getOrder();
}
