/*
 * Carries one chat message for the chat list: getItemType maps sendType onto the list's two row
 * layouts, and every other member is a plain getter/setter pair.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 聊天消息。sendType 1 是别人发给我，2 是自己发的; sendStatus 0 已完成，1 发送中，2 发送失败.
 * time is in milliseconds.
 */
public class ChatMessageEntity extends BaseResponse implements MultiItemEntity {

    private int sendType;
    private String content;
    /**
     * A new message has time 0 until it is set.
     */
    private long time;
    /**
     * Kept separate from time; nothing here derives one from the other.
     */
    private String timeStr;
    private String nickName;
    private String imageUrl;
    /**
     * A new message defaults to 0, which reads as completed.
     */
    private int sendStatus;
    /**
     * Whether the row shows a date; defaults to false.
     */
    private boolean showDate;
    private String userID;

    public ChatMessageEntity() {
    }

    /**
     * Same rule as ChatRoomMessageAdapter: 2 is the right-hand layout, anything else the left (1).
     */
    @Override
    public int getItemType() {
        // A message that never got a sendType (0) also gets layout 1; only 2 gets layout 2.
        return sendType == 2 ? 2 : 1;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
