/*
 * Builds a recorder behind the IRecord interface, chosen by a RecordType and a file path. The
 * Builder collects the settings through setters, and create() checks the file extension before it
 * constructs the video or GIF helper.
 */
package com.faceunity.fupta.base.extension;

import com.faceunity.fupta.base.extension.record.GifRecordHelper;
import com.faceunity.fupta.base.extension.record.VideoRecordHelper;
import com.faceunity.fupta.base.extension.record.inter.IRecord;

/**
 * 录制文件创建工厂类
 */
public class RecordCreateFactory {
    public enum RecordType {
        VIDEO(0),
        GIF(1);

        RecordType(int value) {
            this.value = value;
        }

        /**
         * Each constant carries a numeric code (VIDEO 0, GIF 1), which nothing in this factory
         * reads.
         */
        int value;
    }

    public static class Builder {
        private RecordType recordType = RecordType.VIDEO;
        private String filePath;

        /**
         * If setScale is never called, this keeps Java's float default of 0, and that value is
         * passed straight to the video helper.
         */
        private float outScale;
        private int xOffset;
        private int yOffset;

        public void setRecordType(RecordType recordType) {
            this.recordType = recordType;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setScale(float outScale) {
            this.outScale = outScale;
        }

        public void setyOffset(int yOffset) {
            this.yOffset = yOffset;
        }

        public void setxOffset(int xOffset) {
            this.xOffset = xOffset;
        }

        /**
         * 创建录制辅助帮助类
         *
         * @return 录制帮助类
         */
        public IRecord create() {
            // The file path must be set before create() is called, because a null path throws
            // NullPointerException at the endsWith check.
            if (recordType == RecordType.VIDEO) {
                // Only ".mp4" or ".MP4" is accepted, so a mixed-case ending such as ".Mp4" is
                // rejected. The offsets are passed with y before x, matching the helper's
                // constructor order.
                if (filePath.endsWith(".mp4") || filePath.endsWith(".MP4")) {
                    return new VideoRecordHelper(filePath, outScale, yOffset, xOffset);
                }
                throw new IllegalArgumentException("filepath must end with .mp4");
            }
            // Any type other than VIDEO takes this branch, and only a lowercase ".gif" ending is
            // accepted.
            if (filePath.endsWith(".gif")) {
                return new GifRecordHelper(filePath);
            } else {
                throw new IllegalArgumentException("filepath must end with .gif");
            }
        }
    }
}
