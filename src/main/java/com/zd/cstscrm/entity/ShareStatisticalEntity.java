/*
 * Describes one share action as a record built in code, and it has no no-arg constructor, so every
 * instance comes from one of its two constructors. The eight-argument constructor sets the core
 * share fields; the ten-argument one also sets templateType and model_id, which otherwise stay
 * null. Setters let callers change share_type_sub, share_url, templateType, area_id, roomid and
 * share after construction. The created and updated fields, id and group_id have no accessor and
 * are never assigned in this class.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

public class ShareStatisticalEntity extends BaseResponse{
    private String share_id;    //分享记录Id
    private int share_platform; //平台标识
    private int share_type; //主分享类型对象
    private int share_type_sub; //子类型
    private int share_content_type; //分享内容类型
    private String share_content_id;    //分享内容ID
    private String share_url;   //用户进入后跳转的地址，H5为链接，小程序为小程序页面的path
    private String share_params;    //分享时所携带的参数
    private String model_id;    //车系ID
    private String templateType;    //分享模板类型
    private String created_at;
    private String created_by;
    private String updated_at;
    private String updated_by;

    private String id;
    private String roomid;

    private String area_id;
    private String group_id;
    private String share;

    /**
     * Overwrites the value passed to the constructor; the int is not validated.
     */
    public void setShare_type_sub(int share_type_sub) {
        this.share_type_sub = share_type_sub;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /**
     * Leaves templateType, model_id, area_id, roomid and share null; for example, new
     * ShareStatisticalEntity(id, 1, 2, 3, 4, cid, url, params).getTemplateType() returns null
     * until setTemplateType is called.
     */
    public ShareStatisticalEntity(String share_id, int share_platform, int share_type, int share_type_sub, int share_content_type, String share_content_id, String share_url, String share_params) {
        this.share_id = share_id;
        this.share_platform = share_platform;
        this.share_type = share_type;
        this.share_type_sub = share_type_sub;
        this.share_content_type = share_content_type;
        this.share_content_id = share_content_id;
        this.share_url = share_url;
        this.share_params = share_params;
    }

    /**
     * Same as the eight-argument form but also stores templateType and model_id; in this parameter
     * list templateType comes before model_id, the reverse of the field declarations.
     */
    public ShareStatisticalEntity(String share_id, int share_platform, int share_type, int share_type_sub, int share_content_type, String share_content_id, String share_url, String share_params,String templateType,String model_id) {
        this.share_id = share_id;
        this.share_platform = share_platform;
        this.share_type = share_type;
        this.share_type_sub = share_type_sub;
        this.share_content_type = share_content_type;
        this.share_content_id = share_content_id;
        this.share_url = share_url;
        this.share_params = share_params;
        this.templateType = templateType;
        this.model_id = model_id;
    }

    public String getShare_id() {
        return share_id;
    }

    public int getShare_platform() {
        return share_platform;
    }

    public int getShare_type() {
        return share_type;
    }

    public int getShare_type_sub() {
        return share_type_sub;
    }

    public int getShare_content_type() {
        return share_content_type;
    }

    public String getShare_content_id() {
        return share_content_id;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_params() {
        return share_params;
    }

    public String getModel_id() {
        return model_id;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getTemplateType() {
        return templateType;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    /**
     * roomid is only ever set through setRoomid, since neither constructor takes it.
     */
    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }
}
