/*
 * Holds one selectable pair of an API host and an H5 host under a display name, plus a mutable
 * checked flag; Constants builds four shared instances of it.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

public class HostEntity extends BaseResponse {
    private int id;
    private String name;
    private String host;
    private String h5Host;
    /**
     * The constructor does not set it, so it starts false. Because the instances are shared, a
     * change is seen by every holder.
     */
    private boolean checked;

    public HostEntity(int id, String name, String host, String h5Host) {
        this.id = id;
        this.name = name;
        this.host = host;
        this.h5Host = h5Host;
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public String getH5Host() {
        return h5Host;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
