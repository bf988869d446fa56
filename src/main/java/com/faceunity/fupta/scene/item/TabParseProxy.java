/*
 * Parses a JSON string into the list of item tabs.
 */
package com.faceunity.fupta.scene.item;

import com.faceunity.fupta.entity.ItemTab;

import java.util.List;

public interface TabParseProxy {
    List<ItemTab> parseTabs(String jsonString);
}
