/*
 * Keeps only the directory or path last passed to either updateShowing and returns it from
 * getShowingDir, with clear resetting it to null. init and insertAvatar ignore their input,
 * getDirAndShow and getAvatarList return null, and getShowIndex returns 0.
 */
package com.faceunity.fupta.base.util;

import com.faceunity.fupta.base.FuManager;

import java.util.List;

public class AvatarDirManager implements FuManager.AvatarsManager {
    protected String showingDir;

    @Override
    public void clear() {
        showingDir = null;
    }

    @Override
    public void init(List<String> avatarList) {

    }

    @Override
    public void updateShowing(int oldIndex, String newDir) {
        showingDir = newDir;
    }

    @Override
    public void updateShowing(String newAvatarPath) {
        showingDir = newAvatarPath;
    }

    @Override
    public String getDirAndShow(int pNewIndex) {
        return null;
    }

    @Override
    public int getShowIndex() {
        return 0;
    }

    @Override
    public void insertAvatar(int position, String avatarPath) {

    }

    @Override
    public List<String> getAvatarList() {
        return null;
    }

    @Override
    public String getShowingDir() {
        return showingDir;
    }
}
