/*
 * Runs the AOD GIF recording path end to end under Robolectric. It points the Constant paths at a
 * temporary folder and writes a minimal config and the bundle files. It then brings up
 * FuRenderKit, loads resources, registers, loads a scene and shows an avatar. Next it starts an
 * animation, reads its frame count, stops all animations, records a GIF, and checks the written
 * file's frame count and width. renderUntil and renderUntilNotNull await each asynchronous step by
 * driving frames on the test thread until a condition holds, so that thread also acts as the GL
 * thread.
 */
package com.faceunity.fupta.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.faceunity.fupta.entity.FuLogLevel;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventCallBack;
import com.faceunity.fupta.record.FuRecordKit;
import com.faceunity.fupta.record.OppoQuickRecordMatrix;
import com.faceunity.fupta.record.RecordCallBack;
import com.faceunity.fupta.scene.FuSceneCacheManager;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.faceunity.fupta.scene.bundle.AnimationBundle;
import com.faceunity.fupta.scene.bundle.SceneCameraBundle;
import com.faceunity.fupta.scene.bundle.SceneColorBundle;
import com.faceunity.fupta.scene.bundle.SceneLightBundle;
import com.faceunity.fupta.scene.item.FuResourceManager;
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
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

/**
 * Records the avatar's AOD animation as a GIF the way AODFragment.initRecordHelper does
 * (FuRecordKit.quickRecordAvatarAnimation with OppoQuickRecordMatrix, GIF type), with resources
 * and licence as OmojiUtils.initFuLib and frames as BaseGLRender.
 */
@RunWith(RobolectricTestRunner.class)
public class AodGifRecordTest {
    /**
     * Deleted after the test, so each run starts with empty file and download folders.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A singleton shared by every step; all of its render calls run on the test thread.
     */
    private final FuRenderKit kit = FuRenderKit.getInstance();

    @Test
    public void quickRecordAvatarAnimationWritesAGifOfTheAnimationFrames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File root = tmp.getRoot();
        // Every Constant path points inside the temporary folder, so the library looks only at the
        // files written below.
        Constant.filePath = root + "/files/";
        Constant.shaderPath = root + "/files/shader/";
        Constant.localBundlePath = root + "/assets/";
        Constant.mDownloadBundlePath = root + "/download/assets/";
        // A config with one face tab, holding one head subtype with one material bundle.
        FileUtil.writeFile(Constant.localBundlePath + "config.json", "[{\"title\":\"face\",\"subtype\":["
                + "{\"title\":\"head\",\"typename\":\"head\",\"material\":[{\"bundle\":\"head/head_01.bundle\"}]}]}]");
        FileUtil.writeFile(Constant.localBundlePath + "others/color.json", "{}");
        // Writes a file at each bundle path the test uses: the head, camera, light, controller
        // config and AOD animation.
        for (String bundle : new String[]{"head/head_01.bundle", "camera/oppo_face_cam_100.bundle",
                "light/oppo_light_04.bundle", "others/controller_config.bundle", "ani/aod/ani_oppo_head_k1.bundle"}) {
            FileUtil.writeFile(Constant.localBundlePath + bundle, "placeholder " + bundle);
        }
        String headDir = root + "/files/head/head_1/";
        // The avatar directory that showAvatar loads, naming the head bundle written above.
        FileUtil.writeFile(headDir + "info.json", "{\"head\":{\"bundle\":\"head/head_01.bundle\"}}");

        // A fresh GL surface, as BaseGLRender after an earlier context went away: this thread is
        // the GL thread.
        kit.onSurfaceDestroy(true);
        kit.onSurfaceCreated();
        kit.onSurfaceChanged(1080, 2201);
        FuResourceManager.getManager().loadResources(context, new OmojiResourcesProvider(),
                new OmojiItemListParse(), new OmojiTabParseProxy(), new OmojiAvatarParseProxy2());
        assertTrue(kit.register(context, authpack.A(), context.getPackageName().equals("com.oplus.omoji"),
                true, FuLogLevel.FU_LOG_LEVEL_WARN, true));
        SceneColorBundle color = new SceneColorBundle();
        // A fully transparent background colour.
        color.setRGBA(0, 0, 0, 0);
        assertTrue(kit.loadMainScene(context, color, new SceneCameraBundle("camera/oppo_face_cam_100.bundle"),
                new SceneLightBundle("light/oppo_light_04.bundle"), null, null));
        assertTrue(AvatarRenderKit.getInstance().showAvatar(headDir, null, null));
        // Drives frames until the avatar reports bound; the loop returns at once if it already is.
        renderUntil(() -> AvatarRenderKit.getInstance().isAvatarBind());

        // AODFragment: the selected AOD animation plays, then "Next" stops every animation and
        // records it.
        AvatarRenderKit.getInstance().startAnimation(new AnimationBundle(AnimationBundle.AnimationNode.DEFAULT.name,
                "ani/aod/ani_oppo_head_k1.bundle", true, 20), null);
        AnimationBundle playing = renderUntilNotNull(() -> AvatarRenderKit.getInstance().getAvatar()
                .getAvatarAnimation().getAnimation(AnimationBundle.AnimationNode.DEFAULT.name));
        // The animation's frame count in the main scene instance, which the GIF's length is
        // checked against.
        int frameCount = playing.getInstanceAnimationFrameNumber(FuSceneCacheManager.getMainSceneInstance());
        assertTrue(frameCount > 1);
        // Set by the callback once the stop event finishes; the render loop waits for it.
        AtomicReference<Boolean> stopped = new AtomicReference<>(false);
        AvatarRenderKit.getInstance().stopAllAnimation(new GLEventCallBack() {
            @Override
            public void onEventFinish(GLEvent event) {
                stopped.set(true);
            }
        });
        renderUntil(stopped::get);

        String targetPath = Constant.filePath + "aod.gif";
        AtomicReference<String> result = new AtomicReference<>();
        RecordCallBack callBack = new RecordCallBack() {
            @Override
            public void onRecordResult(boolean success, String file) {
                result.set(success + " " + file);
            }

            @Override
            public void onStartRecord(String targetPath) {
            }
        };
        FuRecordKit.getHelper().setRecordMatrix(new OppoQuickRecordMatrix());
        // The result arrives only through the callback, so frames are rendered below until it is
        // set.
        FuRecordKit.getHelper().quickRecordAvatarAnimation(25, 80, 80, targetPath,
                null, null, callBack, FuRecordKit.RecordType.GIF);
        renderUntil(() -> result.get() != null);
        // The callback must report success for exactly the requested path.
        assertEquals("true " + targetPath, result.get());

        // GifRecord never encodes frame 0, so the file holds every later frame of the animation.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new File(targetPath)));
        // getNumImages(true) scans the whole file to count its frames.
        assertEquals(frameCount - 1, reader.getNumImages(true));
        assertEquals(80, reader.getWidth(0));
    }

    /** Frames as BaseGLRender.onDrawFrame runs them, until the condition holds (60 s at most). */
    private void renderUntil(Callable<Boolean> condition) throws Exception {
        renderUntilNotNull(() -> condition.call() ? Boolean.TRUE : null);
    }

    /**
     * Calls value before each frame and returns its first non-null result. The assertion fails the
     * test once 60 seconds pass without one.
     */
    private <T> T renderUntilNotNull(Callable<T> value) throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        T result;
        while ((result = value.call()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            kit.renderFrameBefore();
            // Each frame passes an all-zero input buffer of 1280 * 720 * 3 / 2 = 1,382,400 bytes.
            OutputRenderInfo out = kit.renderFrame(new InputRenderInfo(1, new byte[1280 * 720 * 3 / 2], 1280, 720, 2, true));
            // Passes texture 0 when no output came back.
            kit.renderFrameAfter(out == null ? 0 : out.getTextureId());
            // Waits 10 ms per frame, so the loop runs at most about 6,000 frames before the
            // deadline.
            Thread.sleep(10);
        }
        return result;
    }
}
