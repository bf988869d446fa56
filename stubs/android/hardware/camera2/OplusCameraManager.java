// Stand-in for the system image's android.hardware.camera2.OplusCameraManager (the camera
// framework's extension that draws an avatar into the video-call camera stream). No camera
// pipeline runs on this host: it keeps the avatar description last set, which the stream would
// show ("init" resets, "null" clears).
package android.hardware.camera2;

public class OplusCameraManager {
    private static volatile String sOmojiJson;

    public static void setOmojiJson(String json) {
        sOmojiJson = json;
    }

    /** For tests only: what the camera stream is set to show. */
    public static String getOmojiJson() {
        return sOmojiJson;
    }
}
