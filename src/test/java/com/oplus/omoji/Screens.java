package com.oplus.omoji;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.fupta.render.GLTextureView;
import com.oplus.omoji.ui.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the host does for the avatar screens: shows MainActivity's GL surface, lets time pass,
 * asks for frames; and a person's taps and swipes.
 */
public final class Screens {
    private Screens() {
    }

    /**
     * The display hands MainActivity's GL view its surface (Robolectric never composites one),
     * unless the start already did.
     */
    static void showSurface(MainActivity main) {
        StartApp.surface(main.findViewById(R.id.gltv_main_gl_surface));
    }

    /** The resumed fragment of that class in MainActivity, or null. */
    static <T extends Fragment> T resumed(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isResumed() && !f.isHidden()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Runs the main looper (100 ms of its time a step) beside the GL thread until the condition holds (150 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 150000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The person swipes from the create card onto an avatar, taps Apply, then the menu's item at that position. */
    static void apply(MainActivity main, GLTextureView gl, int item) throws Exception {
        RecyclerView cards = main.findViewById(R.id.rv_avatar_bottom_recycler);
        swipe(cards, cards.getWidth() * 2 / 3, cards.getWidth() / 2, cards.getHeight() / 2);
        View apply = main.findViewById(R.id.bt_applyavatar);
        waitFor(() -> frame(gl) && apply.isShown());
        apply.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
    }

    /** Asks the GL view for a frame, as the camera does; always true. */
    static boolean frame(GLTextureView gl) {
        gl.requestRender();
        return true;
    }

    /** A finger down and up at the view's centre. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A finger dragging across the view from fromX to toX, in small steps, then resting there
     * before it lifts, so that the list is not flung on past the card it was dragged to.
     */
    static void swipe(View view, int fromX, int toX, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 25; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * Math.min(i, 10) / 10f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
