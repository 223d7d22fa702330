/*
 * Holds a token string and a nested DataEntity with the user's profile, role, area and tag list.
 * Both classes carry Jackson's ignoreUnknown setting, so extra JSON properties are skipped instead
 * of failing deserialization. DataEntity has setters for the contact fields, gender, groupId and
 * the two id strings; role, area, intro and tags are getter-only.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * With default Jackson settings, a JSON property that has no matching field or setter would
 * otherwise fail deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UseInfoEntity extends BaseResponse {

    private String token;
    private DataEntity userInfo;

    public UseInfoEntity() {
    }

    public String getToken() {
        return token;
    }

    public DataEntity getUserInfo() {
        return userInfo;
    }

    /**
     * Repeated on the nested class because the outer annotation applies only to the outer class's
     * own properties.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataEntity extends BaseResponse {

        private String id;
        private String avatar;
        private String nickname;
        private String tel;
        private String email;
        private int gender;
        private String position;
        private String wxAccount;
        private String intro;   //个人简介
        private int areaId;
        private String areaName;
        private String address;

        private String roleName;   //用户角色
        private String shareBusinessCardImg;    //名片分享图片地址。

        private int groupId;
        private int roleId;     //用户角色ID
        private String im_au_id;
        private String native_id;

        /**
         * The element type is LabelEntity, not the LabelsEntity class declared elsewhere; the
         * field stays null when no tags were supplied.
         */
        private List<LabelEntity> tags;

        public void setWxAccount(String wxAccount) {
            this.wxAccount = wxAccount;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        /**
         * The no-arg constructor lets the object be created empty and filled afterwards through
         * setters or field mapping.
         */
        public DataEntity() {}

        public String getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTel() {
            return tel;
        }

        public String getEmail() {
            return email;
        }

        public int getGender() {
            return gender;
        }

        public String getPosition() {
            return position;
        }

        public String getWxAccount() {
            return wxAccount;
        }

        public int getAreaId() {
            return areaId;
        }

        public int getRoleId() {
            return roleId;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getAddress() {
            return address;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getIm_au_id() {
            return im_au_id;
        }

        public void setIm_au_id(String im_au_id) {
            this.im_au_id = im_au_id;
        }

        public String getNative_id() {
            return native_id;
        }

        public void setNative_id(String native_id) {
            this.native_id = native_id;
        }

        public String getShareBusinessCardImg() {
            return shareBusinessCardImg;
        }

        /**
         * Returns the stored list reference, so changes a caller makes to it alter this profile's
         * tags.
         */
        public List<LabelEntity> getTags() {
            return tags;
        }

        public String getIntro() {
            return intro;
        }
    }
}
