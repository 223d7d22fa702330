/*
 * Read-only summary of three integer counts, for visitors, clues and business, exposed only
 * through getters and 0 until set.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

public class ClueIndexEntity extends BaseResponse {
    private int visitorCount;
    private int clueCount;
    private int businessCount;

    public int getVisitorCount() {
        return visitorCount;
    }

    public int getClueCount() {
        return clueCount;
    }

    public int getBusinessCount() {
        return businessCount;
    }
}
