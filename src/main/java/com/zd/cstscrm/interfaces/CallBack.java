/*
 * Generic one-method callback; receivers must cast the untyped result themselves.
 */
package com.zd.cstscrm.interfaces;

public interface CallBack {

    void callBack(Object obj);
}
