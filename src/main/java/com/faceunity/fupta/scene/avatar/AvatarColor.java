/*
 * Caches an avatar's colors by color type and sends them to the SDK for the avatar's instance. The
 * callback-taking setColor runs the work on the GL thread, either directly or through a queued
 * GLEvent. The core setColor converts the color by its intensity and then picks a route from the
 * item-color config. A beauty color goes to the x001 path when the matched bundle is an x001
 * bundle, and otherwise to a face-beauty color on a bundle handle. Other or unknown types go to
 * the plain instance color, plus an alpha for glass. getColors hands out a copy of the cache,
 * which Avatar.loadColor replays.
 */
package com.faceunity.fupta.scene.avatar;

import android.text.TextUtils;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.entity.ItemGroupEntity;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventCallBack;
import com.faceunity.fupta.glevent.GLEventManager;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.item.FuResourceManager;
import com.faceunity.fupta.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AvatarColor {
    /**
     * Colors for any bundle that FuResourceManager reports as x001 are always written and cached
     * under this type name.
     */
    public static final String x001ColorType = "facial_spectrum_mod_color";

    private String TAG = "AvatarColor";
    /**
     * Holds each color as the caller gave it, before intensity conversion.
     */
    private Map<String, FuColor> colors = new ConcurrentHashMap<>();
    private Avatar avatar;

    public AvatarColor(Avatar avatar) {
        this.avatar = avatar;
    }

    /**
     * On the GL thread this applies at once and calls the callback with a null event. Otherwise
     * the callback rides on the queued event. Either way it caches through the six-argument
     * overload.
     */
    public void setColor(final String colorType, final FuColor fuColor, GLEventCallBack callBack) {
        if (GLEventManager.getManager().isGLThread()) {
            setColor(avatar.getInstanceId(), colorType, fuColor, avatar.getDefaultBundles());
            if (callBack != null) {
                callBack.onEventFinish(null);
            }
        } else {
            GLEventManager.getManager().addEvent(new GLEvent(callBack) {
                @Override
                public void gLRun() {
                    setColor(avatar.getInstanceId(), colorType, fuColor, avatar.getDefaultBundles());
                }
            });
        }
    }

    /**
     * CN: 更新本地数据，未生效
     * <p>
     * EN: Update local data, not effective
     */
    public void putColor(String colorType, FuColor fuColor) {
        // Only updates the cache; nothing reaches the SDK until a setColor or Avatar.loadColor
        // call.
        LogUtil.logD(TAG, "cacheColor " + colorType + " " + fuColor);
        colors.put(colorType, fuColor);
    }


    /**
     * A handleId of 0 means no explicit handle, so a beauty color falls back to looking up its
     * beauty bundle.
     */
    public void setColor(int instanceId, String colorType, FuColor fuColor, Map<String, ItemBundle> bundleMap) {
        setColor(instanceId, colorType, 0, fuColor, bundleMap, true);
    }

    /**
     * CN: 设置颜色，支持多种情况的颜色匹配
     * <p>
     * EN: Set the color, support multiple color matching
     */
    public void setColor(int instanceId, String colorType, int handleId, FuColor fuColor, Map<String, ItemBundle> bundleMap, boolean isCached) {
        // Starts equal to the requested type and changes only on the x001 path, where it becomes
        // x001ColorType.
        String realColorType = colorType;
        // If conversion gives null, nothing is sent, but the original color is still cached when
        // isCached is set, so a later replay can try again.
        FuColor newFuColor = fuColor.getColor(fuColor.getIntensity());
        if (newFuColor == null) {
            LogUtil.logW(TAG, "convertColor is null");
            if (isCached) {
                putColor(colorType, fuColor);
            }
            return;
        }
        // 判断道具类型
        ItemGroupEntity.ItemColor itemColor = FuResourceManager.getManager().getItemColor(colorType);
        if (itemColor != null) {
            if (itemColor.isBeautyColor()) {
                ItemBundle itemBundle = matchBundle(bundleMap, itemColor.getItemType());
                if (FuResourceManager.getManager().isX001Bundle(itemBundle)) {
                    // For example, a requested beauty type T whose bundle is x001 is written as
                    // x001ColorType. With caching on, both T and x001ColorType then hold the
                    // color.
                    realColorType = setX001Color(instanceId, newFuColor);
                } else {
                    // A nonzero handle is used directly. Otherwise only a bundle that reports
                    // bundleCreated() supplies its handle; a missing or uncreated bundle is logged
                    // and skipped.
                    if (handleId != 0) {
                        setMakeColor(instanceId, handleId, newFuColor);
                    } else {
                        String beautyItemType = itemColor.getBeautyItemType();
                        if (!TextUtils.isEmpty(beautyItemType)) {
                            ItemBundle bundle = bundleMap.get(beautyItemType);
                            if (bundle != null && bundle.bundleCreated()) {
                                setMakeColor(instanceId, bundle.getHandleId(), newFuColor);
                            } else {
                                LogUtil.logI(TAG, "setMakeColor" + " but itemBundle is null from " + beautyItemType + " itemBundle:" + bundle);
                            }
                        } else {
                            LogUtil.logI(TAG, "not found beautyItemType for " + colorType);
                        }
                    }
                }
            } else {
                // Non-beauty and unconfigured types share this route: an RGB instance color, plus
                // an alpha only for glass.
                setItemColor(instanceId, realColorType, newFuColor);
                setAlphaColor(instanceId, realColorType, newFuColor.getA());
            }
        } else {
            LogUtil.logI(TAG, "not found itemColor for " + colorType);
            setItemColor(instanceId, realColorType, newFuColor);
            setAlphaColor(instanceId, realColorType, newFuColor.getA());
        }
        // The unconverted color is cached, so replaying it applies the intensity conversion again.
        if (isCached) {
            putColor(colorType, fuColor);
            if (!TextUtils.equals(realColorType, colorType)) {
                putColor(realColorType, fuColor);
            }
        }

    }


    /**
     * Returns null for a null or empty item type without touching the map.
     */
    private ItemBundle matchBundle(Map<String, ItemBundle> bundleMap, String itemType) {
        ItemBundle itemBundle = null;
        if (!TextUtils.isEmpty(itemType)) {
            itemBundle = bundleMap.get(itemType);
        }
        return itemBundle;
    }

    /**
     * Routes the same way, but the bundle passed in decides the x001 path, not a config lookup,
     * and nothing is cached. The beauty route reads itemBundle.getHandleId(), so itemBundle must
     * be non-null there.
     */
    public void setColor(int instanceId, String colorType, ItemBundle itemBundle, FuColor fuColor, Map<String, ItemBundle> bundleMap) {
        FuColor newFuColor = fuColor.getColor(fuColor.getIntensity());
        if (newFuColor == null) {
            LogUtil.logW(TAG, "convertColor is null");
            return;
        }
        if (FuResourceManager.getManager().isX001Bundle(itemBundle)) {
            setX001Color(instanceId, newFuColor);
        } else {
            // 判断道具类型
            ItemGroupEntity.ItemColor itemColor = FuResourceManager.getManager().getItemColor(colorType);
            if (itemColor != null) {
                if (itemColor.isBeautyColor()) {
                    if (itemBundle.getHandleId() != 0) {
                        setMakeColor(instanceId, itemBundle.getHandleId(), newFuColor);
                    } else {
                        String beautyItemType = itemColor.getBeautyItemType();
                        if (!TextUtils.isEmpty(beautyItemType)) {
                            ItemBundle bundle = bundleMap.get(beautyItemType);
                            if (bundle != null && bundle.bundleCreated()) {
                                setMakeColor(instanceId, bundle.getHandleId(), newFuColor);
                            } else {
                                LogUtil.logI(TAG, "setMakeColor" + " but itemBundle is null from " + beautyItemType + " bindItemBundle:" + bundle);
                            }
                        } else {
                            LogUtil.logI(TAG, "not found beautyItemType for " + colorType);
                        }
                    }
                } else {
                    setItemColor(instanceId, colorType, newFuColor);
                    setAlphaColor(instanceId, colorType, newFuColor.getA());
                }
            } else {
                LogUtil.logI(TAG, "not found itemColor for " + colorType);
                setItemColor(instanceId, colorType, newFuColor);
                setAlphaColor(instanceId, colorType, newFuColor.getA());
            }
        }
    }


    /**
     * Returns a new map filled from the cache, so callers iterating it, such as Avatar.loadColor,
     * are not affected by later puts. The x001 entry is removed and re-added only if its value is
     * unchanged, and putIfAbsent keeps any value another thread stored in between.
     */
    public Map<String, FuColor> getColors() {
        Map<String, FuColor> nFuColorMap = new ConcurrentHashMap<>();
        FuColor x001FuColor = colors.get(x001ColorType);
        if (x001FuColor != null && colors.remove(x001ColorType, x001FuColor)) {
            colors.putIfAbsent(x001ColorType, x001FuColor);
        }
        nFuColorMap.putAll(colors);
        return nFuColorMap;
    }


    private String setX001Color(int instanceId, FuColor fuColor) {
        LogUtil.logI(TAG, "setX001Color " + fuColor);
        setItemColor(instanceId, x001ColorType, fuColor);
        setAlphaColor(instanceId, x001ColorType, fuColor.getA());
        return x001ColorType;
    }

    /**
     * Only "glass_color" gets an alpha, scaled from 0–255 to 0–1. For example, a=51 gives 0.2.
     */
    private void setAlphaColor(int instanceId, String colorName, double a) {
        if (TextUtils.equals("glass_color", colorName)) {
            SDKController.fuSetInstanceColorAlpha(instanceId, "glass_alpha", (float) (a / 255));
        }
    }

    /**
     * The RGB channels are truncated to int. Intensity is sent only when it is above 0, so zero or
     * negative values leave the SDK's intensity unchanged.
     */
    private void setItemColor(int instanceId, String colorName, FuColor fuColor) {
        SDKController.setInstanceColor(instanceId, colorName, (int) fuColor.getR(), (int) fuColor.getG(), (int) fuColor.getB());
        if (fuColor.getIntensity() > 0) {
            SDKController.setInstanceColorIntensity(instanceId, colorName, (float) fuColor.getIntensity());
        }
    }

    /**
     * An alpha of -1 means no blend weight is sent. Any other alpha is divided by 255, so 204
     * gives a weight of 0.8.
     */
    private void setMakeColor(int instanceId, int handleId, FuColor fuColor) {
        LogUtil.logI(TAG, "setMakeColor:" + fuColor.toString() + " UUID:" + handleId);
        SDKController.fuSetInstanceFaceBeautyColor(instanceId, handleId, (int) fuColor.getR(), (int) fuColor.getG(), (int) fuColor.getB());
        if (fuColor.getA() != -1) {
            LogUtil.logI(TAG, "setMakeColor " + " aplha:" + fuColor.getA() + " UUID:" + handleId);
            SDKController.fuSetInstanceFaceBeautyBlendWeight(instanceId, handleId, (float) (fuColor.getA() / 255));
        }
    }

    public FuColor getColor(String colorType) {
        return colors.get(colorType);
    }

    /**
     * Merges the source cache into this one. Types present only here are kept, and shared types
     * take the source's color.
     */
    public void clone(AvatarColor avatarColor) {
        colors.putAll(avatarColor.colors);
    }
}
