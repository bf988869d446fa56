// Stand-in for the video player SDK's com.oplus.tblplayer.utils.MetadataFrameEntry: one timed
// metadata frame of a media stream.
package com.oplus.tblplayer.utils;

import java.nio.ByteBuffer;

public class MetadataFrameEntry {
    private final ByteBuffer data;

    public MetadataFrameEntry(ByteBuffer data) {
        this.data = data;
    }

    public ByteBuffer getData() {
        return data;
    }
}
