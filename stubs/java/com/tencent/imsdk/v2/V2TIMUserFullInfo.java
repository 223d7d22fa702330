// Stand-in for the unserved Tencent IM SDK (com.tencent.imsdk.v2), written from this app's calls.
package com.tencent.imsdk.v2;

/** Fields left unset (null) are not changed by setSelfInfo. */
public class V2TIMUserFullInfo extends V2TIMUserInfo {
    Integer gender, allowType;

    public void setNickname(String nickName) { this.nickName = nickName; }
    public void setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; }
    public void setGender(int gender) { this.gender = gender; }
    public void setAllowType(int allowType) { this.allowType = allowType; }
    public int getGender() { return gender == null ? 0 : gender; }
    public int getAllowType() { return allowType == null ? 0 : allowType; }

    /** Copies the set fields of {@code from} into this profile. */
    void merge(V2TIMUserInfo from) {
        if (from.nickName != null) nickName = from.nickName;
        if (from.faceUrl != null) faceUrl = from.faceUrl;
        if (from instanceof V2TIMUserFullInfo) {
            V2TIMUserFullInfo f = (V2TIMUserFullInfo) from;
            if (f.gender != null) gender = f.gender;
            if (f.allowType != null) allowType = f.allowType;
        }
    }

    V2TIMUserFullInfo copy() {
        V2TIMUserFullInfo c = new V2TIMUserFullInfo();
        c.userID = userID;
        c.merge(this);
        return c;
    }
}
