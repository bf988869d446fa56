/*
 * Builds a dynamic proxy of IIconRenderController that forwards each call to one of three
 * renderers chosen by iconType. setIconType only stores nextIconType, and the choice changes when
 * exchangeMode copies it into iconType. Calls routed before that keep the old renderer. After
 * release nulls the renderers, the proxy logs an error and returns a default for the method's
 * return type instead of forwarding.
 */
package com.faceunity.fupta.base.icon;

import com.faceunity.fupta.base.FuAniICONRender;
import com.faceunity.fupta.base.FuAvatarThumbnailRender;
import com.faceunity.fupta.base.FuController;
import com.faceunity.fupta.base.FuICONRender;
import com.faceunity.fupta.base.icon.inte.IIconRenderController;
import com.faceunity.fupta.utils.LogUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * icon 渲染代理类
 */
public class IconRenderDelegate {
    private IIconRenderController fuICONRender;
    private IIconRenderController fuAniICONRender;
    private IIconRenderController fuAvatarThumbnailRender;

    /**
     * Type the proxy routes by; it is changed only through exchangeMode.
     */
    private int iconType = ICON_TYPE_EDIT;
    /**
     * Pending type from setIconType, applied at the next exchangeMode.
     */
    private int nextIconType = ICON_TYPE_EDIT;
    /**
     * Names of methods whose calls the proxy does not log.
     */
    private List<String> filterMethods = new ArrayList<>();

    public IconRenderDelegate(FuController fuController) {
        fuICONRender = new FuICONRender(fuController);
        fuAniICONRender = new FuAniICONRender(fuController);
        fuAvatarThumbnailRender = new FuAvatarThumbnailRender(fuController);

        filterMethods.add("bindIconData");
        filterMethods.add("getFuTexIconId");
        filterMethods.add("queueIsEmpty");
        filterMethods.add("getIconByte");
    }

    public void setIconType(@IconTypeConstant int iconType) {
        nextIconType = iconType;
    }

    public IIconRenderController create() {
        ClassLoader classLoader = getClass().getClassLoader();
        // Proxy.newProxyInstance needs a loader; without one create returns null, which callers
        // must handle.
        if (classLoader == null) {
            return null;
        }
        return (IIconRenderController)  Proxy.newProxyInstance(classLoader, new Class[]{
                IIconRenderController.class
        }, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (!filterMethods.contains(method.getName())) {
                    LogUtil.logI(TAG, "invoke method: " + method.getName() + " render icon type :" + iconType);
                }
                // If any one of the three renderers has been released, the call is short-circuited
                // rather than forwarded to the remaining ones.
                boolean fuICONRenderIsNull = fuAniICONRender == null || fuAvatarThumbnailRender == null || fuICONRender == null;
                if (fuICONRenderIsNull) {
                    LogUtil.logE(TAG, "icon render is release, but method " +
                            method.getName() + " is still being called !!!");
                    // Defaults are an empty string for String, 0 for int or Integer, false for
                    // boolean or Boolean, and null for anything else, including void.
                    Class returnType = method.getReturnType();
                    if (String.class == returnType) {
                        return "";
                    } else if (Integer.class == returnType) {
                        return 0;
                    } else if (int.class == method.getReturnType()) {
                        return 0;
                    } else if (Boolean.class == returnType) {
                        return false;
                    } else if (boolean.class == method.getReturnType()) {
                        return false;
                    } else {
                        return null;
                    }
                }
                // ICON_TYPE_EDIT_SAVE or any other value has no case and falls through to the edit
                // renderer below.
                switch (iconType) {
                    case ICON_TYPE_EDIT:
                        // An exception thrown by the renderer reaches the caller wrapped, because
                        // Method.invoke packs it in InvocationTargetException.
                        return method.invoke(fuICONRender, args);
                    case ICON_TYPE_ANI:
                        return method.invoke(fuAniICONRender, args);
                    case ICON_TYPE_HOME_AVATAR:
                        return method.invoke(fuAvatarThumbnailRender, args);
                }
                return method.invoke(fuICONRender, args);
            }
        });
    }

    /**
     * Switches the renderer used by later proxy calls; nextIconType is kept, so calling this again
     * changes nothing.
     */
    public void exchangeMode() {
        iconType = nextIconType;
    }

    public void release() {
        // Each renderer is released once and nulled, so a second release does nothing and the
        // proxy takes its default-value path.
        if (fuICONRender != null) {
            fuICONRender.release();
            fuICONRender = null;
        }
        if (fuAniICONRender != null) {
            fuAniICONRender.release();
            fuAniICONRender = null;
        }
        if (fuAvatarThumbnailRender != null) {
            fuAvatarThumbnailRender.release();
            fuAvatarThumbnailRender = null;
        }
    }

    /**
     * Source-only marker for ints meant to be one of the ICON_TYPE_ constants; nothing checks the
     * value.
     */
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface IconTypeConstant {
    }

    public static final int ICON_TYPE_EDIT = 1;
    public static final int ICON_TYPE_ANI = 2;
    public static final int ICON_TYPE_HOME_AVATAR = 3;
    public static final int ICON_TYPE_EDIT_SAVE = 4;

    private static final String TAG = IconRenderDelegate.class.getSimpleName();
}
