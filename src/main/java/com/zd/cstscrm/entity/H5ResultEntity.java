/*
 * Read-only bundle of share-related values: fifteen fields, one getter each and no setters, so
 * each stays null or 0 unless filled by reflection.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

public class H5ResultEntity extends BaseResponse {
    private String detailsUrl;
    private String imageUrl;
    private String title;
    private String describe;
    private String shareChannel;
    /**
     * shareType, shareMode and shareBtn are int codes with no named constants here.
     */
    private int shareType;
    private int shareMode;
    private String appletUrl;
    private int shareBtn;
    private String shareId;
    private int shareContentType;
    /**
     * shareContentId is a string, while its partner shareContentType is an int.
     */
    private String shareContentId;
    private String templateType;
    /**
     * modelId and roomId are strings here, whereas the car entities hold modelId as an int, so
     * matching them needs a conversion.
     */
    private String modelId;
    private String roomId;

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getShareChannel() {
        return shareChannel;
    }

    public int getShareType() {
        return shareType;
    }

    public int getShareMode() {
        return shareMode;
    }

    public String getAppletUrl() {
        return appletUrl;
    }

    public int getShareBtn() {
        return shareBtn;
    }

    public String getShareId() {
        return shareId;
    }

    public int getShareContentType() {
        return shareContentType;
    }

    public String getShareContentId() {
        return shareContentId;
    }

    public String getTemplateType() {
        return templateType;
    }

    public String getModelId() {
        return modelId;
    }

    public String getRoomId() {
        return roomId;
    }
}
