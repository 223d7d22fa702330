package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

import java.util.List;

/**
 * 地域信息: one node of the province → city → area tree served by "regions". children is null or
 * empty on the last level.
 */
public class LocationEntity extends BaseResponse {
    private int id;
    private String name;
    private List<LocationEntity> children;

    public LocationEntity() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<LocationEntity> getChildren() {
        return children;
    }
}
