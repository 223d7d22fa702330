/*
 * Carries three int status values and a task description string as read-only fields; no shown code
 * sets them, so they default to 0 and null.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

public class MessageIndexEntity extends BaseResponse {

    private int task_status;
    /**
     * 询价状态
     */
    private int inquiry_status;
    private int drive_status;    //试驾状态
    private String task_describe;   //任务描述

    public MessageIndexEntity() {
    }

    public int getTask_status() {
        return task_status;
    }

    public int getInquiry_status() {
        return inquiry_status;
    }

    public int getDrive_status() {
        return drive_status;
    }

    public String getTask_describe() {
        return task_describe;
    }

}
