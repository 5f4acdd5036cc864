package com.xiaomi.view.type.utils;

import java.util.List;

/**
 * A gallery item flagged "submerge in gallery" sinks to the end of the gallery once clicked.
 */
public class GallerySinkUtil {
    /**
     * Moves target to the end of list; false when it is not in the list or already last.
     */
    public <T> boolean moveTargetItem2End(T target, List<T> list) {
        if (target == null || list == null) {
            return false;
        }
        int index = list.indexOf(target);
        if (index < 0 || index == list.size() - 1) {
            return false;
        }
        list.remove(index);
        list.add(target);
        return true;
    }
}
