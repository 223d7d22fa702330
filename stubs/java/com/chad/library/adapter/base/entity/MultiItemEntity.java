// Stand-in for the unserved BRVAH library: item type of multi-type rows, written from this app's calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
