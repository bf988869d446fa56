package com.oplus.omoji;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.fupta.render.GLTextureView;
import com.oplus.omoji.ui.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): prepares the device as the host would, starts the app the way an
 * outside caller does (action com.oplus.omoji.main to GuideActivity, extra actionType from
 * -DactionType, default 0), follows GuideActivity, EmptyActivity and MainActivity as the code
 * routes it, runs the main looper until the screen settles, prints what the screen shows and
 * writes target/start-screen.png. Left out of the normal test run (pom.xml, profile "start").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static Activity sTop;
    private static final java.util.Set<Dialog> TAPPED = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());
    private static final java.util.Set<View> SURFACED = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** Prepares the device: cameras, a video encoder, permissions. */
    public static void prepareDevice() throws Exception {
        // The screen shown is the activity resumed last (an activity may recreate itself).
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.SYSTEM_ALERT_WINDOW);
        ShadowSettings.setCanDrawOverlays(true);
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        addCamera(cameras, "0", CameraCharacteristics.LENS_FACING_BACK);
        addCamera(cameras, "1", CameraCharacteristics.LENS_FACING_FRONT);
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("host.avc.encoder")
                .setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(avc)
                        .setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .build())
                .build());
    }

    private static class ActivityLifecycleCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            sTop = activity;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    private static void addCamera(CameraManager cameras, String id, int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(cameras).addCamera(id, characteristics);
    }

    /**
     * Starts GuideActivity as an outside caller does and follows the activities it starts; the
     * services that the app starts run, as on the device (Robolectric only records them).
     */
    public static Activity start(int actionType) {
        Intent intent = new Intent("com.oplus.omoji.main");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("actionType", actionType);
        Robolectric.buildActivity(GuideActivity.class, intent).setup();
        settle();
        agree();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent next; (next = app.getNextStartedActivity()) != null || (next = app.getNextStartedService()) != null; ) {
            Class<?> cls;
            try {
                cls = Class.forName(next.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            if (Service.class.isAssignableFrom(cls)) {
                Robolectric.buildService(cls.asSubclass(Service.class), next).create().startCommand(0, 1);
            } else {
                Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup();
            }
            settle();
            agree();
        }
        return sTop;
    }

    /**
     * A first start shows the guide sheet, then the privacy statement: a person taps their first
     * button (start, agree) to go on.
     */
    static void agree() {
        for (int i = 0; i < 3; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            Button first = dialog == null || !dialog.isShowing() || !TAPPED.add(dialog) ? null
                    : firstButton(dialog.getWindow().getDecorView());
            if (first == null) {
                return;
            }
            System.out.println("tap: " + first.getText());
            first.performClick();
            settle();
        }
    }

    private static Button firstButton(View view) {
        if (view instanceof Button && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = firstButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper (ten seconds of the app's time at least) beside the app's GL and task
     * threads until the screen is ready for what comes next: another activity or a service
     * started, the top one finishing, a dialog to answer, or the loading view gone and every shown
     * list filled (two minutes at most). Each pass hands the shown avatar GL views their surface, as the device's
     * compositor does once a window is laid out (the video player's GL view gets none: it needs
     * EGL10, which the host lacks).
     */
    public static void settle() {
        long deadline = System.currentTimeMillis() + 120000;
        for (int i = 0; i < 100 || !ready(); i++) {
            if (System.currentTimeMillis() > deadline) {
                System.out.println("not settled after two minutes");
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (sTop != null) {
                deliverSurfaces(sTop.getWindow().getDecorView());
            }
        }
    }

    private static boolean ready() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        if (sTop == null || sTop.isFinishing() || app.peekNextStartedActivity() != null || app.peekNextStartedService() != null) {
            return true;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View decor = dialog.getWindow().getDecorView();
            return !TAPPED.contains(dialog) && firstButton(decor) != null || filled(decor);
        }
        View loading = sTop.findViewById(R.id.loadingView);
        return (loading == null || !loading.isShown()) && filled(sTop.getWindow().getDecorView());
    }

    /** Whether every shown list in the view has its items. */
    private static boolean filled(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() == 0) {
            return false;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!filled(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void deliverSurfaces(View view) {
        if (view instanceof GLTextureView && view.isShown() && !((TextureView) view).isAvailable()
                && ((TextureView) view).getSurfaceTextureListener() != null && view.getWidth() > 0) {
            surface((TextureView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                deliverSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Hands the view its surface, once: a second one is a surface change, on which MainActivity
     * lays its card list out again (mid-swipe, that stopped the list wherever it was).
     */
    static void surface(TextureView view) {
        if (SURFACED.add(view)) {
            view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), view.getWidth(), view.getHeight());
        }
    }

    @Test
    public void start() throws Exception {
        if ("stdout".equals(System.getProperty("log"))) {
            ShadowLog.stream = System.out;
        }
        prepareDevice();
        Activity top = start(Integer.getInteger("actionType", 0));
        System.out.println("top activity: " + top.getClass().getName());
        if (top instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                System.out.println("fragment: " + f.getClass().getSimpleName() + (f.isHidden() ? " (hidden)" : ""));
            }
        }
        View root = top.getWindow().getDecorView();
        print(root);
        if (top instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    System.out.println("panel:");
                    print(((DialogFragment) f).getDialog().getWindow().getDecorView());
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Each dialog's window over the activity's, dimmed behind as the screen shows it (a covered
        // activity's dialogs are not seen).
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && owner(dialog) == top) {
                WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
                View decor = dialog.getWindow().getDecorView();
                if ((attrs.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (attrs.dimAmount * 255), 0, 0, 0));
                }
                Rect frame = new Rect();
                Gravity.apply(attrs.gravity, decor.getWidth(), decor.getHeight(), new Rect(0, 0, root.getWidth(), root.getHeight()), frame);
                canvas.save();
                canvas.translate(frame.left, frame.top);
                decor.draw(canvas);
                canvas.restore();
            }
        }
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** The activity whose window a dialog belongs to: its context, unwrapped. */
    private static Context owner(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof Button) {
            System.out.println("button: " + ((Button) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            System.out.println("list " + (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "")
                    + ": " + ((RecyclerView) view).getAdapter().getItemCount() + " items");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
