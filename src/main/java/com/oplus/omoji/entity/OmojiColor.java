/*
 * Color value that subclasses FuColor. It stores six ints given at construction, exposes them
 * through read-only getters, and keeps a mutable type. The six-argument constructor leaves type at
 * its default, while the seven-argument one sets it explicitly. No value is range-checked.
 */
package com.oplus.omoji.entity;

import com.faceunity.fupta.scene.avatar.FuColor;

public class OmojiColor extends FuColor {

    private int sr;
    private int sg;
    private int sb;
    private int er;
    private int eg;
    private int eb;
    /**
     * Default used when the six-argument constructor is chosen.
     */
    private int type = 2;

    public OmojiColor(int sr, int sg, int sb, int er, int eg, int eb) {
        this.sr = sr;
        this.sg = sg;
        this.sb = sb;
        this.er = er;
        this.eg = eg;
        this.eb = eb;
    }

    public OmojiColor(int sr, int sg, int sb, int er, int eg, int eb, int type) {
        this.sr = sr;
        this.sg = sg;
        this.sb = sb;
        this.er = er;
        this.eg = eg;
        this.eb = eb;
        this.type = type;
    }

    public int getSr() {
        return sr;
    }

    public int getSg() {
        return sg;
    }

    public int getSb() {
        return sb;
    }

    public int getEr() {
        return er;
    }

    public int getEg() {
        return eg;
    }

    public int getEb() {
        return eb;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


}
