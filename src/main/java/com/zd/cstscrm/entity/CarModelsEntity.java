/*
 * Paged response of car model items: a list of nested records next to a PageEntity. Each item
 * holds integer ids, a price and a title, all read through getters alone.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

import java.util.List;

public class CarModelsEntity extends BaseResponse {
    private List<CarModelsItemEntity> list;
    private PageEntity page;

    public List<CarModelsItemEntity> getList() {
        return list;
    }

    public PageEntity getPage() {
        return page;
    }

    public static class CarModelsItemEntity extends BaseResponse {
        private int id;
        private int areaId;
        private int modelId;
        private String title;
        /**
         * An int, so it holds whole numbers only, and it reads as 0 when never set.
         */
        private int price;
        private int styleId;

        public int getStyleId() {
            return styleId;
        }

        public int getPrice() {
            return price;
        }

        public int getId() {
            return id;
        }

        public int getAreaId() {
            return areaId;
        }

        public int getModelId() {
            return modelId;
        }

        public String getTitle() {
            return title;
        }
    }
}
