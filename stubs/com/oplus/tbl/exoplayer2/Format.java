// Stand-in for the video player SDK's com.oplus.tbl.exoplayer2.Format (a media track's format);
// only the audio values its callers read.
package com.oplus.tbl.exoplayer2;

public class Format {
    public final int sampleRate;
    public final int channelCount;

    public Format(int sampleRate, int channelCount) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }
}
