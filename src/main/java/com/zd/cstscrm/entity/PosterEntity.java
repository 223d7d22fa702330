/*
 * Read-only record for a poster item: ids, source, title, image URL, promote count and creation
 * date, with created_date left as an unparsed String.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

public class PosterEntity extends BaseResponse {

    private int group_id;
    private int area_id;
    private int source;
    private String title;
    private String photo_url;
    /**
     * A plain int counter; it defaults to 0 when never filled, and no shown code increments it.
     */
    private int promote_num;
    private String created_date;
    private int poster_id;

    public PosterEntity() {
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

    public int getPoster_id() {
        return poster_id;
    }

}
