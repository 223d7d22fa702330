/*
 * Reports a tapped dialog row together with its Dialog, letting receivers dismiss it.
 */
package com.zd.cstscrm.interfaces;

import android.app.Dialog;

public interface OnDialogItemClickListener {

    void onItemClicked(int position, Dialog dialog);
}
