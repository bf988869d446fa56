package com.faceunity.fupta.scene.icon;

import com.faceunity.fupta.entity.ItemGroupEntity;
import com.faceunity.fupta.scene.bundle.ItemBundle;

/**
 * Holds one item to render as an icon: the item entity, its bundle, the target size and the
 * callback that receives it. Size, bundle and callback are fixed at construction; the render tag
 * and the start and end flags are set later through setters, and both flags begin false.
 * renderItemBundles and renderTabBundles take callbacks typed to this class, so the entity
 * delivered with each bitmap is one of these.
 */
public class ItemBitmapEntity {
    private boolean isEnd = false;
    private boolean isStart = false;
    private ItemGroupEntity.ItemEntity itemEntity;
    private ItemBundle itemBundle;
    private int width;
    private int height;
    private IBitmapRenderCallback<ItemBitmapEntity> callback;
    private String renderTag;

    public ItemBitmapEntity(ItemGroupEntity.ItemEntity itemEntity, ItemBundle itemBundle, int width, int height, IBitmapRenderCallback<ItemBitmapEntity> callback) {
        this.itemEntity = itemEntity;
        this.itemBundle = itemBundle;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    public void setRenderTag(String renderTag) {
        this.renderTag = renderTag;
    }

    public String getRenderTag() {
        return renderTag;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public IBitmapRenderCallback<ItemBitmapEntity> getCallback() {
        return callback;
    }

    public ItemBundle getItemBundle() {
        return itemBundle;
    }

    public ItemGroupEntity.ItemEntity getItemEntity() {
        return itemEntity;
    }

}
