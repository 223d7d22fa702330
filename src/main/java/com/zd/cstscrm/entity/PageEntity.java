package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

/**
 * 分页信息。A new PageEntity has totalCount 0, so list screens treat everything as loaded until a
 * reply brings the real page.
 */
public class PageEntity extends BaseResponse {
    private int totalCount;

    public PageEntity() {
    }

    public int getTotalCount() {
        return totalCount;
    }
}
