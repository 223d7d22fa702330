/*
 * Reports a tapped face item, with isDelete flagging the delete action.
 */
package com.zd.cstscrm.interfaces;

import com.zd.cstscrm.entity.FaceEntity;

public interface FaceItemClickListener {

    void itemOnClick(FaceEntity.FaceItemEntity itemEntity, boolean isDelete);
}
