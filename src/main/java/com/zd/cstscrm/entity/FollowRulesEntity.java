/*
 * Read-only set of follow-up rule values. Each is a single int except the business notice days,
 * which come as a list.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

import java.util.List;

public class FollowRulesEntity extends BaseResponse {
    private int clueNoticeWillOverdueDays;
    private int clueBackPublicDays;
    private int everyClueLimit;
    private int businessBackPublicDays;
    /**
     * The getter returns this list itself, not a copy. It is null unless set and may hold several
     * day values.
     */
    private List<Integer> businessNoticeWillOverdueDays;
    private int publicFreezeDays;

    public int getClueNoticeWillOverdueDays() {
        return clueNoticeWillOverdueDays;
    }

    public int getClueBackPublicDays() {
        return clueBackPublicDays;
    }

    public int getEveryClueLimit() {
        return everyClueLimit;
    }

    public int getBusinessBackPublicDays() {
        return businessBackPublicDays;
    }

    public List<Integer> getBusinessNoticeWillOverdueDays() {
        return businessNoticeWillOverdueDays;
    }

    public int getPublicFreezeDays() {
        return publicFreezeDays;
    }
}
