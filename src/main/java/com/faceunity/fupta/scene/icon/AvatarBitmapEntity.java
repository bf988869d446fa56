/*
 * Holds one avatar render request: the avatar, output size, callback and an optional tag.
 */
package com.faceunity.fupta.scene.icon;

import com.faceunity.fupta.scene.avatar.Avatar;

public class AvatarBitmapEntity {

    private Avatar avatar;
    private int width;
    private int height;
    private IBitmapRenderCallback<Avatar> callback;

    /**
     * Not set by the constructor. It stays null until setRenderTag is called.
     */
    private String renderTag;

    public AvatarBitmapEntity(Avatar avatar, int width, int height, IBitmapRenderCallback<Avatar> callback) {
        this.avatar = avatar;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    public String getRenderTag() {
        return renderTag;
    }

    public void setRenderTag(String renderTag) {
        this.renderTag = renderTag;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public IBitmapRenderCallback<Avatar> getCallback() {
        return callback;
    }

    public Avatar getAvatar() {
        return avatar;
    }
}
