/*
 * Holds one post-enhancement BcapProcessor for an audio path, building it lazily from the audio
 * format and a BCP2 metadata frame and feeding it decoded audio buffers timestamped relative to
 * the start position. The enable flag is kept here as well, so a value set before the processor
 * exists is applied when it is built. Until initBcapProcessorIfNecessary succeeds, and again after
 * resetBcapProcessor, the feed methods do nothing.
 */
package com.oplus.tblplayer.ext.bcap;

import com.oplus.tbl.exoplayer2.Format;
import com.oplus.tblplayer.utils.LogUtil;
import com.oplus.tblplayer.utils.MetadataFrameEntry;

import java.nio.ByteBuffer;

public final class BcapAudioFrameProcessor {

    public static final String TAG = "BcapAudioFrameProcessor";

    private boolean bcapProcessorEnabled;

    public BcapAudioFrameProcessor(boolean capPostProcessorEnabled) {
        bcapProcessorEnabled = capPostProcessorEnabled;
        bcapProcessor = null;
    }

    public BcapProcessor getBcapProcessor() {
        return bcapProcessor;
    }

    public void resetBcapProcessor() {
        bcapProcessor = null;
    }

    public boolean getBcapProcessorEabled() {
        return bcapProcessorEnabled;
    }

    private BcapProcessor bcapProcessor;

    public void initBcapProcessorIfNecessary(Format format, MetadataFrameEntry bcap2Entry) {
        // Once built, later calls return here without looking at the format or entry again.
        if (bcapProcessor != null) {
            return;
        }
        if (format == null) {
            throw new IllegalStateException("Audio format is unknown while trying to init BCAP!");
        }
        // Throws if the native libraries failed to load.
        BcapProcessor processor = BcapProcessor.createPostProcessor();

        if (bcap2Entry != null) {
            // Throws unless the format is 44100 or 48000 Hz stereo.
            processor.init(format.sampleRate, format.channelCount);
            // Hands over the metadata buffer together with its current position and limit.
            processor.postEnhancePrepare(bcap2Entry.getData(), bcap2Entry.getData().position(),
                    bcap2Entry.getData().limit());
            LogUtil.d(TAG, "postEnhancePrepare bcp2 position: " + bcap2Entry.getData().position());
        } else {
            throw new IllegalStateException("BCP2 frame is not available!");
        }
        // Applies an enable state that may have been set before the processor existed.
        processor.enablePostEnhance(bcapProcessorEnabled);
        // Assigned only after setup completes, so a thrown exception leaves the field null and the
        // next call tries again.
        bcapProcessor = processor;
    }

    public void enablePostEnhance(boolean enabled) {
        LogUtil.d(TAG, "enablePostEnhance: " + enabled);
        if (bcapProcessor != null) {
            bcapProcessor.enablePostEnhance(enabled);
        }
        // Stored even when no processor exists yet, so one built later starts in this state.
        bcapProcessorEnabled = enabled;
    }

    public void feedProcessorWithAudioOnly(ByteBuffer audioBuffer, long frameTimeUs, long startPositionUs) {
        if (bcapProcessor != null) {
            // Timestamps are relative to the start position, e.g. 1500000 minus 1000000 gives
            // 500000 us; the metadata buffer is passed as null with zero position and limit.
            bcapProcessor.postEnhanceProcess(frameTimeUs - startPositionUs, audioBuffer, audioBuffer.position(),
                    audioBuffer.limit(), null, 0, 0);
        }
    }

    public void feedProcessorWithBcapAudio(ByteBuffer audioBuffer, long frameTimeUs, MetadataFrameEntry bcap2Entry,
                                    long startPositionUs) {
        if (bcapProcessor != null) {
            // bcap2Entry is dereferenced here, so it must be non-null whenever a processor exists.
            bcapProcessor.postEnhanceProcess(frameTimeUs - startPositionUs, audioBuffer, audioBuffer.position(),
                    audioBuffer.limit(), bcap2Entry.getData(), bcap2Entry.getData().position(), bcap2Entry.getData().limit());
        }
    }

}
