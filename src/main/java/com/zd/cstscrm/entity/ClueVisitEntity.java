/*
 * Paged response of visit records for a clue: a list of item records next to a PageEntity. Each
 * item stores area, distance, viewed content, coordinates, address and date, all read through
 * getters alone and defaulting to null or 0.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

import java.util.List;

public class ClueVisitEntity extends BaseResponse {
    private List<ClueVisitItemEntity> list;
    private PageEntity page;

    public List<ClueVisitItemEntity> getList() {
        return list;
    }

    public PageEntity getPage() {
        return page;
    }

    public static class ClueVisitItemEntity extends BaseResponse {
        private String id;
        private String areaId;
        private String areaName;
        /**
         * An int, so only whole units fit, and it reads as 0 when unset.
         */
        private int distance;
        private String shareAuName;
        /**
         * Viewed content is held flat here, while ClueTypeEntity nests the same facts in
         * AccessContentEntity.
         */
        private int viewContentType;
        private int viewContentId;
        private String viewContentTitle;
        private int viewDuration;
        /**
         * Longitude and latitude arrive as strings, so numeric use needs parsing, which fails on
         * null or non-numeric text.
         */
        private String lng;
        private String lat;
        private String address;
        private String date;

        public String getId() {
            return id;
        }

        public String getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public int getDistance() {
            return distance;
        }

        public int getViewContentType() {
            return viewContentType;
        }

        public int getViewContentId() {
            return viewContentId;
        }

        public String getViewContentTitle() {
            return viewContentTitle;
        }

        public int getViewDuration() {
            return viewDuration;
        }

        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }

        public String getAddress() {
            return address;
        }

        public String getDate() {
            return date;
        }

        public String getShareAuName() {
            return shareAuName;
        }
    }
}
