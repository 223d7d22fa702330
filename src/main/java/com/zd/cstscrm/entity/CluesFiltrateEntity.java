/*
 * Holds the three option lists of the clue filter dialog. Each ItemEntity fixes its id and name at
 * construction, and check is its only changeable field, so toggling a choice edits the option in
 * place.
 */
package com.zd.cstscrm.entity;

import com.bhm.sdk.rxlibrary.rxjava.BaseResponse;

import java.util.List;

/**
 * 线索筛选: the three option groups (source, status, phase) of the filter dialog.
 */
public class CluesFiltrateEntity extends BaseResponse {
    /**
     * Each list stays null until its setter is called; nothing here creates an empty default.
     */
    private List<ItemEntity> sourceEntities;
    private List<ItemEntity> statusEntities;
    private List<ItemEntity> phaseEntities;

    public CluesFiltrateEntity() {
    }

    public List<ItemEntity> getSourceEntities() {
        return sourceEntities;
    }

    public void setSourceEntities(List<ItemEntity> sourceEntities) {
        this.sourceEntities = sourceEntities;
    }

    public List<ItemEntity> getStatusEntities() {
        return statusEntities;
    }

    public void setStatusEntities(List<ItemEntity> statusEntities) {
        this.statusEntities = statusEntities;
    }

    public List<ItemEntity> getPhaseEntities() {
        return phaseEntities;
    }

    public void setPhaseEntities(List<ItemEntity> phaseEntities) {
        this.phaseEntities = phaseEntities;
    }

    /**
     * One option: id from AppUtils.getIdByName, its display name, and whether it is checked.
     */
    public static class ItemEntity extends BaseResponse {
        private int id;
        private String name;
        private boolean check;

        /**
         * The only way to set id and name, since neither has a setter.
         */
        public ItemEntity(int id, String name, boolean check) {
            this.id = id;
            this.name = name;
            this.check = check;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isCheck() {
            return check;
        }

        /**
         * Flips one option's checked state inside the list that holds it, without replacing the
         * list.
         */
        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
