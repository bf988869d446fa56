package com.faceunity.fupta.scene.avatar;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventCallBack;
import com.faceunity.fupta.glevent.GLEventManager;
import com.faceunity.fupta.scene.OnExecuteListener;
import com.faceunity.fupta.scene.Scene;
import com.faceunity.fupta.scene.bundle.AnimationBundle;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.task.FuAvatarBundleTask;
import com.faceunity.fupta.task.FuTaskManager;
import com.faceunity.fupta.utils.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CN: 虚拟角色
 * 可以通过addBundle和removeBundle进行搭配
 * <p>
 * EN: Virtual characters
 * Avatar can move and have individual color control, matching bundle.
 */
public class Avatar {

    /**
     * Key of the head bundle. getLinkedBundleMap puts the bundle stored under this key first.
     */
    public static final String HeadItemType = "head";
    private String TAG = "Avatar";
    private Scene scene;
    /**
     * CN: 是否完成初始化
     * <p>
     * EN: Whether the initialization has been completed
     */
    private boolean isLoaded = false;

    /**
     * CN: 当前角色下的道具集合
     * <p>
     * EN: Item collections under the current avatar
     */
    private Map<String, ItemBundle> bundles = new ConcurrentHashMap<>();

    /**
     * CN: 颜色更改中心
     * <p>
     * EN: Color Change Center
     */
    private AvatarColor avatarColor;

    /**
     * CN: 动画管理
     * <p>
     * EN: Animation Management
     */
    private AvatarAnimation avatarAnimation;

    /**
     * CN: 角色id
     * <p>
     * EN: Role id
     */
    private String avatarId;
    /**
     * One-shot listener. executeNotify clears it after the first call to onCompleted.
     */
    private OnExecuteListener<Avatar> executeListener;

    private FUCoordinate3DData mPosition = new FUCoordinate3DData(0, 0, 0);
    private float scaleDelta = 0;

    public Avatar(Scene scene) {
        this.scene = scene;
        avatarColor = new AvatarColor(this);
        avatarAnimation = new AvatarAnimation(this);
    }


    public AvatarAnimation getAvatarAnimation() {
        return avatarAnimation;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public void setOnExecuteListener(OnExecuteListener<Avatar> listener) {
        this.executeListener = listener;
    }


    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    /**
     * CN: 获取当前角色关联的实例id
     * <p>
     * EN: Get the instance id associated with the current avatar
     */
    public int getInstanceId() {
        return scene.getInstanceId();
    }

    /**
     * CN: 获取当前角色关联的场景id
     * <p>
     * EN: Get the scene id associated with the current avatar
     */
    public int getSceneId() {
        return scene.getSceneId();
    }

    public Scene getScene() {
        return scene;
    }

    /**
     * Returns the live map, not a copy. Changes made through it are seen by color matching and by
     * bundle replacement.
     */
    public Map<String, ItemBundle> getDefaultBundles() {
        return bundles;
    }

    /**
     * CN: 获取头在最前的bundle集合
     * <p>
     * EN: Get the bundle map with the head bundle first
     */
    public Map<String, ItemBundle> getLinkedBundleMap() {
        // A LinkedHashMap keeps insertion order. Putting the head entry first and then calling
        // putAll puts "head" again, but that does not move it, so the head stays first. The other
        // entries follow in the iteration order of the concurrent map. An empty bundle map gives
        // an empty result.
        Map<String, ItemBundle> itemBundleMap = new LinkedHashMap<>();
        if (!bundles.isEmpty()) {
            ItemBundle headItemBundle = bundles.get(HeadItemType);
            if (headItemBundle != null) {
                itemBundleMap.put(HeadItemType, headItemBundle);
            }
            itemBundleMap.putAll(bundles);
        }
        return itemBundleMap;
    }

    /**
     * CN: 根据类型获取bundle
     * <p>
     * EN: Get bundle by type
     */
    public ItemBundle getBundleByItemType(String itemType) {
        if (itemType == null) {
            return null;
        }
        return bundles.get(itemType);
    }


    /**
     * CN: 设置角色颜色
     * <p>
     * EN: Apply the cached avatar colors
     */
    public void loadColor(boolean isImmediately) {
        // getColors returns a snapshot, so the cache can change during the loop. When
        // isImmediately is true, colors go through setColor, which applies them if loaded and only
        // re-caches them if not. When it is false, they are applied directly on the calling thread
        // with handle 0 and are not cached again.
        Map<String, FuColor> colorMap = avatarColor.getColors();
        if (!colorMap.isEmpty()) {
            for (String type : colorMap.keySet()) {
                FuColor fuColor = colorMap.get(type);
                if (fuColor == null) {
                    continue;
                }
                if (isImmediately) {
                    setColor(type, fuColor);
                } else {
                    avatarColor.setColor(getInstanceId(), type, 0, fuColor, getDefaultBundles(), false);
                }
            }
        }
    }

    /**
     * CN: 设置角色加载完成
     * <p>
     * EN: Set character loading complete
     */
    public void setLoaded(boolean loaded) {
        // isLoaded must be set before loadColor. Otherwise setColor would take the caching branch
        // and the cached colors would never reach the instance.
        isLoaded = loaded;
        if (isLoaded) {
            loadColor(true);
        }
    }

    /**
     * On the immediate path the listener fires once and is cleared. On the deferred path the null
     * check is repeated inside the GL event, because the listener may have fired or been cleared
     * before the event runs.
     */
    public void executeNotify() {
        if (executeListener != null) {
            if (executeListener.isImmediately()) {
                executeListener.onCompleted(this);
                executeListener = null;
            } else {
                GLEventManager.getManager().addWaitEvent(new GLEvent(null) {
                    @Override
                    public void gLRun() {
                        if (executeListener != null) {
                            executeListener.onCompleted(Avatar.this);
                            executeListener = null;
                        }
                    }
                });
            }
        }
    }

    /**
     * CN: 进度是否加载完成
     * <p>
     * EN: Whether the progress loading is complete
     */
    public boolean isLoaded() {
        return isLoaded;
    }


    /**
     * CN: 添加道具
     * <p>
     * EN: Add props
     */
    public void addBundle(ItemBundle bundle) {
        replaceBundle(bundle, null);
    }

    /**
     * CN: 移除道具
     * <p>
     * EN: Remove props
     */
    public void removeBundle(final ItemBundle itemBundle, final GLEventCallBack callBack) {
        // When loaded, unbinding and destroying happen inside a GL event. Before loading they
        // happen at once on the calling thread. A null bundle only fires the callback, and the
        // callback always gets a null event.
        if (isLoaded) {
            GLEventManager.getManager().addEvent(new GLEvent(null) {
                @Override
                public void gLRun() {
                    if (itemBundle != null) {
                        itemBundle.unBindBundle(getInstanceId(), true);
                        itemBundle.destroyBundle();
                        // Bundles are keyed by item type, so this removes whatever is stored under
                        // that type.
                        bundles.remove(itemBundle.getItemType());
                    }
                    if (callBack != null) {
                        callBack.onEventFinish(null);
                    }
                }
            });
        } else {
            if (itemBundle != null) {
                itemBundle.unBindBundle(getInstanceId(), true);
                itemBundle.destroyBundle();
                bundles.remove(itemBundle.getItemType());
            }
            if (callBack != null) {
                callBack.onEventFinish(null);
            }
        }

    }


    /**
     * CN: 替换道具，仅相同一级分类的才可替换
     * <p>
     * EN: Replace property, only those with the same level 1 classification can be replaced
     */
    public void replaceBundle(final ItemBundle newBundle, final GLEventCallBack callBack) {
        // newBundle must be non-null because its item type is read on both paths. When loaded, the
        // map entry changes only after the task reports finish, so until then lookups still return
        // the old bundle.
        if (isLoaded) {
            FuTaskManager.getManager().addTask(new FuAvatarBundleTask(this, newBundle, new GLEventCallBack() {
                @Override
                public void onEventFinish(GLEvent event) {
                    bundles.put(newBundle.getItemType(), newBundle);
                    if (callBack != null) {
                        callBack.onEventFinish(event);
                    }
                }
            }));
        } else {
            // Before loading, only the map entry is swapped. The previous bundle for this type is
            // not unbound or destroyed here.
            ItemBundle itemBundle = bundles.get(newBundle.getItemType());
            if (itemBundle != null) {
                bundles.remove(itemBundle.getItemType());
            }
            bundles.put(newBundle.getItemType(), newBundle);
            if (callBack != null) {
                callBack.onEventFinish(null);
            }
        }

    }

    public AvatarColor getAvatarColor() {
        return avatarColor;
    }

    /**
     * CN: 设置颜色，如果未加载则缓存着
     * <p>
     * EN: Set the color, cache if not loaded
     */
    public void setColor(String colorType, FuColor fuColor) {
        // Before loading, the color is only cached; setLoaded(true) applies it later. After
        // loading, it is applied and also cached.
        if (isLoaded) {
            avatarColor.setColor(colorType, fuColor, null);
        } else {
            avatarColor.putColor(colorType, fuColor);
        }
    }

    /**
     * CN: 开始动画
     * <p>
     * EN: Start Animation
     */
    public void startAnimation(final AnimationBundle animationBundle, GLEventCallBack callBack) {
        // The animation calls below do nothing before loading except log. The callback is then
        // never invoked.
        if (isLoaded) {
            avatarAnimation.addAnimation(animationBundle, callBack);
        } else {
            LogUtil.logE(TAG, "startAnimation error avatar is not loaded");
        }
    }

    /**
     * CN: 移除动画
     * <p>
     * EN: Remove animation
     */
    public void removeAnimation(final AnimationBundle animationBundle, GLEventCallBack callBack) {
        if (isLoaded) {
            avatarAnimation.removeAnimation(animationBundle, callBack);
        } else {
            LogUtil.logE(TAG, "removeAnimation error avatar is not loaded");
        }
    }

    /**
     * CN: 停止动画
     * <p>
     * EN: Stop animation
     */
    public void stopAnimation(final AnimationBundle animationBundle) {
        if (isLoaded) {
            avatarAnimation.stopAnimation(animationBundle);
        } else {
            LogUtil.logE(TAG, "stopAnimation error avatar is not loaded");
        }
    }

    /**
     * CN: 移除所有的动画
     * <p>
     * EN: Remove all animations
     */
    public void removeAllAnimation(GLEventCallBack callBack) {
        // Unlike the other animation calls, this one does not check isLoaded.
        avatarAnimation.removeAllAnimation(callBack);
    }


    /**
     * CN: 设置3D位置
     * <p>
     * EN: set 3D location
     */
    public int setAvatarPosition(FUCoordinate3DData position, boolean resetPosition) {
        // With resetPosition false the instance moves, but the stored base position stays the
        // same, so later deltas add to the old base. With true the passed object itself becomes
        // the base.
        if (resetPosition) {
            mPosition = position;
        }
        return SDKController.setInstanceTargetPosition(getInstanceId(), position.getX(), position.getY(), position.getZ());
    }

    /**
     * CN: 设置角色大小
     * <p>
     * EN: Set role size
     */
    public int setAvatarScaleDelta(float delta, boolean resetScaleDelta) {
        // With resetScaleDelta false the scale is sent to the instance without updating the stored
        // value. The SDK result is returned as is.
        if (resetScaleDelta) {
            scaleDelta = delta;
        }
        return SDKController.setInstanceScaleDelta(getInstanceId(), delta);
    }


    public FUCoordinate3DData getPosition() {
        return mPosition;
    }

    public float getScaleDelta() {
        return scaleDelta;
    }

    /**
     * CN: 更新位置变化数据
     * <p>
     * EN: Update location change data
     */
    public void setAvatarPositionDelta(FUCoordinate3DData coordinate3D) {
        // Deltas add up onto the stored base. For example, a base of (1, 2, 3) plus (0.5, 0, -1)
        // sends (1.5, 2, 2) and stores it as the new base.
        float x = mPosition.getX() + coordinate3D.getX();
        float y = mPosition.getY() + coordinate3D.getY();
        float z = mPosition.getZ() + coordinate3D.getZ();
        setAvatarPosition(new FUCoordinate3DData(x, y, z), true);
    }

    /**
     * CN: 克隆数据
     * <p>
     * EN: Cloning data
     */
    public void clone(Avatar avatar) {
        // Merges into the current state rather than clearing it first. Bundle and animation
        // objects are shared with the source, and the listener is not copied. A null source does
        // nothing.
        if (avatar != null) {
            bundles.putAll(avatar.bundles);
            isLoaded = avatar.isLoaded;
            avatarId = avatar.avatarId;

            avatarColor.clone(avatar.avatarColor);
            avatarAnimation.clone(avatar.avatarAnimation);

            mPosition.clone(avatar.mPosition);
            scaleDelta = avatar.scaleDelta;

            scene = avatar.scene;
        }
    }


    /**
     * CN: 角色与数据的转换
     * <p>
     * EN: Conversion of roles and data
     */
    public interface AvatarParseProxy {
        String saveAvatarToJson(Avatar avatar);

        Avatar parseAvatarJson(String avatarId, String json, Scene scene);

    }

}
