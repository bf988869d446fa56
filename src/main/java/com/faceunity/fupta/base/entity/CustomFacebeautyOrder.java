/*
 * Constants that number eleven makeup layers, plus a helper that turns a sort array into the order
 * in which layers are applied.
 */
package com.faceunity.fupta.base.entity;

import java.util.ArrayList;
import java.util.List;

public class CustomFacebeautyOrder {
    // 妆容类型
    public static final int PUPIL_ORDER= 0;
    public static final int EYESHADOW_OREDER = 1;
    public static final int EYELINER_ORDER =2;
    public static final int EYELASH_ORDER = 3;
    public static final int EYEBROW_ORDER = 4;
    public static final int BLUSHER_ORDER =5;
    public static final int SPOT_ORDER = 6;
    public static final int MOLE_ORDER = 7;
    public static final int FACEMAKEUP_ORDER =8;
    public static final int LIPGLOSS_ORDER  =9;
    public static final int BEARD_ORDER =10;
    public static final  int MAKEUPORDER_COUNT = 11;//效果处理的完整数组【共计11】

    //美妆效果的处理顺序
    private static  Integer[] canuSerOrder;
    private static List<Integer> orderList;
    /**
     * 得到妆容的叠加顺序
     */
    public static Integer[] getMakeUpOrderItems(int[] makeupsort){
        if(orderList == null){
            orderList = new ArrayList<Integer>();
        }
        orderList.clear();
        for(Integer item : makeupsort){
            if(item > 0){
                orderList.add(item);
            }
        }

        if(orderList.size() <= 0){
            return null;
        }else{
            canuSerOrder = new Integer[orderList.size()];
            orderList.toArray(canuSerOrder);
            return canuSerOrder;
        }
    }


}
