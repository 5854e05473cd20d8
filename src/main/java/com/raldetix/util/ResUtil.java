/*
 * Static helpers that read Android resources: resource-ID arrays, string arrays, and identifiers
 * looked up by name. Lookups that throw print the stack trace and return null or 0.
 */
package com.raldetix.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

public class ResUtil {
    // 根据int id获取数组
    public static int[] getArrayById(Context context, int nID) {
        // The same array ID is read twice. The string array only supplies the length, and the
        // typed array supplies each element's resource ID, giving 0 where an entry is not a
        // resource reference.
        TypedArray ar = context.getResources().obtainTypedArray(nID);
        String[] arString = context.getResources().getStringArray(nID);
        int[] int_array = null;
        if (arString != null) {

            int len = arString.length;
            int_array = new int[len];
            for (int i = 0; i < len; i++) {
                int_array[i] = ar.getResourceId(i, 0);
            }
        }
        // The typed array is recycled on every path, since it must be returned to the framework
        // after use.
        ar.recycle();
        return int_array;
    }

    public static String[] getArrayStringById(Context context, int resid) {
        String[] res = null;
        try {
            res = context.getResources().getStringArray(resid);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static int getIdentifierByString(Context context, String name, String defType, String defPackage) {
        int resId = 0;
        try {
            resId = context.getResources().getIdentifier(name, defType, defPackage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    public static int getDrawableId(Context context, String name) {
        int resId = 0;
        try {
            // Searches only the app's own package under type drawable, so an unknown name gives 0.
            resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }
}
