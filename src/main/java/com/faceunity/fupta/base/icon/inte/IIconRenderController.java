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
     * @param fuBundlePath         icon 渲染时最底层的 bundlePath
     * @param initPath             initPath
     * @param customShapePartNames 创建 Icon RenderUtils 时需传递
     * @param fuServerInitDir      创建 Icon RenderUtils 时需传递
     * @param fuIconInitDir        创建 Icon RenderUtils 时需传递
     */
    void rendIconStart(String fuBundlePath, String initPath, Set<String> customShapePartNames, String fuServerInitDir, String fuIconInitDir);

    /**
     * 设置下一次要渲染的 icon 类型
     *
     * @param itemType     itemType
     * @param ITEM_LIST    ITEM_LIST
     * @param fuBundlePath fuBundlePath
     * @param customBody   customBody
     */
    void setNextType(String itemType, List<FuItem> ITEM_LIST, String fuBundlePath, int[] customBody);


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
    void renderIcons(List<FuAvatarAnimation> fuAvatarAnimations);

    void renderIcons(String itemType, List<FuItem> ITEM_LIST, String fuBundlePath);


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
