/*
 * Drives the render singletons through one avatar's life, with the test thread acting as the GL
 * thread. It writes a bundle catalogue, scene bundles and a head folder under a temporary root. It
 * then raises the surface, checks that no frame comes back before registration, and loads
 * resources, registers, loads the main scene and shows the head. Binding and the later hair edit
 * are awaited by pumping frames through renderUntil. The order register, scene, show, edit,
 * unregister is kept, and the last step leaves the shared kit unregistered again.
 */
package com.faceunity.fupta.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.faceunity.fupta.entity.FuLogLevel;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.scene.avatar.Avatar;
import com.faceunity.fupta.scene.avatar.AvatarEditKit;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.bundle.SceneCameraBundle;
import com.faceunity.fupta.scene.bundle.SceneColorBundle;
import com.faceunity.fupta.scene.bundle.SceneLightBundle;
import com.faceunity.fupta.scene.item.FuResourceManager;
import com.faceunity.fupta.task.FuGLTask;
import com.faceunity.fupta.task.FuTaskManager;
import com.faceunity.fupta.utils.FileUtil;
import com.oplus.omoji.authpack.authpack;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.util.converter.OmojiAvatarParseProxy2;
import com.oplus.omoji.util.converter.OmojiItemListParse;
import com.oplus.omoji.util.converter.OmojiResourcesProvider;
import com.oplus.omoji.util.converter.OmojiTabParseProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Shows a head's info.json through the render layer as the app drives it: resources and licence
 * as OmojiUtils.initFuLib, the main scene as MainActivity.initScene, edits as EmptyFragment and
 * TypeFragment, frames as BaseGLRender.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarRenderTest {
    /**
     * Gives each run a fresh directory, removed afterwards, so the Constant paths set below point
     * only at files this test wrote.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Fetched once; every surface, register, scene and frame call below goes to this same
     * instance.
     */
    private final FuRenderKit kit = FuRenderKit.getInstance();

    @Test
    public void showAvatarBindsTheItemsOfItsInfoJson() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File root = tmp.getRoot();
        // The Constant paths are static, so they are pointed at the temporary root before any
        // loader reads them; each ends in a slash because file names are appended directly.
        Constant.filePath = root + "/files/";
        Constant.shaderPath = root + "/files/shader/";
        Constant.localBundlePath = root + "/assets/";
        Constant.mDownloadBundlePath = root + "/download/assets/";
        // The catalogue has one face tab holding a head entry with one bundle and a hair entry
        // with two, so index 1 of the hair list is hair_02.
        FileUtil.writeFile(Constant.localBundlePath + "config.json", "[{\"title\":\"face\",\"subtype\":["
                + "{\"title\":\"head\",\"typename\":\"head\",\"material\":[{\"bundle\":\"head/head_01.bundle\"}]},"
                + "{\"title\":\"hair\",\"typename\":\"hair\",\"material\":[{\"bundle\":\"hair/hair_01.bundle\"},"
                + "{\"bundle\":\"hair/hair_02.bundle\"}]}]}]");
        FileUtil.writeFile(Constant.localBundlePath + "others/color.json", "{}");
        // Every bundle that the catalogue, the scene or the head names gets a file at its path,
        // whose content is just that path's text.
        for (String bundle : new String[]{"head/head_01.bundle", "hair/hair_01.bundle", "hair/hair_02.bundle",
                "camera/oppo_face_cam_100.bundle", "light/oppo_light_04.bundle", "others/controller_config.bundle"}) {
            FileUtil.writeFile(Constant.localBundlePath + bundle, "placeholder " + bundle);
        }
        // The avatar folder; its full path, trailing slash included, is what getAvatarId must
        // return later.
        String headDir = root + "/files/head/head_1/";
        FileUtil.writeFile(headDir + "info.json",
                "{\"head\":{\"bundle\":\"head/head_01.bundle\"},\"hair\":{\"bundle\":\"hair/hair_01.bundle\"}}");

        // GL surface up, as BaseGLRender.onSurfaceCreated/onSurfaceChanged; this thread is the GL thread.
        kit.onSurfaceCreated();
        // 1080 by 2201 is the render size that the bounding-box check compares against.
        kit.onSurfaceChanged(1080, 2201);

        // Not registered yet: no frame.
        assertNull(kit.renderFrame(cameraFrame()));

        // As OmojiUtils.initFuLib.
        FuResourceManager.getManager().loadResources(context, new OmojiResourcesProvider(),
                new OmojiItemListParse(), new OmojiTabParseProxy(), new OmojiAvatarParseProxy2());
        // The third register argument follows the running package name.
        boolean isOmoji = context.getPackageName().equals("com.oplus.omoji");
        assertTrue(kit.register(context, authpack.A(), isOmoji, true, FuLogLevel.FU_LOG_LEVEL_WARN, true));

        assertTrue(loadMainScene(context));
        assertTrue(AvatarRenderKit.getInstance().showAvatar(headDir, null, null));
        // showAvatar returns before the bind is seen, so frames are rendered until isAvatarBind
        // turns true.
        renderUntil(() -> AvatarRenderKit.getInstance().isAvatarBind());

        Avatar avatar = AvatarRenderKit.getInstance().getAvatar();
        assertEquals(headDir, avatar.getAvatarId());
        // Exactly two default bundles: the head and the hair named in info.json.
        assertEquals(2, avatar.getDefaultBundles().size());
        assertBound(avatar.getBundleByItemType("head"), "head/head_01.bundle");
        assertBound(avatar.getBundleByItemType("hair"), "hair/hair_01.bundle");
        float[] box = AvatarRenderKit.getInstance().getBoundingBoxScreenCoordinate();
        // The comparisons treat indices 0 and 2 as horizontal and 3 as vertical: the box must have
        // positive width and end inside the 1080 by 2201 surface.
        assertTrue(box[2] > box[0] && box[2] <= kit.getRenderWidth() && box[3] <= kit.getRenderHeight());

        // Editing, as EmptyFragment.initData and TypeFragment's icon grid.
        FuTaskManager.getManager().addTask(new FuGLTask("", new GLEvent(null) {
            @Override
            public void gLRun() {
                // Queued as a GL task, so it runs during a later frame on the GL thread rather
                // than here.
                AvatarEditKit.getInstance().startEdit();
            }
        }));
        // get(1) is the second hair bundle of the catalogue written above, hair_02.
        ItemBundle hair2 = FuResourceManager.getManager().getItemEntity("hair").getBundles().get(1);
        AvatarEditKit.getInstance().setBundle(hair2, null);
        // setBundle does not swap at once; frames run until the hair slot reports the new path.
        renderUntil(() -> "hair/hair_02.bundle".equals(avatar.getBundleByItemType("hair").getPath()));
        assertBound(avatar.getBundleByItemType("hair"), "hair/hair_02.bundle");
        // Replacing the loaded hair_01 with hair_02 must mark the avatar as changed.
        assertTrue(AvatarEditKit.getInstance().isAvatarChange());

        // Unregistered again: frames render nothing.
        kit.unregister();
        // After unregister, renderFrame gives null again, just as before registration.
        assertNull(kit.renderFrame(cameraFrame()));
    }

    /**
     * Builds the main scene with an all-zero RGBA background, the camera and light bundles written
     * earlier, and null for the last two arguments.
     */
    private boolean loadMainScene(Context context) {
        SceneColorBundle color = new SceneColorBundle();
        color.setRGBA(0, 0, 0, 0);
        return kit.loadMainScene(context, color, new SceneCameraBundle("camera/oppo_face_cam_100.bundle"),
                new SceneLightBundle("light/oppo_light_04.bundle"), null, null);
    }

    /**
     * 1280 × 720 × 3 / 2 = 1,382,400 zero bytes, the size of a 12-bit-per-pixel frame at that
     * resolution; the test never inspects its content.
     */
    private static InputRenderInfo cameraFrame() {
        return new InputRenderInfo(1, new byte[1280 * 720 * 3 / 2], 1280, 720, 2, true);
    }

    /** Frames as BaseGLRender.onDrawFrame runs them, until the condition holds (60 s at most). */
    private void renderUntil(Callable<Boolean> condition) throws Exception {
        // 60000 ms with a 10 ms pause per pass allows roughly 6000 frames before the timed-out
        // assertion fails.
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // One pass mirrors onDrawFrame: before-hook, render, then after-hook with the output
            // texture; a null output fails at once, since it means the kit rendered nothing.
            kit.renderFrameBefore();
            OutputRenderInfo out = kit.renderFrame(cameraFrame());
            assertNotNull(out);
            kit.renderFrameAfter(out.getTextureId());
            Thread.sleep(10);
        }
    }

    /**
     * Checks that the slot holds the expected path and is bound; the path doubles as the failure
     * message.
     */
    private static void assertBound(ItemBundle bundle, String path) {
        assertEquals(path, bundle.getPath());
        assertTrue(path, bundle.hasBind());
    }
}
