// Stand-in for the unserved Tencent IM SDK (com.tencent.imsdk.v2), written from this app's calls.
package com.tencent.imsdk.v2;

public class V2TIMTextElem {
    private final String text;

    V2TIMTextElem(String text) { this.text = text; }

    public String getText() { return text; }
}
