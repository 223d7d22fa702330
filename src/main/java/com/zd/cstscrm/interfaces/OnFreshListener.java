package com.zd.cstscrm.interfaces;

public interface OnFreshListener {

    /**
     * isLoadMore is true for a load-more pull and false for a pull-to-refresh.
     */
    void onPageFresh(boolean isLoadMore);
}
