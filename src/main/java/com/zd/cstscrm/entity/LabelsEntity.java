/*
 * Holds one label's display data, a name plus background and text colors as raw ints, each read
 * and written through plain getter and setter pairs with no checks.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

public class LabelsEntity extends BaseResponse {

    /**
     * No conversion is applied to the int; an instance that was never filled reports 0 for both
     * colors.
     */
    private int bgColor;
    private String labelName;
    private int textColor;

    public LabelsEntity() {
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

}
