package com.android.jsbcmasterapp;

import android.content.Context;

/**
 * Looks resources up by name in the generated R classes. An absent name gives 0, so callers test
 * "> 0" for "present". Ids need no Context; colours and strings use the one set at start.
 */
public class Res {

    public static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    private static int getID(Class<?> type, String name) {
        try {
            return type.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getLayoutID(String name) {
        return getID(R.layout.class, name);
    }

    public static int getWidgetID(String name) {
        return getID(R.id.class, name);
    }

    public static int getMipMapID(String name) {
        return getID(R.mipmap.class, name);
    }

    public static int getDrawableID(String name) {
        return getID(R.drawable.class, name);
    }

    public static int getColorID(String name) {
        return getID(R.color.class, name);
    }

    public static int getStringID(String name) {
        return getID(R.string.class, name);
    }

    public static int getAnimID(String name) {
        return getID(R.anim.class, name);
    }

    public static int getColor(String name) {
        return context.getResources().getColor(getColorID(name));
    }

    public static String getString(String name) {
        return context.getString(getStringID(name));
    }
}
