package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

/**
 * 上传凭证: where and how to POST a file to object storage. The object key is dir + file name,
 * and the uploaded file's URL is host + "/" + key.
 */
public class UpLoadFileEntity extends BaseResponse {
    private String accessid;
    private String policy;
    private String signature;
    private String dir;
    private String host;

    public UpLoadFileEntity() {
    }

    public String getAccessid() {
        return accessid;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }

    public String getDir() {
        return dir;
    }

    public String getHost() {
        return host;
    }
}
