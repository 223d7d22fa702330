// Stand-in for the unserved Tencent IM SDK (com.tencent.imsdk.v2), written from this app's calls.
package com.tencent.imsdk.v2;

public class V2TIMConversationManager {
    V2TIMConversationManager() {}

    /** Conversations, most recent message first; {@code nextSeq} is the offset to start at (0 = first page). */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        V2TIMManager.getInstance().conversations(nextSeq, count, callback);
    }
}
