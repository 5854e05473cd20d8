/*
 * Looks up Android resource IDs by name at run time through Resources.getIdentifier, so library
 * code can reach layouts, views, strings, drawables, animations, styles and arrays without a
 * compiled R class. Every lookup except getLayoutIdByAndroid searches the calling app's own
 * package; that one searches the system "android" package. getIdentifier returns 0 when no
 * resource matches, so callers must check for 0 before using a result.
 */
package com.evvonix.rechargelibrary.util;

import android.content.Context;
import android.content.res.Resources;

public class CPResourceUtil
{

    public static int getLayoutId(Context context, String layoutName)
    {
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }
    
    public static int getLayoutIdByAndroid(Context context, String layoutName)
    {
        return context.getResources().getIdentifier(layoutName, "layout", "android");
    }

    public static int getId(Context context, String idName)
    {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    public static int getStringId(Context context, String strName)
    {
        return context.getResources().getIdentifier(strName, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String drawableName)
    {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    /**
     * Same lookup as getDrawableId, except that any exception thrown while resolving, for example
     * from a null context, is caught and turned into 0. That is the same value getIdentifier
     * returns for a missing name.
     */
    public static int getDrawableImgId(Context context,String drawableName) {
		try {
			return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
		} catch (Exception e) {
			return 0;
		}
	}
	
    public static int getAnimId(Context context, String animationName)
    {
        return context.getResources().getIdentifier(animationName, "anim", context.getPackageName());
    }

    public static int getStyleId(Context context, String styleName)
    {
        return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
    }
    
    public static int getArrayId(Context context, String arrayName)
    {
        return context.getResources().getIdentifier(arrayName, "array", context.getPackageName());
    }
    
    /**
     * Pass in an ID from getArrayId. A missing array prints the stack trace and returns null
     * instead of throwing, so callers must null-check the result.
     */
    public static String[] getArrayStringById(Context context, int id)
    {
        String[] array;
        try
        {
            array = context.getResources().getStringArray(id);
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
            array = null;
        }
        return array;
    }
    
}
