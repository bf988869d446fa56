/*
 * Java side of a native BCAP audio processor, created through two factories that check the native
 * library is loaded and choose capture-analysis or post-enhancement mode. init validates the audio
 * configuration and creates the native instance, whose handle is kept in nativeInstance. The
 * camera-facing flag is stored and sent to native code either at init or at once if init has
 * already run. Most remaining methods are native entry points, and finalize calls nativeDestroy
 * when the object is collected.
 */
package com.oplus.tblplayer.ext.bcap;

import java.nio.ByteBuffer;

public final class BcapProcessor {

    private static final int BCAP_MODE_CAPTURE_ANALYSIS = 0x02;
    private static final int BCAP_MODE_POST_ENHANCEMENT = 0x03;

    /**
     * Fixed at construction and passed to nativeInit to select the native mode.
     */
    private final int mode;
    /**
     * Zero until init runs; setCameraFacing uses this to decide whether it can push the setting to
     * native code.
     */
    private long nativeInstance;
    /**
     * Both dump flags are only passed to nativeInit and are not changed by the shown code.
     */
    private boolean dumpMetadata = false;
    private boolean dumpAudio = false;

    private boolean isSelfieCamera;

    /**
     * Private, so instances come only from the factories, which check the library first.
     */
    private BcapProcessor(int mode) {
        this.mode = mode;
    }

    /**
     * Init bcap processor.
     */
    public void init(int sampleRate, int channelCount) {
        // Only 48000 or 44100 Hz with exactly two channels passes, e.g. 48000 Hz mono throws
        // before any native call.
        if (!(sampleRate == 48000 || sampleRate == 44100) || channelCount != 2) {
            throw new IllegalStateException("Unsupported audio config: "
                    + "rate " + sampleRate
                    + " channel " + channelCount);
        }
        nativeInstance = nativeInit(mode, sampleRate, channelCount, dumpMetadata, dumpAudio);
        // Pushes the facing that was stored before the native instance existed.
        setSelfie(isSelfieCamera);
    }

    /**
     * Set camera facing. Applied to the native processor right away if it is already initialized,
     * otherwise on init.
     */
    public void setCameraFacing(boolean isSelfieCamera) {
        this.isSelfieCamera = isSelfieCamera;
        if (nativeInstance != 0) {
            setSelfie(isSelfieCamera);
        }
    }

    @Override
    protected void finalize() {
        // Runs at garbage collection, including for a processor whose init never ran.
        nativeDestroy();
    }

    /**
     * Returns the mode this processor was created with: capture analysis or post enhancement.
     */
    public int getMode() {
        return mode;
    }

    public static BcapProcessor createAnalyzer() {
        if (!BcapLibrary.isAvailable()) {
            throw new IllegalStateException("Failed to load native bcap libraries.");
        }
        return new BcapProcessor(BCAP_MODE_CAPTURE_ANALYSIS);
    }
    public static BcapProcessor createPostProcessor() {
        if (!BcapLibrary.isAvailable()) {
            throw new IllegalStateException("Failed to load native bcap libraries.");
        }
        return new BcapProcessor(BCAP_MODE_POST_ENHANCEMENT);
    }

    private native long nativeInit(int mode, int sampleRate, int channelConfig, boolean metadataDump, boolean audioDump);
    public native int preSummarize(ByteBuffer bcap1, int pos);
    public native int postEnhancePrepare(ByteBuffer bcap2, int pos, int len);
    public native int preAnalyze(long ptsInUs, ByteBuffer aBuff, int aPos, int aLimit, ByteBuffer bBuff, int bPos);
    public native int postEnhanceProcess(long ptsInUs, ByteBuffer aBuff, int aPos, int aLimit, ByteBuffer bBuff, int bPos, int bLimit);
    public native void nativeDestroy();
    public native int estimateSummaryLen();
    public native void enableMetaLog(boolean enable);
    public native void enablePostEnhance(boolean enable);
    private native void setSelfie(boolean isSelfieCamera);
}
