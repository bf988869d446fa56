/*
 * Serializable description of a material pack zip: its file path, MD5 string, size, update type
 * and a version string. The constructor fills every field except omojiVersion, which stays null
 * until setOmojiVersion is called. Because size is an int, its type caps it at Integer.MAX_VALUE.
 */
package com.oplus.omoji.entity;

import java.io.Serializable;

public class OmojiMaterialPackDto implements Serializable {

    /**
     * Fixes the identity of the serialized form, so stored instances remain readable as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = -2062781401904016737L;

    private String omojiVersion;
    private String zipFilePath;
    private String md5;
    private int size;
    private int updateType;

    public OmojiMaterialPackDto(String filePath, String fileMd5, int dataSize, int zipUpdateType) {
        zipFilePath = filePath;
        md5 = fileMd5;
        size = dataSize;
        updateType = zipUpdateType;
    }

    public String getOmojiVersion() {
        return omojiVersion;
    }

    public void setOmojiVersion(String omojiVersion) {
        this.omojiVersion = omojiVersion;
    }

    public String getZipFilePath() {
        return zipFilePath;
    }

    public void setZipFilePath(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }
}
