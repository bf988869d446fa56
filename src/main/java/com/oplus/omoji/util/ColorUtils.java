/*
 * Supplies two fixed palettes of twenty colors each, one as FuColor objects and one as OmojiColor
 * objects built from the same twenty RGB triples. Every call builds a new list, so a caller may
 * reorder or modify its copy without affecting later calls.
 */
package com.oplus.omoji.util;

import com.faceunity.fupta.scene.avatar.FuColor;
import com.oplus.omoji.entity.OmojiColor;

import java.util.ArrayList;
import java.util.List;

public class ColorUtils {
    /**
     * Returns twenty FuColor entries built from double RGB components. The first two and the
     * eleventh and twelfth entries are gray shades, and the rest are hues.
     */
    public static List<FuColor> getFuColorList(){
        List<FuColor> colorList = new ArrayList<>();
        colorList.add(new FuColor(153.0, 153.0, 153.0));
        colorList.add(new FuColor(109.0, 109.0, 109.0));
        colorList.add(new FuColor(233.0, 98.0, 68.0));
        colorList.add(new FuColor(239.0, 165.0, 77.0));
        colorList.add(new FuColor(237.0, 219.0, 58.0));
        colorList.add(new FuColor(160.0, 216.0, 89.0));
        colorList.add(new FuColor(97.0, 155.0, 233.0));
        colorList.add(new FuColor(147.0, 96.0, 229.0));
        colorList.add(new FuColor(234.0, 128.0, 68.0));
        colorList.add(new FuColor(235.0, 89.0, 106.0));
        colorList.add(new FuColor(193.0, 193.0, 193.0));
        colorList.add(new FuColor(111.0, 111.0, 111.0));
        colorList.add(new FuColor(161.0, 115.0, 234.0));
        colorList.add(new FuColor(116.0, 167.0, 236.0));
        colorList.add(new FuColor(237.0, 121.0, 96.0));
        colorList.add(new FuColor(155.0, 217.0, 74.0));
        colorList.add(new FuColor(254.0, 207.0, 88.0));
        colorList.add(new FuColor(237.0, 143.0, 91.0));
        colorList.add(new FuColor(241.0, 173.0, 92.0));
        colorList.add(new FuColor(239.0, 113.0, 128.0));
        return colorList;
    }
    /**
     * Each OmojiColor takes an RGB triple, three more integers and a trailing 0 or 1.
     */
    public static List<OmojiColor> getOmojiColorList(){
        List<OmojiColor> colorList = new ArrayList<>();
        // The first ten entries end in 1, and all except the first carry 0, 0, 0 as their second
        // triple.
        colorList.add(new OmojiColor(153, 153, 153, 14, 14, 14, 1));
        colorList.add(new OmojiColor(109, 109, 109, 0,   0, 0, 1));
        colorList.add(new OmojiColor(233, 98, 68,   0, 0, 0, 1));
        colorList.add(new OmojiColor(239, 165, 77,   0, 0, 0, 1));
        colorList.add(new OmojiColor(237, 219, 58,   0, 0, 0, 1));
        colorList.add(new OmojiColor(160, 216, 89,   0, 0, 0, 1));
        colorList.add(new OmojiColor(147, 96, 229,   0, 0, 0, 1));
        colorList.add(new OmojiColor(97, 155, 233,   0, 0, 0, 1));
        colorList.add(new OmojiColor(234, 128, 68,   0, 0, 0, 1));
        colorList.add(new OmojiColor(235, 89, 106,   0, 0, 0, 1));
        // From here to the end of the list, each entry repeats its own RGB as the second triple
        // and ends in 0.
        colorList.add(new OmojiColor(193, 193, 193,   193, 193, 193, 0));
        colorList.add(new OmojiColor(111, 111, 111,   111, 111, 111, 0));
        colorList.add(new OmojiColor(161, 115, 234,   161, 115, 234, 0));
        colorList.add(new OmojiColor(116, 167, 236,   116, 167, 236, 0));
        colorList.add(new OmojiColor(237, 121, 96,   237, 121, 96, 0));
        colorList.add(new OmojiColor(155, 217, 74,   155, 217, 74, 0));
        colorList.add(new OmojiColor(254, 207, 88,   254, 207, 88, 0));
        colorList.add(new OmojiColor(237, 143, 91,   237, 143, 91, 0));
        colorList.add(new OmojiColor(241, 173, 92,   241, 173, 92, 0));
        colorList.add(new OmojiColor(239, 113, 128,   239, 113, 128, 0));
        return colorList;
    }
}
