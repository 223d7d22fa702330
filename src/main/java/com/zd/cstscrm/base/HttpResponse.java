package com.zd.cstscrm.base;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

/**
 * 接口返回的统一格式 {"code":200,"msg":"...","data":...}. code 200 is success; a reply with any
 * other code reaches HttpCallBack.onFail as a ResultException carrying that code and msg.
 */
public class HttpResponse<T> extends BaseResponse {
    private int code;
    private String msg;
    private T data;

    public HttpResponse() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
