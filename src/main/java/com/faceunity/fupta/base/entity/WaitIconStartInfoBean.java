/*
 * Holds, in public mutable fields, the item and colour types a waiting icon starts from, together
 * with the previous item and colour type.
 */
package com.faceunity.fupta.base.entity;

import java.util.Set;

public class WaitIconStartInfoBean {
    public String itemType;
    public String colorType;
    public Set<String> childColorTypes;
    public String preItemTypeFinal;
    public String preColorType;

    public WaitIconStartInfoBean(String itemType, String colorType, Set<String> childColorTypes, String preItemTypeFinal, String preColorType) {
        this.itemType = itemType;
        this.colorType = colorType;
        // The set is kept by reference, so later changes the caller makes to it are visible
        // through this bean.
        this.childColorTypes = childColorTypes;
        this.preItemTypeFinal = preItemTypeFinal;
        this.preColorType = preColorType;
    }

}
