/*
 * Response model for one page of activity items: the outer object pairs a list of nested item
 * records with a PageEntity, and every value is read through getters only. There are no setters or
 * constructors, so each field keeps its Java default unless filled by reflection: null for
 * strings, lists and objects, and 0 for ints.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

import java.util.List;

public class ActivityCenterEntity extends BaseResponse {
    /**
     * getList returns this field itself, not a copy, so a caller's changes show in the entity. It
     * is null unless set.
     */
    private List<ActivityCenterItemEntity> list;
    private PageEntity page;

    public List<ActivityCenterItemEntity> getList() {
        return list;
    }

    public PageEntity getPage() {
        return page;
    }

    public static class ActivityCenterItemEntity extends BaseResponse {
        private String activity_name;
        private String activity_cover;
        private String apply_end_time;
        private String finish_time;
        private String detail_url;
        private String applet_url;
        private int source;
        private int type;
        private int status;
        /**
         * Typed as a nested class of PromoteTaskEntity, so any change to that type reshapes this
         * field as well.
         */
        private PromoteTaskEntity.TimeEntity finish_title;
        private String explain;
        private int id;

        public String getActivity_name() {
            return activity_name;
        }

        public String getActivity_cover() {
            return activity_cover;
        }

        public String getApply_end_time() {
            return apply_end_time;
        }

        public String getFinish_time() {
            return finish_time;
        }

        public PromoteTaskEntity.TimeEntity getFinish_title() {
            return finish_title;
        }

        public String getDetail_url() {
            return detail_url;
        }

        public String getApplet_url() {
            return applet_url;
        }

        public int getSource() {
            return source;
        }

        public int getType() {
            return type;
        }

        public String getExplain() {
            return explain;
        }

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }
    }
}
