/*
 * Runnable base that carries an item-type tag and a time tag for queued work; subclasses supply
 * run, and the time tag can only be set.
 */
package com.faceunity.fupta.base.extinterface;

public abstract class FuRunnable implements Runnable{
    private String itemTypeTag;
    private long timeTag;

    public String getItemTypeTag() {
        return this.itemTypeTag;
    }

    public void setItemTypeTag(String itemTypeTag) {
        this.itemTypeTag = itemTypeTag;
    }

    public void setTimeTag(long timeTag) {
        this.timeTag = timeTag;
    }
}
