/*
 * Read-only car brand record with three integer ids plus title, logo and alpha strings. It has
 * getters only, so unset fields read as 0 or null.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

public class CarBrandEntity extends BaseResponse {
    private int id;
    private int areaId;
    private int brandId;
    private String title;
    private String logo;
    private String alpha;

    public int getId() {
        return id;
    }

    public int getAreaId() {
        return areaId;
    }

    public int getBrandId() {
        return brandId;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getAlpha() {
        return alpha;
    }
}
