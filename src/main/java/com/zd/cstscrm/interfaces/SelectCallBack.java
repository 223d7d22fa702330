/*
 * Returns a selected position index to the caller through one method.
 */
package com.zd.cstscrm.interfaces;

public interface SelectCallBack {

    void selectBack(int position);
}
