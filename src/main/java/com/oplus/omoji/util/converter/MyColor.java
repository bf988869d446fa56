/*
 * Represents a colour as three RGBA anchor lists, left, mid and right, each holding R, G, B, A at
 * indices 0 to 3, and turns an intensity into one colour by linear interpolation between them.
 * getColor is the entry point. For an attached colour it first asks the parent colour for its
 * current value, writes that value into one anchor and rebuilds the missing anchor. getFuColor
 * then interpolates and caches the result in the inherited r, g, b, a fields. While those fields
 * are still negative, the channel getters fall back to the mid anchor, and the copy methods carry
 * all of this state across.
 */
package com.oplus.omoji.util.converter;

import android.text.TextUtils;

import com.faceunity.fupta.scene.avatar.FuColor;
import com.oplus.omoji.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class MyColor extends FuColor {
    // 父类颜色在当前集合中排第几
    private int parentColorIndex = -1;
    // 缺失颜色的位置（0:left 1:mid 2:right）
    private int emptyColorPosition = -1;
    /**
     * Anchors are read by index 0..3 in RGBA order, so getColor needs at least four entries in
     * every anchor it touches. An anchor made entirely of -1 marks the slot the parent colour is
     * copied into.
     */
    protected List<Double> left;
    protected List<Double> right;
    protected List<Double> mid;

    /**
     * Keyed colours linked to this one; the no-argument copy clones each entry and sets the new
     * copy as its parent.
     */
    protected HashMap<String, MyColor> sync;

    // 如果是附属色 指向父色
    protected MyColor parent;

    /**
     * Channel positions inside each anchor list.
     */
    public static final int R_INDEX = 0;
    public static final int G_INDEX = 1;
    public static final int B_INDEX = 2;
    public static final int A_INDEX = 3;

    /**
     * Only stored, copied and printed in this class.
     */
    private boolean sync_lerp;

    public int getParentColorIndex() {
        return parentColorIndex;
    }

    public void setParentColorIndex(int parentColorIndex) {
        this.parentColorIndex = parentColorIndex;
    }

    public int getEmptyColorPosition() {
        return emptyColorPosition;
    }

    public void setEmptyColorPosition(int emptyColorPosition) {
        this.emptyColorPosition = emptyColorPosition;
    }

    public void setParent(MyColor color) {
        this.parent = color;
    }

    public List<Double> getLeft() {
        return left;
    }

    public void setLeft(List<Double> left) {
        this.left = left;
    }

    public List<Double> getRight() {
        return right;
    }

    public void setRight(List<Double> right) {
        this.right = right;
    }

    public List<Double> getMid() {
        return mid;
    }

    public void setMid(List<Double> mid) {
        this.mid = mid;
    }

    public HashMap<String, MyColor> getSync() {
        return sync;
    }

    public void setSync(HashMap<String, MyColor> sync) {
        this.sync = sync;
    }

    /**
     * True only when all three anchors are null or empty; getFuColor then reuses the cached r, g,
     * b, a instead of interpolating.
     */
    public boolean isEmpty() {
        return (left == null || left.isEmpty()) && (mid == null || mid.isEmpty()) && (right == null || right.isEmpty());
    }

    public MyColor getParent() {
        return parent;
    }

    public boolean isSync_lerp() {
        return sync_lerp;
    }

    public void setSync_lerp(boolean sync_lerp) {
        this.sync_lerp = sync_lerp;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode use only the three anchor lists, so two colours with different
        // intensity, type or cached channels can still be equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MyColor myColor = (MyColor) o;
        return Objects.equals(this.left, myColor.left) && Objects.equals(this.right, myColor.right) && Objects.equals(mid, myColor.mid);
    }


    @Override
    public double getA() {
        // A negative channel means it is not yet resolved; it is filled from mid here and kept
        // once it is non-negative.
        if (a < 0) {
            this.a = getAlpha(A_INDEX);
        }
        return super.getA();
    }

    @Override
    public double getB() {
        if (b < 0) {
            this.b = getValue(B_INDEX);
        }
        return super.getB();
    }

    /**
     * Returns the mid entry for a channel only at the neutral intensity (-1 or 0.5). The check
     * index < size - 1 means a four-entry mid yields R, G and B but never index 3. Any other case
     * returns -1, so the caller's field stays unresolved and is retried on the next read.
     */
    private Double getValue(int index) {
        if (intensity == -1 || intensity == 0.5) {
            if (mid != null && !mid.isEmpty() && index < mid.size() - 1) {
                return mid.get(index);
            }
        }
        return -1.0d;
    }

    /**
     * For a four-entry mid such as [200, 100, 50, 255] at intensity -1, index 3 fails the size
     * check, and the alpha becomes 127 for colorType glass_color and 255 otherwise, whatever
     * mid[3] holds. At other intensities it returns -1.
     */
    private Double getAlpha(int index) {
        if (intensity == -1 || intensity == 0.5) {
            if (mid != null && !mid.isEmpty() && index < mid.size() - 1) {
                return mid.get(index);
            }
        } else {
            return -1.0d;
        }
        // 修改透明值
        return TextUtils.equals("glass_color", colorType) ? 127.d : 255.d;
    }

    @Override
    public double getG() {
        if (g < 0) {
            this.g = getValue(G_INDEX);
        }
        return super.getG();
    }

    @Override
    public double getR() {
        if (r < 0) {
            this.r = getValue(R_INDEX);
        }
        return super.getR();
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, right, mid);
    }

    @Override
    public void copy(FuColor color) {
        copy(color, true);
    }

    /**
     * Copies this colour's state into the given object, not the other way round, and shares the
     * anchor lists and the sync map by reference. A target that is not a MyColor is left
     * untouched, and passing false keeps the target's own intensity.
     */
    public void copy(FuColor color, boolean isCopyIntensity) {
        if (color instanceof MyColor) {
            MyColor myColor = (MyColor) color;
            myColor.setR(r);
            myColor.setG(g);
            myColor.setB(b);
            myColor.setA(a);
            myColor.setLeft(left);
            myColor.setRight(right);
            myColor.setMid(mid);
            myColor.setParent(parent);
            myColor.setAttachColor(isAttachColor);
            myColor.setSync(sync);
            myColor.setEmptyColorPosition(emptyColorPosition);
            myColor.setParentColorIndex(parentColorIndex);
            myColor.setSync_lerp(sync_lerp);
            if (isCopyIntensity) {
                myColor.setIntensity(intensity);
            }
        }
    }

    @Override
    public String toString() {
        return "FuColorNew{" + "a=" + a + ",r=" + r + ",g=" + g + ",b=" + b + ",sync_lerp=" + sync_lerp + ",parentColorIndex=" + parentColorIndex + ",emptyColorPosition=" + emptyColorPosition + ",colorType=" + colorType + ",isAttachColor=" + isAttachColor + ",left=" + left + ", right=" + right + ", mid=" + mid + ", sync=" + sync + '}';
    }

    /**
     * Unlike copy(FuColor), this also carries colorType. The anchor lists are shared, but the sync
     * map is rebuilt from copies re-parented to result, which recurses through nested sync maps.
     */
    @Override
    public FuColor copy() {
        MyColor result = new MyColor();
        result.setR(r);
        result.setG(g);
        result.setB(b);
        result.setA(a);
        result.setLeft(left);
        result.setRight(right);
        result.setMid(mid);
        result.setParent(parent);
        result.setAttachColor(isAttachColor);
        result.setIntensity(intensity);
        result.setEmptyColorPosition(emptyColorPosition);
        result.setParentColorIndex(parentColorIndex);
        result.setSync_lerp(sync_lerp);
        result.setColorType(colorType);
        if (sync != null) {
            Set<String> keys = sync.keySet();
            if (keys != null) {
                HashMap<String, MyColor> cpSync = new HashMap<String, MyColor>();
                for (String item : keys) {
                    MyColor syncColor = sync.get(item);
                    if (syncColor != null) {
                        FuColor cp = syncColor.copy();
                        if (cp instanceof MyColor) {
                            MyColor color = (MyColor) cp;
                            color.setParent(result);
                            cpSync.put(item, color);
                        }
                    }
                }
                result.setSync(cpSync);
            }
        }
        return result;
    }

    /**
     * 按 intensity 在 left、mid、right 之间插值取色；附属色先用父色补全缺失的点
     */
    @Override
    public FuColor getColor(double intensity) {
        // 附属色
        if (isAttachColor) {
            // This exception is thrown outside the try below, so it reaches the caller instead of
            // turning into a null result.
            if (getParent() == null) {
                throw new IllegalArgumentException("当前颜色属于附属颜色，但是找不到它的父亲，这让我很为难");
            }
            // Each branch fetches the parent's colour at the parent's own intensity, which
            // recurses up the parent chain and also refreshes the parent's cached channels. After
            // the first call the missing anchor has been rebuilt and the parent slot no longer
            // holds -1, so only emptyColorPosition and parentColorIndex keep later calls
            // refreshing from the parent.
            if ((left == null || left.isEmpty()) || emptyColorPosition == 0) {
                FuColor result = getParent().getColor(getParent().getIntensity());
                // 父色写入mid或right
                if (isParentColorList(mid) || parentColorIndex == 1) {
                    mid.set(0, result.getR());
                    mid.set(1, result.getG());
                    mid.set(2, result.getB());
                    mid.set(3, result.getA());
                } else if (isParentColorList(right) || parentColorIndex == 2) {
                    right.set(0, result.getR());
                    right.set(1, result.getG());
                    right.set(2, result.getB());
                    right.set(3, result.getA());
                }
                // 由mid和right推出left
                left = new ArrayList<>();
                // Extrapolates left so that mid stays the midpoint: mid R 100 and right R 160 give
                // left R 40. mid and right must be non-null with at least four entries.
                left.add(0, mid.get(0) * 2 - right.get(0));
                left.add(1, mid.get(1) * 2 - right.get(1));
                left.add(2, mid.get(2) * 2 - right.get(2));
                left.add(3, mid.get(3) * 2 - right.get(3));
            } else if ((mid == null || mid.isEmpty()) || emptyColorPosition == 1) {
                FuColor result = getParent().getColor(getParent().getIntensity());
                // 父色写入left或right
                if (isParentColorList(left) || parentColorIndex == 0) {
                    left.set(0, result.getR());
                    left.set(1, result.getG());
                    left.set(2, result.getB());
                    left.set(3, result.getA());
                } else if (isParentColorList(right) || parentColorIndex == 2) {
                    right.set(0, result.getR());
                    right.set(1, result.getG());
                    right.set(2, result.getB());
                    right.set(3, result.getA());
                }
                // 由left和right推出mid
                mid = new ArrayList<>();
                // mid is rebuilt as the midpoint of left and right: left 40 and right 160 give 40
                // + 120 / 2 = 100.
                mid.add(0, (right.get(0) - left.get(0)) / 2 + left.get(0));
                mid.add(1, (right.get(1) - left.get(1)) / 2 + left.get(1));
                mid.add(2, (right.get(2) - left.get(2)) / 2 + left.get(2));
                mid.add(3, (right.get(3) - left.get(3)) / 2 + left.get(3));
            } else if ((right == null || right.isEmpty()) || emptyColorPosition == 2) {
                FuColor result = getParent().getColor(getParent().getIntensity());
                // 父色写入mid或left
                if (isParentColorList(mid) || parentColorIndex == 1) {
                    mid.set(0, result.getR());
                    mid.set(1, result.getG());
                    mid.set(2, result.getB());
                    mid.set(3, result.getA());
                } else if (isParentColorList(left) || parentColorIndex == 0) {
                    left.set(0, result.getR());
                    left.set(1, result.getG());
                    left.set(2, result.getB());
                    left.set(3, result.getA());
                }
                // 由left和mid推出right
                right = new ArrayList<>();
                // Extrapolates right past mid by the same step: left 40 and mid 100 give 2 * 60 +
                // 40 = 160.
                right.add(0, 2 * (mid.get(0) - left.get(0)) + left.get(0));
                right.add(1, 2 * (mid.get(1) - left.get(1)) + left.get(1));
                right.add(2, 2 * (mid.get(2) - left.get(2)) + left.get(2));
                right.add(3, 2 * (mid.get(3) - left.get(3)) + left.get(3));
            }
        }
        // Failures from the interpolation are printed and turned into a null return, so callers
        // must handle null.
        try {
            return getFuColor(intensity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private FuColor getFuColor(double intensity) throws Exception {
        // Rejects an intensity that needs a side anchor when mid and at least one side anchor are
        // absent. The neutral values 0.5 and -1 pass, which also lets a fully empty colour through
        // to the cached-channel branch.
        if ((left == null || left.isEmpty() || right == null || right.isEmpty()) && (mid == null || mid.isEmpty()) && intensity != 0.5 && intensity != -1) {
            LogUtil.logE("MyColor", "left:" + left + " right:" + right + " mid:" + mid + " intensity:" + intensity + " colorType:" + colorType);
            throw new IllegalArgumentException("color.json 配置有误，没有left或right，而且mid也为空或者intensity!=0.5，这让我很为难");
        }
        // -1 is treated as the neutral intensity and resolves to mid.
        if (intensity == -1) {
            intensity = 0.5d;
        }
        double newR, newG, newB, newA;
        if (!isEmpty()) {
            // The lower half maps 0..0.5 onto left..mid: with left R 40, mid R 100 and intensity
            // 0.25, R = 40 + 60 * 0.5 = 70. Nothing clamps the intensity, so values below 0
            // extrapolate beyond left.
            if (intensity < 0.5) {
                if (mid == null || left == null) {
                    throw new IllegalArgumentException("left or mid can not be null, left:" + String.valueOf(left) + " mid:" + String.valueOf(mid));
                }
                newR = left.get(0) + (mid.get(0) - left.get(0)) * intensity * 2;
                newG = left.get(1) + (mid.get(1) - left.get(1)) * intensity * 2;
                newB = left.get(2) + (mid.get(2) - left.get(2)) * intensity * 2;
                newA = left.get(3) + (mid.get(3) - left.get(3)) * intensity * 2;
            } else if (intensity > 0.5) {
                if (mid == null || right == null) {
                    throw new IllegalArgumentException("right or mid cannot be null, right:" + String.valueOf(right) + " mid:" + String.valueOf(mid));
                }
                newR = mid.get(0) + (right.get(0) - mid.get(0)) * (intensity - 0.5) * 2;
                newG = mid.get(1) + (right.get(1) - mid.get(1)) * (intensity - 0.5) * 2;
                newB = mid.get(2) + (right.get(2) - mid.get(2)) * (intensity - 0.5) * 2;
                newA = mid.get(3) + (right.get(3) - mid.get(3)) * (intensity - 0.5) * 2;
            } else {
                if (mid == null) {
                    throw new IllegalArgumentException("mid can not be null, mid:" + String.valueOf(mid));
                }
                newR = mid.get(0);
                newG = mid.get(1);
                newB = mid.get(2);
                newA = mid.get(3);
            }
        } else {
            // Reached only at a neutral intensity, since the check above throws otherwise; it
            // returns whatever channels were cached.
            newR = r;
            newG = g;
            newB = b;
            newA = a;
        }
        // The result is a new plain FuColor. The same values are also cached in this object's
        // fields, so the channel getters return the last computed colour.
        FuColor newColor = new FuColor();
        newColor.setR(newR);
        newColor.setG(newG);
        newColor.setB(newB);
        newColor.setA(newA);
        newColor.setColorType(colorType);
        this.r = newR;
        this.g = newG;
        this.b = newB;
        this.a = newA;
        return newColor;
    }

    @Override
    public void colorRepair() {
        getColor(intensity);
    }

    /**
     * rgba是否是-1
     */
    public boolean isParentColorList(List<Double> colorList) {
        // Every entry being -1 marks the anchor reserved for the parent colour. An empty list also
        // counts as such an anchor, and the list must not be null.
        boolean isParentColorList = true;
        for (Double rgba : colorList) {
            if (rgba.doubleValue() != -1) {
                isParentColorList = false;
                break;
            }
        }
        return isParentColorList;
    }

}
