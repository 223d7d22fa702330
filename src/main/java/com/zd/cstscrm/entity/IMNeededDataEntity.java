/*
 * Describes one chat contact row made of clue data plus conversation state. The clue fields id,
 * tel, clue_type and clue_type_title have getters but no setters, so code here can only read them.
 * The name, IM id, avatar, unread count and last-message fields can be rewritten after the object
 * is made, which is how the conversation data gets merged in.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

/**
 * One chat contact: the clue data the server holds for an IM user id, plus the conversation
 * fields (unread count, last message time) filled in from the IM SDK.
 */
public class IMNeededDataEntity extends BaseResponse {
    private String id;
    private String tel;
    private int clue_type;
    private String clue_type_title;
    private String nickname;
    /**
     * The IM user id that ties this row to its conversation.
     */
    private String im_user_id;
    private String avatar;
    /**
     * Stays 0 until the conversation's unread count is set.
     */
    private int unReadCount;
    /**
     * Display text of the last message time; ordering uses the numeric timestamp field instead.
     */
    private String last_mag_date;
    /**
     * 最后一条消息的时间戳，用于排序
     */
    private long last_mag_date_tamp;

    public IMNeededDataEntity() {
    }

    public String getId() {
        return id;
    }

    public String getTel() {
        return tel;
    }

    public int getClue_type() {
        return clue_type;
    }

    public String getClue_type_title() {
        return clue_type_title;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIm_user_id() {
        return im_user_id;
    }

    public void setIm_user_id(String im_user_id) {
        this.im_user_id = im_user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getLast_mag_date() {
        return last_mag_date;
    }

    public void setLast_mag_date(String last_mag_date) {
        this.last_mag_date = last_mag_date;
    }

    public long getLast_mag_date_tamp() {
        return last_mag_date_tamp;
    }

    public void setLast_mag_date_tamp(long last_mag_date_tamp) {
        this.last_mag_date_tamp = last_mag_date_tamp;
    }
}
