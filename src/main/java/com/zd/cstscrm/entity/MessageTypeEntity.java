/*
 * Describes a paged message list: the outer object holds a list of MessageTypeItemEntity and a
 * PageEntity, and each item carries sender and clue details plus a nested MessageContentEntity
 * with the message payload. Every field is private and exposed only through getters, so values
 * arrive only by field-level population. An instance built by the no-arg constructor has a null
 * list, a null page and zero ids. Callers reach payload fields through item.getContent(), which
 * returns null if nothing filled it.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

import java.util.List;

public class MessageTypeEntity extends BaseResponse {

    private List<MessageTypeItemEntity> list;
    private PageEntity page;

    public MessageTypeEntity() {
    }

    public List<MessageTypeItemEntity> getList() {
        return list;
    }

    public PageEntity getPage() {
        return page;
    }

    /**
     * One message row; msgType and isRead are raw ints whose values are not interpreted here, and
     * content nests the detail fields.
     */
    public static class MessageTypeItemEntity extends BaseResponse {

        private String clueTel;
        private String auAvatar;
        private String clueName;
        private String createDate;
        private int isRead;
        private MessageContentEntity content;
        private int msgType;
        private String auName;
        private String clueAvatar;
        /**
         * The name is snake_case, unlike its camelCase siblings, so any name-based mapping must
         * match it exactly.
         */
        private String im_user_id;
        private String username;
        private int id;

        public int getId() {
            return id;
        }

        public int getMsgType() {
            return msgType;
        }

        public String getClueName() {
            return clueName;
        }


        /**
         * Returns the stored nested object itself, not a copy, so changes made through it are seen
         * by every holder of this item.
         */
        public MessageContentEntity getContent() {
            return content;
        }

        public int getIsRead() {
            return isRead;
        }


        public String getCreateDate() {
            return createDate;
        }


        public String getAuName() {
            return auName;
        }


        public String getClueTel() {
            return clueTel;
        }

        public String getAuAvatar() {
            return auAvatar;
        }

        public String getClueAvatar() {
            return clueAvatar;
        }

        public String getUsername() {
            return username;
        }

        public String getIm_user_id() {
            return im_user_id;
        }

    }

    /**
     * A flat set of payload fields; the ids are ints while contentId and price are Strings, so no
     * numeric parsing happens here.
     */
    public static class MessageContentEntity extends BaseResponse {

        private String wxId;
        private String brandName;
        private String city;
        private int modelId;
        private int brandId;
        private int taskId;
        private String taskTitle;
        private int contentType;    //资料类型
        /**
         * Kept as a String although the other ids are ints; compare it with equals, not ==.
         */
        private String contentId;
        private int seriesId;
        private String price;
        private String pic;
        private String seriesName;
        private String modelName;
        private String contentTitle;
        private String completeTime;
        private String viewUrl;
        private int clueId;
        private int auId;

        public int getClueId() {
            return clueId;
        }

        public String getWxId() {
            return wxId;
        }

        public String getCity() {
            return city;
        }

        public int getBrandId() {
            return brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public int getModelId() {
            return modelId;
        }


        public String getModelName() {
            return modelName;
        }

        public String getPrice() {
            return price;
        }

        public int getAuId() {
            return auId;
        }

        public int getTaskId() {
            return taskId;
        }

        public String getTaskTitle() {
            return taskTitle;
        }

        public int getContentType() {
            return contentType;
        }

        public String getContentId() {
            return contentId;
        }

        public String getPic() {
            return pic;
        }

        public String getCompleteTime() {
            return completeTime;
        }

        public String getContentTitle() {
            return contentTitle;
        }

        public String getSeriesName() {
            return seriesName;
        }

        public int getSeriesId() {
            return seriesId;
        }

        public String getViewUrl() {
            return viewUrl;
        }
    }
}
