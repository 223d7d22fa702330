/*
 * Read-only update-check result with an int force flag, an int number, and download link, notice
 * and version strings. isForce is an int rather than a boolean, so callers test it by value.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

public class CheckUpdateEntity extends BaseResponse {

    private int isForce;
    private int number;
    private String downloadLink;
    private String updateNotice;
    private String version;

    public int getIsForce() {
        return isForce;
    }

    public int getNumber() {
        return number;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getUpdateNotice() {
        return updateNotice;
    }

    public String getVersion() {
        return version;
    }
}
