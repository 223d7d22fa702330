/*
 * Tree node with an id, a parent id and a name, plus a list of child nodes of the same type.
 * Unlike the other entities it has setters, so nodes can be built or edited in code.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

import java.util.List;

public class LabelEntity extends BaseResponse {
    private int id;
    private int pid;
    private String tagName;
    /**
     * Selection flag, false until setCheck changes it.
     */
    private boolean isCheck;
    private List<LabelEntity> children;

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getTagName() {
        return tagName;
    }

    public List<LabelEntity> getChildren() {
        return children;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setChildren(List<LabelEntity> children) {
        this.children = children;
    }
}
