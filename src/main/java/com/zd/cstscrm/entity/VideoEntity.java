/*
 * Read-only record for a video item: the same grouping, source, title, cover, promote count and
 * date fields as the poster and article records, plus video_id, author, file_url and duration.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

public class VideoEntity extends BaseResponse {

    private int group_id;
    private int area_id;
    private int source;
    private String title;
    private String photo_url;
    private int promote_num;
    private String created_date;
    private int video_id;
    private String author;
    private String file_url;
    /**
     * Duration is a String, not a number, so any sorting or arithmetic needs the caller to parse
     * it; an unfilled instance returns null.
     */
    private String duration;

    public VideoEntity() {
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

    public int getVideo_id() {
        return video_id;
    }

    public String getAuthor() {
        return author;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getDuration() {
        return duration;
    }
}
