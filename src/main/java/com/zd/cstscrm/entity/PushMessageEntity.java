package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

/**
 * 推送消息。messageType is one of customerMessage, taskMessage, enquiryMessage, driveMessage;
 * chatMessageEntity is set only for customerMessage. The same shape travels as the notification's
 * "json" extra (written by Gson, read back by Jackson).
 */
public class PushMessageEntity extends BaseResponse {
    private int pushId;
    private String title;
    private String content;
    private String messageType;
    private ChatMessageEntity chatMessageEntity;

    public PushMessageEntity() {
    }

    public int getPushId() {
        return pushId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public ChatMessageEntity getChatMessageEntity() {
        return chatMessageEntity;
    }

    public void setChatMessageEntity(ChatMessageEntity chatMessageEntity) {
        this.chatMessageEntity = chatMessageEntity;
    }
}
