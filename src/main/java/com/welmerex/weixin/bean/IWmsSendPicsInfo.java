/*
 * Read-only view of sent pictures: a Long count plus IWmsItem list.
 */
package com.welmerex.weixin.bean;

import java.util.List;

public interface IWmsSendPicsInfo {
    public Long getCount();

    public List<IWmsItem> getPicList();
}
