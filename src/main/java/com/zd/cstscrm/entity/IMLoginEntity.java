/*
 * Read-only login result holding a signature string and two time numbers; getUserSig reads the
 * field named sig.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

public class IMLoginEntity extends BaseResponse {
    private String sig;
    private int expire_time;
    private long init_time;

    public String getUserSig() {
        return sig;
    }

    public int getExpire_time() {
        return expire_time;
    }

    public long getInit_time() {
        return init_time;
    }

}
