/*
 * A read-only holder for the attachment list. It has no setters or constructor parameters, so its
 * fields change only through code outside the class.
 */
package com.xiaomi.yp_pic_pick.gallery;

import java.util.List;

/**
 * 可删除画廊的附件列表（intent 的 fileKeys，JSON：{"list":[{"fileKey","fileUrl","url"}]}），
 * 与图片位置一一对应
 */
public class AttachmentItemKeyBundle {

    private List<Item> list;

    /**
     * Returns the stored list itself, or null while nothing has filled it.
     */
    public List<Item> getList() {
        return list;
    }

    /**
     * One attachment entry of three strings; any of them may be null when the source omits it.
     */
    public static class Item {
        private String fileKey;
        private String fileUrl;
        private String url;

        public String getFileKey() {
            return fileKey;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getUrl() {
            return url;
        }
    }
}
