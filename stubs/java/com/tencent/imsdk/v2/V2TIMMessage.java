// Stand-in for the unserved Tencent IM SDK (com.tencent.imsdk.v2), written from this app's calls.
package com.tencent.imsdk.v2;

import java.util.UUID;

/** A C2C text message; the timestamp is in seconds. */
public class V2TIMMessage {
    final long seq;
    private final String msgID = UUID.randomUUID().toString();
    private final String sender, nickName, faceUrl;
    private final boolean self;
    private final long timestamp = System.currentTimeMillis() / 1000;
    private final V2TIMTextElem textElem;

    V2TIMMessage(long seq, String sender, String nickName, String faceUrl, boolean self, String text) {
        this.seq = seq;
        this.sender = sender;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.self = self;
        this.textElem = new V2TIMTextElem(text);
    }

    public String getMsgID() { return msgID; }
    public String getSender() { return sender; }
    public String getNickName() { return nickName; }
    public String getFaceUrl() { return faceUrl; }
    public boolean isSelf() { return self; }
    public long getTimestamp() { return timestamp; }
    public V2TIMTextElem getTextElem() { return textElem; }
}
