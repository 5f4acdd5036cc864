/*
 * Lenient readers for values in a Map<String,Object>, plus a dp-to-pixel conversion, none of which
 * throws on bad input. Each accessor checks for a null map, an empty key and the runtime type
 * before casting. It falls back to 0, an empty string or null, and prints the stack trace where a
 * parse or cast fails.
 */
package com.dorleno.ypdmap.duplo.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YPDMapUtils {

    /**
     * Parses a numeric string, returning 0 for null, empty or unparseable input, so "abc" and "0"
     * both give 0.
     */
    public static double getDouble(String doubleSting){
        double doubleValue = 0;
        if(!TextUtils.isEmpty(doubleSting)){
            try{
                doubleValue = Double.parseDouble(doubleSting);
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }
        return doubleValue;
    }


    public static Map<String,Object> getMap(Map<String, Object> map, String key) {
        if(map == null || TextUtils.isEmpty(key) || map.get(key) == null || !(map.get(key) instanceof Map)){
            return null;
        }
        try{
            return (Map<String,Object>)map.get(key);
        }catch (Exception exception){
            exception.printStackTrace();
        }
        return null;
    }


    public static double getDouble(Map<String, Object> map, String key) {
        // Only boxed Double values pass; an Integer 5 or the string "5" under the key yields 0.
        if(map == null || TextUtils.isEmpty(key) || map.get(key) == null || !(map.get(key) instanceof Double)){
            return 0;
        }
        try{
            return (double)map.get(key);
        }catch (Exception exception){
            exception.printStackTrace();
        }
        return 0;
    }

    public static String getString(Map<String, Object> map, String key) {
        if(map == null || TextUtils.isEmpty(key)){
            return "";
        }
        if(map.get(key) instanceof String){
            return (String)map.get(key);
        }
        return "";
    }

    /**
     * Keeps only String elements, in order, so ["a", 3, "b"] gives ["a", "b"]; a missing or
     * non-list value gives null.
     */
    public static ArrayList<String> getListString(Map<String, Object> map, String key) {
        if(map == null || TextUtils.isEmpty(key) || map.get(key) == null || !(map.get(key) instanceof List)){
            return null;
        }
        try{
            List list = (List)map.get(key);
            ArrayList<String> result = new ArrayList<>();
            if(list != null && list.size() > 0){
                for(Object object : list){
                    if(object instanceof String){
                        result.add((String)object);
                    }
                }
            }
            return result;
        }catch (Exception exception){
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike getDouble(map, key), this reads numbers stored as strings: "12.5" gives 12.5, while a
     * Double 12.5 gives 0.
     */
    public static double getStringValueToDouble(Map<String, Object> map, String key) {
        if(map == null || TextUtils.isEmpty(key)){
            return 0;
        }
        if(map.get(key) instanceof String){
            String value = (String)map.get(key);
            try{
                if(!TextUtils.isEmpty(value)){
                    return Double.parseDouble(value);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static int dip2px(Context context, float dpValue) {
        if (context == null || context.getResources() == null || context.getResources().getDisplayMetrics() == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }



}
