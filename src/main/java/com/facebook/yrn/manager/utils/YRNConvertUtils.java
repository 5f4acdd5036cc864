/*
 * Turns a loosely typed value into an int by rounding numbers down and cutting strings at the
 * first dot. It returns -1 for null, unsupported types or unparseable text.
 */
package com.facebook.yrn.manager.utils;

public class YRNConvertUtils {
    public static int getFloorIntByObject(Object selectedObj){
        //-1 when the object can't be converted
        int result = -1;
        try {
            if (selectedObj != null) {
                //check type
                if (selectedObj instanceof Integer) {
                    result = (int) selectedObj;
                }
                else if (selectedObj instanceof Double) {
                    // Math.floor rounds toward negative infinity, so -2.5 gives -3, where a plain
                    // cast would give -2.
                    result = (int) Math.floor((double) selectedObj);
                }
                else if (selectedObj instanceof Float) {
                    result = (int) Math.floor((float) selectedObj);
                }
                else if (selectedObj instanceof String) {
                    String re = ((String) selectedObj);
                    String[] strs = re.split("\\.");
                    if (strs.length > 0) {
                        // Only the text before the first dot is parsed, so "-3.9" gives -3. Text
                        // such as "abc" throws, the catch absorbs it, and -1 is returned.
                        result = Integer.parseInt(strs[0]);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
