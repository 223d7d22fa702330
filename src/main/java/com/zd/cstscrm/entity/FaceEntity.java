package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

import java.util.List;

/**
 * 表情: one page of the face panel. Each item's id names the asset "id.png"; id 99 is the delete
 * key.
 */
public class FaceEntity extends BaseResponse {
    private List<FaceItemEntity> list;

    public FaceEntity() {
    }

    public List<FaceItemEntity> getList() {
        return list;
    }

    public void setList(List<FaceItemEntity> list) {
        this.list = list;
    }

    public static class FaceItemEntity extends BaseResponse {
        private int id;
        private String name;

        public FaceItemEntity() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
