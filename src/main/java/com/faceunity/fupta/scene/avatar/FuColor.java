package com.faceunity.fupta.scene.avatar;

import java.util.Objects;

/**
 * An avatar colour: r, g, b, a in 0..255 and an intensity. A negative channel or intensity means
 * unset. The plain colour is the same at every intensity; subclasses interpolate.
 */
public class FuColor {
    protected double r = -1;
    protected double g = -1;
    protected double b = -1;
    protected double a = -1;
    protected double intensity = -1;
    protected String colorType;
    protected boolean isAttachColor;

    public FuColor() {
    }

    /**
     * An opaque colour.
     */
    public FuColor(double r, double g, double b) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = 255;
    }

    public double getR() {
        return r;
    }

    public void setR(double r) {
        this.r = r;
    }

    public double getG() {
        return g;
    }

    public void setG(double g) {
        this.g = g;
    }

    public double getB() {
        return b;
    }

    public void setB(double b) {
        this.b = b;
    }

    public double getA() {
        return a;
    }

    public void setA(double a) {
        this.a = a;
    }

    public double getIntensity() {
        return intensity;
    }

    public void setIntensity(double intensity) {
        this.intensity = intensity;
    }

    public String getColorType() {
        return colorType;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public boolean isAttachColor() {
        return isAttachColor;
    }

    public void setAttachColor(boolean attachColor) {
        isAttachColor = attachColor;
    }

    /**
     * The colour to apply at the given intensity.
     */
    public FuColor getColor(double intensity) {
        return this;
    }

    /**
     * Recomputes the cached channels at the current intensity.
     */
    public void colorRepair() {
        getColor(intensity);
    }

    public FuColor copy() {
        FuColor result = new FuColor();
        copy(result);
        result.setColorType(colorType);
        return result;
    }

    /**
     * Copies this colour's channels, intensity and attach flag into the given colour.
     */
    public void copy(FuColor color) {
        color.setR(r);
        color.setG(g);
        color.setB(b);
        color.setA(a);
        color.setIntensity(intensity);
        color.setAttachColor(isAttachColor);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FuColor fuColor = (FuColor) o;
        return r == fuColor.r && g == fuColor.g && b == fuColor.b && a == fuColor.a;
    }

    @Override
    public int hashCode() {
        return Objects.hash(r, g, b, a);
    }

    @Override
    public String toString() {
        return "FuColor{" + "colorType=" + colorType + ",r=" + r + ",g=" + g + ",b=" + b + ",a=" + a
                + ",intensity=" + intensity + ",isAttachColor=" + isAttachColor + '}';
    }
}
