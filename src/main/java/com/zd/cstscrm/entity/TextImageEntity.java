/*
 * Read-only record for an article item: text_id, grouping ids, title, cover URL, body content and
 * two link targets, a detail address and an applet path, each returned exactly as stored.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

public class TextImageEntity extends BaseResponse{

    private int group_id;
    private int area_id;
    private int source;
    private String title;
    private String photo_url;
    private int promote_num;
    private String created_date;
    /**
     * The body is kept as a single String with no parsing or length limit applied here; an
     * unfilled instance returns null.
     */
    private String content;
    private String detail_url;  //图文详情地址
    private String applet_url;  //图文小程序跳转路径
    private int text_id;

    public TextImageEntity() {
    }

    public int getText_id() {
        return text_id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public int getArea_id() {
        return area_id;
    }

    public int getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public int getPromote_num() {
        return promote_num;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getContent() {
        return content;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public String getApplet_url() {
        return applet_url;
    }
}
