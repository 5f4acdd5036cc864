package com.xiaomi.shop2.web.cache;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class DynamicCacheLoader {

    private static volatile DynamicCacheLoader INSTANCE;

    public static DynamicCacheLoader getInstance() {
        if (INSTANCE == null) {
            synchronized (DynamicCacheLoader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DynamicCacheLoader();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Depth-first search that returns the first file whose name is the last segment of the URL
     * path. For path "a/b/app.js" a file "app.js" in the tree matches but "p.js" does not, and
     * which match is found first depends on listFiles order.
     */
    public File getResByUrl(File dir, String url) {
        String urlPath = getUrlPath(url);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    File resFile = getResByUrl(file, url);
                    if (resFile != null) {
                        return resFile;
                    }
                } else {
                    if (urlPath.equals(file.getName()) || urlPath.endsWith("/" + file.getName())) {
                        return file;
                    }
                }
            }
        } else {
            if (urlPath.endsWith(dir.getName())) {
                return dir;
            }
        }
        return null;
    }

    public String getUrlPath(String url) {
        String path = "";
        try {
            URL u = new URL(url);
            path = u.getPath();
            if (path.startsWith("/")) {
                if (path.length() == 1) {
                    return path;
                } else {
                    path = path.substring(1);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return path;
    }
}
