/*
 * Paged response of car series items, pairing a list of nested records with a PageEntity. Each
 * item exposes ids, a title, a cover image string and several counts and prices through getters
 * only, so unset values stay null or 0.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

import java.util.List;

public class CarSeriesEntity extends BaseResponse {
    private List<CarSeriesItemEntity> list;
    private PageEntity page;

    public List<CarSeriesItemEntity> getList() {
        return list;
    }

    public PageEntity getPage() {
        return page;
    }

    public static class CarSeriesItemEntity extends BaseResponse {
        private int id;
        private int areaId;
        private int brandId;
        private int modelId;
        private String title;
        private String coverImage;
        private int carsCount;
        /**
         * lowPrice and highPrice are separate ints with no check between them here, so their order
         * depends entirely on the data supplied.
         */
        private int lowPrice;
        private int highPrice;
        private int shareCount;

        public int getId() {
            return id;
        }

        public int getAreaId() {
            return areaId;
        }

        public int getBrandId() {
            return brandId;
        }

        public int getModelId() {
            return modelId;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public int getCarsCount() {
            return carsCount;
        }

        public int getLowPrice() {
            return lowPrice;
        }

        public int getHighPrice() {
            return highPrice;
        }

        public int getShareCount() {
            return shareCount;
        }
    }
}
