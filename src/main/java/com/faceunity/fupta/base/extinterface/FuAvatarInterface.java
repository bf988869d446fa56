/*
 * Contract for an avatar description. Items and colors are keyed by type string, with read, write
 * and clear access, saving to an output path, copying through a color converter, comparison with
 * another avatar, and its directory, age and gender.
 */
package com.faceunity.fupta.base.extinterface;

import com.faceunity.fupta.base.FuAvatar;
import com.faceunity.fupta.base.FuColor;
import com.faceunity.fupta.base.FuItem;
import com.faceunity.fupta.base.extension.converter.inter.FuColorConverterInterface;

public interface FuAvatarInterface {
    FuItem getItem(String type);

    void setColor(final String type, FuColor color);

    void clear();

    void save(String outputPath);

    FuColor getColor(String type);

    boolean setItem(final String type,FuItem item);

    FuAvatar copy(FuColorConverterInterface converter);

    boolean isDifferent(final FuAvatar other);

    String getDir();

    int getAge();

    int getGender();
}
