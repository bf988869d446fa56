/*
 * Tracks render-mode changes so that a switch between Camera and AR reports the previous mode once
 * before the new one, and remembers whether the first change came from no mode. modeChange records
 * the pair and sets both flags, getCurrentRenderMode consumes the switch flag, and resetRenderMode
 * consumes the create flag.
 */
package com.faceunity.fupta.base;

import com.faceunity.fupta.utils.LogUtil;

import java.util.Objects;

public class ModeChangeTransition {
    private static final int OPTION_TYPE = 1;
    private BaseFuController.RenderMode preRenderMode;
    private BaseFuController.RenderMode nextRenderMode;
    private int option;
    private boolean isCreate;

    public ModeChangeTransition() {
        option = -1;
        isCreate = false;
    }

    /**
     * option is set only for Camera to AR or AR to Camera and is never cleared here, so it
     * survives later unrelated changes until getCurrentRenderMode consumes it.
     */
    public void modeChange(BaseFuController.RenderMode preMode, BaseFuController.RenderMode afterMode) {
        if (preMode == null) {
            isCreate = true;
        }
        this.preRenderMode = preMode;
        this.nextRenderMode = afterMode;
        if ((Objects.equals(preMode, BaseFuController.RenderMode.Camera) && Objects.equals(afterMode, BaseFuController.RenderMode.AR)) ||
                (Objects.equals(preMode, BaseFuController.RenderMode.AR) && Objects.equals(afterMode, BaseFuController.RenderMode.Camera))) {
            option = OPTION_TYPE;
        }
    }

    /**
     * Example: after modeChange(Camera, AR) the first call returns Camera and clears the flag; the
     * next returns afterMode. A null result falls back to Avatar.
     */
    public BaseFuController.RenderMode getCurrentRenderMode(BaseFuController.RenderMode afterMode) {
        BaseFuController.RenderMode currentMode = afterMode;
        if (option == OPTION_TYPE) {
            currentMode = preRenderMode;
            option = -1;
        }
        if (currentMode == null) {
            LogUtil.logE("ModeChangeTransition" , "getCurrentRenderMode is null ,preRenderMode=" + preRenderMode + " currentRenderMode=" + currentMode);
            currentMode = BaseFuController.RenderMode.Avatar;
        }
        return currentMode;
    }

    /**
     * Applies nextRenderMode only once after a change from a null mode and returns setRenderMode's
     * result; otherwise returns false.
     */
    public boolean resetRenderMode(FuController fuController) {
        if (isCreate) {
            isCreate = false;
            return fuController.setRenderMode(nextRenderMode);
        }
        return false;
    }

}
