/*
 * Describes one icon render request, either for a single item (handle, attached handles, FuItem,
 * render type, capture frame) or for a whole avatar (handle array, colours, makeup map, tag).
 * destroy frees the native items it holds through SDKController.destroyItem; release only clears
 * the avatar maps.
 */
package com.faceunity.fupta.base.entity;

import com.faceunity.fupta.base.FuColor;
import com.faceunity.fupta.base.FuItem;
import com.faceunity.fupta.base.SDKController;

import java.util.HashMap;
import java.util.Map;

public class RenderIconBean {
    private String iconTag;
    private int iconRenderType;
    private String itemType;
    private int handleId;
    private int cameraId;
    private int[] handleIds;
    private int[]attachedHandleIds;
    private Map<String,FuColor> avatarColors;
    private HashMap<String,FuItemTypeBean> makeUpItemIdMap;
    /**
     * -1 when no capture frame is given; the five-argument constructor passes -1 explicitly.
     */
    private int captureFrame = -1;
    private FuItem fuItem;
    private int bundleStateCode;

    /**
     * Not set by any constructor; only the setter fills it.
     */
    private int[] needRebindIds;

    private FuColor beautyColor;

    private boolean avatarJsonParseError = false;

    /**
     * Sets only the handle; every other field keeps its default.
     */
    public RenderIconBean(int itemId) {
        handleId =itemId;
    }

    /**
     * 普通道具渲染截图
     */
    public RenderIconBean(String itemType, int itemHandler, int[] attachedHandleIds,FuItem fuItem, int renderType,int captureFrame){
        this.itemType = itemType;
        this.handleId = itemHandler;
        this.attachedHandleIds = attachedHandleIds;
        this.fuItem = fuItem;
        this.iconRenderType = renderType;
        this.captureFrame = captureFrame;
    }

    /**
     * 虚拟形象的截图
     */
    public RenderIconBean(int[] itemHandlerIds, Map<String,FuColor> avatarColorMap, HashMap<String,FuItemTypeBean> makeuUpItemHanderMap, String iconTag, boolean avatarJsonParseError) {
        handleIds = itemHandlerIds;
        this.avatarColors = avatarColorMap;
        this.makeUpItemIdMap = makeuUpItemHanderMap;
        this.iconTag = iconTag;
        this.avatarJsonParseError = avatarJsonParseError;
    }

    public void setNeedRebindIds(int[] ids){
        this.needRebindIds = ids;
    }

    public int[] getNeedRebindIds(){
        return needRebindIds;
    }

    /**
     * Same as the six-argument form with captureFrame -1.
     */
    public RenderIconBean(String itemType, int itemHandler, int[] attachedHandleIds,FuItem fuItem, int renderType){
        this(itemType,itemHandler,attachedHandleIds,fuItem,renderType,-1);
    }

    public int[] getattachedHandleIds() {
        return attachedHandleIds;
    }

    public void setattachedHandleIds(int[] attachedHandleIds) {
        this.attachedHandleIds = attachedHandleIds;
    }

    public String getIconTag() {
        return iconTag;
    }

    public int getHandleId() {
        return handleId;
    }

    public void setHandleId(int handleId) {
        this.handleId = handleId;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public int[] getHandleIds() {
        return handleIds;
    }

    public Map<String, FuColor> getAvatarColors() {
        return avatarColors;
    }

    public HashMap<String, FuItemTypeBean> getMakeUpItemIdMap() {
        return makeUpItemIdMap;
    }

    public FuItem getFuItem() {
        return fuItem;
    }

    public String getItemType() {
        return itemType;
    }

    public int getIconRenderType() {
        return iconRenderType;
    }

    public void setIconRenderType(int iconRenderType) {
        this.iconRenderType = iconRenderType;
    }

    public int getCaptureFrame() {
        return captureFrame;
    }

    public boolean isAvatarJsonParseError() {
        return avatarJsonParseError;
    }
    public void setBundleStateCode(int bundleStateCode){
        this.bundleStateCode = bundleStateCode;
    }
    public int getBundleStateCode(){
        return bundleStateCode;
    }

    public FuColor getBeautyColor() {
        return beautyColor;
    }

    public void setBeautyColor(FuColor beautyColor) {
        this.beautyColor = beautyColor;
    }

    /**
     * Only usable on beans built with the avatar constructor, because the other constructors leave
     * both maps null.
     */
    public void release(){
        avatarColors.clear();
        makeUpItemIdMap.clear();
    }

    /**
     * The single handle is destroyed only when above 0 and then reset to 0; the arrays are
     * destroyed element by element and then nulled, so a second call does nothing. Example:
     * handleId 7 and handleIds {3, 4} destroys 7, 3 and 4. cameraId and needRebindIds are not
     * destroyed here.
     */
    public void destroy(){
        if(this.handleId>0){
            SDKController.destroyItem(this.handleId);
            this.handleId = 0;
        }
        if(this.handleIds !=null){
            for(int i = 0;i<handleIds.length;i++){
                SDKController.destroyItem(this.handleIds[i]);
            }
            this.handleIds = null;
        }
        if(this.attachedHandleIds !=null){
            for(int i = 0;i<this.attachedHandleIds.length;i++){
                SDKController.destroyItem(this.attachedHandleIds[i]);
            }
            this.attachedHandleIds = null;
        }


    }

    public void setIconTag(String iconTag) {
        this.iconTag = iconTag;
    }
}
