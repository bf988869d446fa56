/*
 * Decides frame by frame whether a video frame is rendered, so that playback is thinned to 24 fps,
 * 30 fps or half the source rate, and snaps presentation times onto the target rate's grid.
 * initialize picks the policy and setRealFps supplies the source rate; both clear dstFps and
 * recompute it through updateDstFpsInternal, and until both are known every frame renders. For the
 * fixed-rate policies, canRender works out the frame's slot index at dstFps, and doRender must
 * follow an actual render to record that slot, so later frames rounding to the same slot are
 * dropped.
 */
package com.oplus.tbl.exoplayer2.video;

import com.oplus.tbl.exoplayer2.util.Log;

public class MiniViewDropFrameManager implements DropFrameManager {
    private static final String TAG = "MiniViewDropFrameManager";

    public static final int MINI_VIEW_DROP_FRAME_POLICY_NONE = 0;
    public static final int MINI_VIEW_DROP_FRAME_POLICY_FORCE_24FPS = 1;
    public static final int MINI_VIEW_DROP_FRAME_POLICY_FORCE_30FPS = 2;
    public static final int MINI_VIEW_DROP_FRAME_POLICY_FORCE_HALF_FPS = 3;

    private int dropFramePolicy = MINI_VIEW_DROP_FRAME_POLICY_NONE;

    private float realFps = -1;
    private float dstFps = -1;

    private long lastRenderIndex = -1;
    private long willRenderIndex = -1;

    /**
     * 初始化控制策略
     * @param policy 具体策略
     */
    @Override
    public void initialize(int policy) {
        Log.d(TAG, "Initialize policy:" + policy);
        // Repeating the current policy returns early, so the render indices and dstFps are left as
        // they are.
        if (policy == dropFramePolicy) {
            Log.d(TAG, "initialize with same policy:" + policy);
            return;
        }
        // Clearing the indices keeps a slot recorded under the previous policy from suppressing
        // the next frame.
        dstFps = -1;
        dropFramePolicy = policy;
        willRenderIndex = -1;
        lastRenderIndex = -1;
        updateDstFpsInternal();
    }

    /**
     * @return 当前实现是否可用，小窗视频处理
     */
    @Override
    public boolean isAvailable() {
        return dropFramePolicy != MINI_VIEW_DROP_FRAME_POLICY_NONE;
    }

    /**
     * 设置原始帧率
     * @param fps 原始帧率
     */
    @Override
    public void setRealFps(float fps) {
        // Non-positive or unchanged rates are ignored, so the last valid rate and its dstFps
        // remain in use.
        if (fps <= 0 || fps == realFps) {
            Log.d(TAG, "SetRealFps invalid fps:" + fps);
            return;
        }
        realFps = fps;
        dstFps = -1;
        updateDstFpsInternal();
    }

    /**
     * 判断该帧是否应该渲染
     * @param frameTimeUs 帧pts
     * @return 本帧是否应该渲染
     */
    @Override
    public boolean canRender(long frameTimeUs) {
        if (realFps <= 0 || dstFps <= 0) {
            return true;
        }
        switch (dropFramePolicy) {
            case MINI_VIEW_DROP_FRAME_POLICY_FORCE_24FPS:
            case MINI_VIEW_DROP_FRAME_POLICY_FORCE_30FPS:
                // A source already at or below the target has nothing to drop.
                if (realFps <= dstFps) {
                    return true;
                }
                // Slot index at the target rate; at 60 fps with dstFps 24, frames at 0, 16667,
                // 33333 and 50000 us map to slots 0, 0, 1 and 1, so once a frame from a slot is
                // rendered the next frame in that slot is refused.
                willRenderIndex = Math.round((double) frameTimeUs * dstFps / 1e6);
                return willRenderIndex != lastRenderIndex;
            case MINI_VIEW_DROP_FRAME_POLICY_FORCE_HALF_FPS:
                // This local shadows the field, so doRender records nothing for this policy; the
                // parity of the index at the source rate keeps every other frame, e.g. at 30 fps
                // 33333 us gives 1 (dropped) and 66667 us gives 2 (kept).
                long willRenderIndex = Math.round((double) frameTimeUs * realFps / 1e6);
                return willRenderIndex % 2 == 0;
            case MINI_VIEW_DROP_FRAME_POLICY_NONE:
            default:
                return true;
        }
    }

    /**
     * 调用渲染后的回调
     */
    @Override
    public void doRender() {
        switch (dropFramePolicy) {
            case MINI_VIEW_DROP_FRAME_POLICY_FORCE_24FPS:
            case MINI_VIEW_DROP_FRAME_POLICY_FORCE_30FPS:
                // Remembers the slot just shown; canRender compares against it to reject further
                // frames in that slot.
                lastRenderIndex = willRenderIndex;
                break;
            case MINI_VIEW_DROP_FRAME_POLICY_FORCE_HALF_FPS:
            case MINI_VIEW_DROP_FRAME_POLICY_NONE:
            default:
                break;
        }
    }

    /**
     * 处理完渲染后，需要调整下一帧PTS信息调用
     * @param presentTimeUs 原始PTS
     * @return 处理后的PTS
     */
    @Override
    public long adjustPresentTimeUs(long presentTimeUs) {
        if (dropFramePolicy == MINI_VIEW_DROP_FRAME_POLICY_NONE) {
            return presentTimeUs;
        }
        if (realFps <= 0 || dstFps <= 0 || realFps <= dstFps) {
            return presentTimeUs;
        }
        // Rounds the time to the nearest slot and converts back, e.g. dstFps 24 and 50000 us give
        // index 1 and 41666 us.
        long index = Math.round((double) presentTimeUs * dstFps / 1e6);
        return (long) (index * 1000 * 1000 / dstFps);
    }

    /**
     * dstFps stays -1 when the source rate does not exceed the fixed target, which makes canRender
     * and adjustPresentTimeUs pass frames through unchanged.
     */
    private void updateDstFpsInternal() {
        if (realFps <= 0) {
            Log.d(TAG, "UpdateDstFpsInternal invalid realFps:" + realFps);
            return;
        }
        dstFps = -1;
        switch (dropFramePolicy) {
            case MINI_VIEW_DROP_FRAME_POLICY_FORCE_24FPS:
                if (realFps > 24) {
                    dstFps = 24;
                }
                break;
            case MINI_VIEW_DROP_FRAME_POLICY_FORCE_30FPS:
                if (realFps > 30) {
                    dstFps = 30;
                }
                break;
            case MINI_VIEW_DROP_FRAME_POLICY_FORCE_HALF_FPS:
                // Half rate is fractional when needed, e.g. 25 fps gives 12.5.
                dstFps = realFps / 2;
                break;
            default:
                break;
        }
    }
}
