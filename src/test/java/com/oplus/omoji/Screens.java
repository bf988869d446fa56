package com.oplus.omoji;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.faceunity.fupta.render.GLTextureView;
import com.oplus.omoji.ui.MainActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What the host does for the avatar screens: shows MainActivity's GL surface, lets time pass. */
final class Screens {
    private Screens() {
    }

    /** The display hands MainActivity's GL view its surface (Robolectric never composites one). */
    static void showSurface(MainActivity main) {
        GLTextureView view = main.findViewById(R.id.gltv_main_gl_surface);
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), view.getWidth(), view.getHeight());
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
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 150000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
