/*
 * Models one page of live-item results: a list of LivingTypeItemEntity records paired with a
 * PageEntity that describes the paging. The class has only getters, and no shown code fills these
 * fields, so a fresh instance returns null for both list and page.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

import java.util.List;

public class LivingTypeEntity extends BaseResponse {

    private List<LivingTypeItemEntity> list;
    private PageEntity page;

    public LivingTypeEntity() {
    }

    public List<LivingTypeItemEntity> getList() {
        return list;
    }

    public PageEntity getPage() {
        return page;
    }

    /**
     * When a value is absent, the int fields stay at 0 and the String fields at null; roomId is
     * kept as a String although id is an int.
     */
    public static class LivingTypeItemEntity extends BaseResponse {

        private int id;
        private String name;
        private String coverImg;
        private int liveStatus;
        private String startTime;
        private String localShareImg;
        private String roomId;
        private String localBannerImg;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public int getLiveStatus() {
            return liveStatus;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getLocalBannerImg() {
            return localBannerImg;
        }

        public String getLocalShareImg() {
            return localShareImg;
        }
    }
}
