/*
 * Describes one input frame: a texture id and/or a byte buffer with its size and format, camera
 * facing, orientations, requested output size and transform matrices. Each constructor fixes the
 * input type: bytes without a facing flag mean an image, bytes with the flag mean a camera frame,
 * and a texture alone means texture input. BaseGLRender reads the output size to resize rendering
 * and sets the avatar flag before FuRenderKit renders; calculateRotationMode turns the type,
 * facing and orientations into a quarter-turn count.
 */
package com.faceunity.fupta.render;

import com.faceunity.fupta.scene.FuTransformMatrixEnum;

public class InputRenderInfo {
    private int textureId;
    private byte[] imageData;
    private int dataWidth;
    private int dataHeight;
    private int imageFormat;
    private FuCameraFacingEnum cameraFacing;

    private int inputOrientation = 0;//输入数据的朝向
    private int deviceOrientation = 0;//设备姿态
    /**
     * The default 720x1280 is what BaseGLRender passes to setRenderSize unless it is changed.
     */
    private int outPutWidth = 720;
    private int outPutHeight = 1280;

    private boolean isFrontCamera;
    private boolean isAvatarBind = false;
    private FuInputTypeEnum inputType = FuInputTypeEnum.INPUT_TYPE_TEXTURE;
    private FuTransformMatrixEnum inputTextureMatrix = FuTransformMatrixEnum.CCROT0;
    private FuTransformMatrixEnum inputBufferMatrix = FuTransformMatrixEnum.CCROT0;

    /**
     * Image input: orientation is forced to 90, and cameraFacing stays null because setFrontCamera
     * is not called.
     */
    public InputRenderInfo(int textureId, byte[] imageData, int dataWidth, int dataHeight, int imageFormat) {
        this.textureId = textureId;
        this.imageData = imageData;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.imageFormat = imageFormat;
        inputOrientation = 90;
        setInputType(FuInputTypeEnum.INPUT_TYPE_IMAGE);
    }

    /**
     * Camera input: facing follows the flag, and orientation stays 0 until setInputOrientation is
     * called.
     */
    public InputRenderInfo(int textureId, byte[] imageData, int dataWidth, int dataHeight, int imageFormat, boolean isFrontCamera) {
        this.textureId = textureId;
        this.imageData = imageData;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.imageFormat = imageFormat;
        setFrontCamera(isFrontCamera);
        setInputType(FuInputTypeEnum.INPUT_TYPE_CAMERA);
    }

    /**
     * Texture input: no byte data, image format 0, treated as front-facing.
     */
    public InputRenderInfo(int textureId, int dataWidth, int dataHeight) {
        this.textureId = textureId;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        setFrontCamera(true);
        imageFormat = 0;
        setInputType(FuInputTypeEnum.INPUT_TYPE_TEXTURE);
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void setDataWidth(int dataWidth) {
        this.dataWidth = dataWidth;
    }

    public void setDataHeight(int dataHeight) {
        this.dataHeight = dataHeight;
    }

    public void setImageFormat(int imageFormat) {
        this.imageFormat = imageFormat;
    }

    /**
     * Keeps the boolean and the enum in step; setCameraFacing changes only the enum, and
     * calculateRotationMode reads only the boolean.
     */
    public void setFrontCamera(boolean isFrontCamera) {
        this.isFrontCamera = isFrontCamera;
        if (isFrontCamera) {
            cameraFacing = FuCameraFacingEnum.CAMERA_FRONT;
        } else {
            cameraFacing = FuCameraFacingEnum.CAMERA_BACK;
        }
    }

    public int getDeviceOrientation() {
        return deviceOrientation;
    }

    public void setDeviceOrientation(int deviceOrientation) {
        this.deviceOrientation = deviceOrientation;
    }

    public int getInputOrientation() {
        return inputOrientation;
    }

    public void setInputOrientation(int inputOrientation) {
        this.inputOrientation = inputOrientation;
    }

    public FuInputTypeEnum getInputType() {
        return inputType;
    }

    public void setInputType(FuInputTypeEnum inputType) {
        this.inputType = inputType;
    }

    public int getOutPutWidth() {
        return outPutWidth;
    }

    public void setOutPutWidth(int outPutWidth) {
        this.outPutWidth = outPutWidth;
    }

    public int getOutPutHeight() {
        return outPutHeight;
    }

    public void setOutPutHeight(int outPutHeight) {
        this.outPutHeight = outPutHeight;
    }

    public FuCameraFacingEnum getCameraFacing() {
        return cameraFacing;
    }

    public void setCameraFacing(FuCameraFacingEnum cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public FuTransformMatrixEnum getInputBufferMatrix() {
        return inputBufferMatrix;
    }

    public void setInputBufferMatrix(FuTransformMatrixEnum inputBufferMatrix) {
        this.inputBufferMatrix = inputBufferMatrix;
    }

    public FuTransformMatrixEnum getInputTextureMatrix() {
        return inputTextureMatrix;
    }

    public void setInputTextureMatrix(FuTransformMatrixEnum inputTextureMatrix) {
        this.inputTextureMatrix = inputTextureMatrix;
    }

    public void setAvatarBind(boolean avatarBind) {
        isAvatarBind = avatarBind;
    }

    public boolean isAvatarBind() {
        return isAvatarBind;
    }

    public boolean isFrontCamera() {
        return isFrontCamera;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public int getTextureId() {
        return textureId;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public int getImageFormat() {
        return imageFormat;
    }

    public int getDataWidth() {
        return dataWidth;
    }

    public int getDataHeight() {
        return dataHeight;
    }

    /**
     * Texture and image input always yield 0; camera input yields a count of quarter turns.
     */
    public int calculateRotationMode() {
        switch (inputType) {
            case INPUT_TYPE_TEXTURE:
            case INPUT_TYPE_IMAGE:
                return 0;
            case INPUT_TYPE_CAMERA:
            default:
                int mode;
                if (isFrontCamera) {
                    // Front, input 270, device 90: (270+90+90)%360 = 90, and 90/90 gives 1. With
                    // non-negative orientations the result is 0 to 3.
                    mode = (this.inputOrientation + this.deviceOrientation + 90) % 360 / 90;
                } else {
                    // Back, input 90, device 90: (90-90+270)%360 = 270, giving 3. Java's % keeps
                    // the sign, so the result stays in 0 to 3 only while device minus input is at
                    // most 270.
                    mode = (this.inputOrientation - this.deviceOrientation + 270) % 360 / 90;
                }
                return mode;
        }
    }

    public enum FuInputTypeEnum {
        INPUT_TYPE_CAMERA,
        INPUT_TYPE_IMAGE,
        INPUT_TYPE_TEXTURE,
    }

    public enum FuCameraFacingEnum {
        CAMERA_FRONT,
        CAMERA_BACK
    }
}
