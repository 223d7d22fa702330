/*
 * Read-only detail record for a single clue, with one getter per field and no setters, so every
 * field keeps its Java default unless filled by reflection. Many facts come as an int code beside
 * a display string, such as clueType with clueTypeTitle or stage with stageTitle, and the two
 * halves are stored independently.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

public class ClueDetailsInfoEntity extends BaseResponse {
    private int id;
    private String wxId;
    private String avatar;
    private String nickname;
    private String tel;
    private String wxNickname;
    /**
     * clueType and clueTypeTitle are never checked against each other here, and the same holds for
     * from with fromTitle and stage with stageTitle.
     */
    private int clueType;
    private String clueTypeTitle;
    private String note;
    private int gender;
    /**
     * Each location and vehicle id sits beside a name field. An unset id reads as 0, while its
     * name reads as null.
     */
    private int provinceId;
    private String provinceName;
    private int cityId;
    private String cityName;
    private String address;
    private int brandId;
    private String brandName;
    private int carSeriesId;
    private String carSeriesName;
    private int modelId;
    /**
     * prmModelId is kept apart from modelId, and each has its own getter.
     * ClueFollowEntity.MetadataEntity carries the same pair.
     */
    private int prmModelId;
    private String modelName;
    private int from;
    private String fromTitle;
    /**
     * Kept as a raw string; nothing here parses or validates its format.
     */
    private String updateDate;
    private int stage;
    private String stageTitle;
    /**
     * An int code rather than a boolean, so the meaning of each value is not defined in this
     * class.
     */
    private int freezeStatus;
    private String wxAccount;

    public int getId() {
        return id;
    }

    public String getWxId() {
        return wxId;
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

    public String getWxNickname() {
        return wxNickname;
    }

    public int getClueType() {
        return clueType;
    }

    public String getClueTypeTitle() {
        return clueTypeTitle;
    }

    public String getNote() {
        return note;
    }

    public int getGender() {
        return gender;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getAddress() {
        return address;
    }

    public int getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public int getCarSeriesId() {
        return carSeriesId;
    }

    public String getCarSeriesName() {
        return carSeriesName;
    }

    public int getModelId() {
        return modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public int getFrom() {
        return from;
    }

    public String getFromTitle() {
        return fromTitle;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public int getStage() {
        return stage;
    }

    public int getFreezeStatus() {
        return freezeStatus;
    }

    public String getWxAccount() {
        return wxAccount;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCityId() {
        return cityId;
    }

    public int getPrmModelId() {
        return prmModelId;
    }

    public String getStageTitle() {
        return stageTitle;
    }
}
