package com.faceunity.fupta.base.icon.inte;

import com.faceunity.fupta.base.BaseFuController;
import com.faceunity.fupta.base.FuAvatar;
import com.faceunity.fupta.base.FuAvatarAnimation;
import com.faceunity.fupta.base.FuItem;
import com.faceunity.fupta.base.entity.IconDataInfo;

import java.util.List;
import java.util.Set;

/**
 * Implemented by the three renderers in IconRenderDelegate. Through its proxy, each call goes to
 * the renderer chosen by the current icon type.
 */
public interface IIconRenderController {
    /**
     * 设置 icon 渲染完成回调接口
     *
     * @param rendIconCallBack rendIconCallBack
     */
    void setRendIconCallBack(RenderIconCallBack rendIconCallBack);

    /**
     * 准备 icon 渲染线程
     */
    void prepare();

    /**
     * 若渲染线程在运行则将其停掉
     */
    void stopIconThread();

    /**
     * 更新渲染线程中 icon 渲染所需要的宽度和高度
     */
    void updateIconWidthAndHeight();

    /**
     * 开始 icon 渲染
     *
     * @param itemType        要渲染 icon 的道具类型
     * @param colorType       该类型的颜色类型，可为 null
     * @param childColorTypes 颜色跟随 colorType 的颜色类型，可为 null
     * @param preItemType     上一次渲染 icon 的道具类型，可为 null
     * @param preColorType    上一次渲染 icon 的颜色类型，可为 null
     */
    void rendIconStart(String itemType, String colorType, Set<String> childColorTypes, String preItemType, String preColorType);

    /**
     * 设置下一次要渲染的 icon 类型
     *
     * @param itemType           itemType
     * @param itemList           需要渲染 icon 的道具
     * @param iconTag            iconTag
     * @param iconWidthAndHeight 该类型 icon 的宽和高
     */
    void setNextType(String itemType, List<FuItem> itemList, String iconTag, int[] iconWidthAndHeight);


    /***
     * 将 icon 渲染使用的 FURenderInputData 绑定进去
     */
    void bindIconData();

    /**
     * 渲染item的Icon,并进行缓存,下次点击直接使用无需进行下列描述的重绘过程
     *
     * @param itemType itemType
     * @param fuItem   需要重绘 Icon 的道具
     */
    void renderIcon(String itemType, FuItem fuItem);

    /**
     * 结束 icon 渲染
     *
     * @param itemType itemType
     */
    void rendIconEnd(String itemType);


    /***
     * 返回 icon 的渲染结果
     */

    int getFuTexIconId();

    /**
     * 释放 icon 渲染资源
     */
    void release();


    /**
     * Through the delegate's proxy this returns false once the renderers are released.
     */
    boolean queueIsEmpty();


    void onItemClickWithMultipleItemType(String itemType);


    /**
     * The proxy forwards the exact Method called, so the overload chosen at compile time is the
     * one invoked on the renderer.
     */
    void renderIcons(List<FuAvatarAnimation> itemList);

    /**
     * @param itemType itemType
     * @param itemList 需要渲染 icon 的道具
     * @param iconTag  iconTag
     */
    void renderIcons(String itemType, List<FuItem> itemList, String iconTag);


    void renderThumbnailIcons(List<FuAvatar> mFuAvatars);

    void useOthersCamera(boolean useOthersCamera);


    void setFuTexIconId(int mFuTexIconId);

    /**
     * Through the delegate's proxy this returns null after release.
     */
    IconDataInfo getIconByte();

    /**
     * Through the delegate's proxy this returns null after release, so callers should check before
     * running it.
     */
    Runnable exitICONRender();

    /**
     * Through the delegate's proxy this returns null after release.
     */
    BaseFuController.RenderMode enterICONRender(BaseFuController.RenderMode currentMode);
}
