// Stand-in for the unserved Tencent IM SDK (com.tencent.imsdk.v2), written from this app's calls.
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}
