/*
 * Hands a ShareStatisticalEntity result back to the caller in one call.
 */
package com.zd.cstscrm.interfaces;

import com.zd.cstscrm.entity.ShareStatisticalEntity;

public interface ShareStatisticalListener {

    void callBack(ShareStatisticalEntity shareStatisticalEntity);
}
