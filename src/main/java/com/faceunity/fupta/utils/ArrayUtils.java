/*
 * Joins two int arrays, treating null or empty input as absent.
 */
package com.faceunity.fupta.utils;

public class ArrayUtils {
    public static int[] concat(int[] a, int[] b) {
        if (a == null && b==null){
            return new int[0];
        }
        // When one side is absent, the other array itself is returned rather than a copy.
        if(a==null || a.length<=0){
            return b;
        }else if(b==null || b.length<=0){
            return a;
        }

        int[] c = new int[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
