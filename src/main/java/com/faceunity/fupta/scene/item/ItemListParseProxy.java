/*
 * Parses item and color JSON into item groups, and lists colors matched to a hair color.
 */
package com.faceunity.fupta.scene.item;

import com.faceunity.fupta.entity.ItemGroupEntity;
import com.faceunity.fupta.scene.avatar.FuColor;

import java.util.List;

public interface ItemListParseProxy {
    List<ItemGroupEntity> parseItems(String jsonString, String colorsJson);

    List<FuColor> getSyncColor(FuColor hairColor);
}
