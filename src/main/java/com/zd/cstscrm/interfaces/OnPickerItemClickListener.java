/*
 * Passes six picker column positions and the clicked view in one call.
 */
package com.zd.cstscrm.interfaces;

import android.view.View;

public interface OnPickerItemClickListener {

    /**
     * 点击事件
     */
    void onItemClick(int itemPosition1, int itemPosition2, int itemPosition3, int itemPosition4, int itemPosition5, int itemPosition6, View v);
}
