package com.zd.cstscrm.interfaces;

import com.zd.cstscrm.entity.CluesFiltrateEntity;

public interface SelectCallBack1 {

    /**
     * isClick asks the caller to reload, and the three items carry the chosen source, status and
     * phase.
     */
    void selectBack(CluesFiltrateEntity.ItemEntity sourceEntity, CluesFiltrateEntity.ItemEntity statusEntity, CluesFiltrateEntity.ItemEntity phaseEntity, boolean isClick);
}
