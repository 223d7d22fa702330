package com.zd.cstscrm.interfaces;

public interface OnFreshListener {

    /**
     * isFresh tells the page whether it should refresh.
     */
    void onPageFresh(boolean isFresh);
}
