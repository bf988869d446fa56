/*
 * Enum sets that label item types, scene slots and alpha colour types. getEnumName turns a
 * constant into the key string used in maps, for example "background" for SceneType.background.
 */
package com.faceunity.fupta.base.entity;

public abstract class LabelCollection {

    public enum ItemType {
        head,
        liplash,
        hair,
        face,
        eye,
        ear,
        mouth,
        nose,
        brow
    }

    public enum SceneType {
        camera,
        background,
        light,
    }


    public enum AlphaColorType {
        glass_alpha
    }



    public static String getEnumName(Enum enumClass) {
        return enumClass.name();
    }

}
