package com.zd.cstscrm.interfaces;

import com.zd.cstscrm.entity.CluesFiltrateEntity;

public interface SelectCallBack1 {

    /**
     * isReset marks a reset, and the three items carry the current selections.
     */
    void selectBack(CluesFiltrateEntity.ItemEntity item1, CluesFiltrateEntity.ItemEntity item2, CluesFiltrateEntity.ItemEntity item3, boolean isReset);
}
