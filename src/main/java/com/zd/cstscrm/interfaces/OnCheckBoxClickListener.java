package com.zd.cstscrm.interfaces;

public interface OnCheckBoxClickListener {

    /**
     * position identifies the row, and isChecked carries the checkbox's new state.
     */
    void onCallBack(int position, boolean isChecked);
}
