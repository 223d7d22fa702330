/*
 * Paged clue list response that carries a willOverdueCount total in addition to the item list and
 * PageEntity. Each item summarises a clue and may nest an AccessContentEntity for its last visited
 * content. Every type has getters only, so unset fields remain null or 0.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

import java.util.List;

public class ClueTypeEntity extends BaseResponse {
    private List<ClueTypeItemEntity> list;
    private PageEntity page;
    /**
     * A single list-level total, separate from each item's willOverdueDays; nothing here derives
     * one from the other.
     */
    private int willOverdueCount;

    public List<ClueTypeItemEntity> getList() {
        return list;
    }

    public PageEntity getPage() {
        return page;
    }

    public int getWillOverdueCount() {
        return willOverdueCount;
    }

    public static class ClueTypeItemEntity extends BaseResponse {
        /**
         * id is a String here, while ClueDetailsInfoEntity.getId returns an int, so passing one to
         * the other needs a conversion.
         */
        private String id;
        private String wxId;
        private String avatar;
        private String nickname;
        private int clueType;
        private String clueTypeTitle;
        private int visitCount;
        /**
         * Stays null unless set, so check it before reading type, id, title or viewDuration.
         */
        private AccessContentEntity lastVisitContent;
        /**
         * The date and time of the last visit are two separate strings, and neither is parsed
         * here.
         */
        private String lastVisitDate;
        private String lastVisitTime;
        private int willOverdueDays;
        private int freezeStatus;
        private String stageTitle;
        /**
         * Snake-case name kept as it is; its getter is getIm_user_id.
         */
        private String im_user_id;
        private String fromTitle;
        private int from;
        private String tel;

        public String getTel() {
            return tel;
        }

        public int getVisitCount() {
            return visitCount;
        }

        public AccessContentEntity getLastVisitContent() {
            return lastVisitContent;
        }

        public String getId() {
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

        public String getClueTypeTitle() {
            return clueTypeTitle;
        }

        public int getClueType() {
            return clueType;
        }

        public String getLastVisitDate() {
            return lastVisitDate;
        }

        public String getLastVisitTime() {
            return lastVisitTime;
        }

        public int getWillOverdueDays() {
            return willOverdueDays;
        }

        public int getFreezeStatus() {
            return freezeStatus;
        }

        public String getStageTitle() {
            return stageTitle;
        }

        public String getIm_user_id() {
            return im_user_id;
        }

        public String getFromTitle() {
            return fromTitle;
        }

        public int getFrom() {
            return from;
        }
    }

    /**
     * Holds the same four facts as the flat viewContentType, viewContentId, viewContentTitle and
     * viewDuration fields in ClueVisitEntity's items, but as a nested object.
     */
    public static class AccessContentEntity extends BaseResponse {
        private int type;
        private int id;
        private String title;
        private int viewDuration;

        public int getType() {
            return type;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getViewDuration() {
            return viewDuration;
        }
    }
}
