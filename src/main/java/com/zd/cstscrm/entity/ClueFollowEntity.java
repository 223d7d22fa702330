/*
 * Paged response of follow-up log entries: the outer object holds a list of item records and a
 * PageEntity, and each item may nest a MetadataEntity with vehicle fields. All of these types
 * expose getters only, so fields default to null or 0 unless filled by reflection.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

import java.util.List;

public class ClueFollowEntity extends BaseResponse {
    private List<ClueFollowItemEntity> list;
    private PageEntity page;

    public List<ClueFollowItemEntity> getList() {
        return list;
    }

    public PageEntity getPage() {
        return page;
    }

    public static class ClueFollowItemEntity extends BaseResponse {
        /**
         * id and areaId are strings here, while ClueDetailsInfoEntity holds its id as an int, so
         * comparing across the two needs a conversion.
         */
        private String id;
        private String areaId;
        private String areaName;
        /**
         * Snake-case name, unlike the camelCase clueType in ClueDetailsInfoEntity and
         * ClueTypeEntity.
         */
        private int clue_type;
        private int event;
        private String eventTitle;
        private String logTitle;
        private String createdUserName;
        private String note;
        private String createdDate;
        /**
         * Stays null unless set, so check it before reading its brand or model fields.
         */
        private MetadataEntity metadata;
        private String cancelReason;

        public String getId() {
            return id;
        }

        public String getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public int getClue_type() {
            return clue_type;
        }

        public int getEvent() {
            return event;
        }

        public String getEventTitle() {
            return eventTitle;
        }

        public String getLogTitle() {
            return logTitle;
        }

        public String getCreatedUserName() {
            return createdUserName;
        }

        public String getNote() {
            return note;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public MetadataEntity getMetadata() {
            return metadata;
        }

        public String getCancelReason() {
            return cancelReason;
        }
    }

    /**
     * Holds the same seven vehicle fields as ClueDetailsInfoEntity, from brandId to modelName, but
     * as a separate type.
     */
    public static class MetadataEntity extends BaseResponse {
        private int brandId;
        private String brandName;
        private int carSeriesId;
        private String carSeriesName;
        private int modelId;
        private int prmModelId;
        private String modelName;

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

        public int getPrmModelId() {
            return prmModelId;
        }

        public String getModelName() {
            return modelName;
        }
    }
}
