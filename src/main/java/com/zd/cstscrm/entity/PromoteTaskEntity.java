/*
 * Represents a paged list of promotion tasks; the outer object pairs the list with a PageEntity.
 * Each PromoteTaskItemEntity holds material and status data plus two nested objects. One is a
 * TimeEntity that splits a remaining-time gap into day, hour and min; the other is a StatusEntity
 * with its own status and counters. All types are read-only, and values stay at 0 or null unless
 * populated at field level. Codes such as task_status sit beside a ready text form such as
 * task_status_text.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

import java.util.List;

public class PromoteTaskEntity extends BaseResponse {

    private List<PromoteTaskItemEntity> list;
    private PageEntity page;

    public PromoteTaskEntity() {
    }

    public List<PromoteTaskItemEntity> getList() {
        return list;
    }

    public PageEntity getPage() {
        return page;
    }

    /**
     * Status and type values are stored twice, as int codes and as display text, and nothing here
     * checks that the two agree.
     */
    public static class PromoteTaskItemEntity extends BaseResponse {

        private int id;
        private String title;
        private int material_id;
        private int material_type;
        private String material_name;
        private String material_type_text;
        private String created_at;
        private int task_status;
        private String task_status_text;
        private int source;
        private String source_text;
        private String photo_url;
        /**
         * A nested time split; null here means no gap object was supplied, so callers must check
         * it before reading day, hour or min.
         */
        private TimeEntity end_time_gap;
        /**
         * The same four counters also appear in finish_status; each copy is read on its own, and
         * nothing keeps them equal.
         */
        private int clue_retenion_count;
        private int popularize_times;
        private int popularize_people;
        private int view_times;
        private StatusEntity finish_status;
        private String detail_url;      //详情跳转地址
        private String applet_url;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getMaterial_id() {
            return material_id;
        }

        public int getMaterial_type() {
            return material_type;
        }

        public String getMaterial_name() {
            return material_name;
        }

        public String getMaterial_type_text() {
            return material_type_text;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getTask_status() {
            return task_status;
        }

        public String getTask_status_text() {
            return task_status_text;
        }

        public int getSource() {
            return source;
        }

        public String getSource_text() {
            return source_text;
        }

        public String getPhoto_url() {
            return photo_url;
        }

        public TimeEntity getEnd_time_gap() {
            return end_time_gap;
        }

        public int getClue_retenion_count() {
            return clue_retenion_count;
        }

        public int getPopularize_times() {
            return popularize_times;
        }

        public int getPopularize_people() {
            return popularize_people;
        }

        public int getView_times() {
            return view_times;
        }

        public StatusEntity getFinish_status() {
            return finish_status;
        }

        public String getDetail_url() {
            return detail_url;
        }

        public String getApplet_url() {
            return applet_url;
        }

    }

    /**
     * Three separate int parts rather than one duration; nothing normalises them, so this class
     * does not cap hour at 23 or min at 59.
     */
    public static class TimeEntity extends BaseResponse{

        private int day;
        private int hour;
        private int min;

        public int getDay() {
            return day;
        }

        public int getHour() {
            return hour;
        }

        public int getMin() {
            return min;
        }

    }

    /**
     * A finish-state snapshot that repeats the item's four counters under the same names.
     */
    public static class StatusEntity extends BaseResponse{

        private int status;
        private String status_text;
        private int clue_retenion_count;
        private int popularize_times;
        private int popularize_people;
        private int view_times;

        public int getStatus() {
            return status;
        }

        public String getStatus_text() {
            return status_text;
        }

        public int getClue_retenion_count() {
            return clue_retenion_count;
        }

        public int getPopularize_times() {
            return popularize_times;
        }

        public int getPopularize_people() {
            return popularize_people;
        }

        public int getView_times() {
            return view_times;
        }

    }
}
