package com.faceunity.fupta.base.icon.inte;

/**
 * 作用：渲染线程全部渲染完成之后回调
 */
public interface RenderIconCallBack {
    /**
     * 全部准备完毕
     */
    void onReady();
}
