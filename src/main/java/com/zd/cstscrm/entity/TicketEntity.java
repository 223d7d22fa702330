/*
 * Models a paged list of ticket items: the outer object pairs a list of TicketItemEntity with a
 * PageEntity. Each item, keyed by coupons_id, exposes its amount, title, usage text, source and
 * two links through getters only.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

import java.util.List;

public class TicketEntity extends BaseResponse {

    private List<TicketItemEntity> list;
    private PageEntity page;

    public TicketEntity() {
    }

    public PageEntity getPage() {
        return page;
    }

    public List<TicketItemEntity> getList() {
        return list;
    }

    public static class TicketItemEntity extends BaseResponse {

        private int source;
        private int area_num;
        private String use_explain;
        /**
         * Stored as a plain int with no unit or scaling applied here, so callers format it
         * themselves.
         */
        private int amount;
        private String title;
        private int coupons_id;
        private String detail_url;
        private String applet_url;


        public int getCoupons_id() {
            return coupons_id;
        }

        public int getAmount() {
            return amount;
        }

        public String getTitle() {
            return title;
        }

        public String getUse_explain() {
            return use_explain;
        }

        public int getArea_num() {
            return area_num;
        }

        public int getSource() {
            return source;
        }

        public String getDetail_url() {
            return detail_url;
        }

        public String getApplet_url() {
            return applet_url;
        }
    }
}
