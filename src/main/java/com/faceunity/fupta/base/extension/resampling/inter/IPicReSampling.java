/*
 * Contract driven by TakePhotoRequest.run. It takes size, background, camera path, camera type and
 * head center through setters, then reSamplingStart and render, which returns a texture id, then
 * getMtx for that texture's matrix, and finally reSamplingEnd.
 */
package com.faceunity.fupta.base.extension.resampling.inter;

import com.faceunity.fupta.config.VgCameraType;

/**
 * 图片生成类接口
 */
public interface IPicReSampling {
    /**
     * 设置头部中心点坐标
     */
    void setHeadCenterScreenCoordinate(float[] center);
    float[] getMtx();
    void setWithBackground(boolean withBackground);
    void setPicWidth(int picWidth);
    void setPicHeight(int picHeight);
    void setCameraPath(String cameraPath);
    void setCameraType(VgCameraType cameraType);
    void setSurfaceSize(int width, int height);
    int getPicWidth();
    int getPicHeight();
    void reSamplingStart();
    int render(int textureId);
    void reSamplingEnd();

    float[] getHeadCenterScreenCoordinate(int tryTrackingTime);
}
