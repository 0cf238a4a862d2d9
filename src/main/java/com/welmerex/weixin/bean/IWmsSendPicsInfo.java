package com.welmerex.weixin.bean;

import java.util.List;

public abstract interface IWmsSendPicsInfo {
    /**
     * Count is a boxed Long, so it may be null.
     */
    public abstract Long getCount();

    public abstract List<IWmsItem> getPicList();
}
