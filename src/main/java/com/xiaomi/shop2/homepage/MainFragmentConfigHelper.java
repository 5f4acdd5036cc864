/*
 * Keeps the bottom-tab setup of the main screen in one shared instance. init loads the cached JSON
 * bytes from the app's files directory on a background queue. parseConfig then turns those bytes,
 * on sHighestQueue, into the visible tab list, an index-to-name map and a background URL, and
 * prefetches the icons. updateConfig stores new JSON and writes it to disk through save, but does
 * not reparse it. Any parse failure clears the state, so hasConfig returns false.
 */
package com.xiaomi.shop2.homepage;

import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.homepage.entity.MainTabConfigInfo;
import com.xiaomi.shop2.homepage.entity.MainTabConfigItemInfo;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PicUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MainFragmentConfigHelper {
    private static final String TAG = "MainFragmentConfigHelper";

    public static final String FRG_NAME_CATEGORY = "category";
    public static final String FRG_NAME_HOME = "home";
    public static final String FRG_NAME_HUODONG = "huodong";
    public static final String FRG_NAME_RECOMMEND = "recommend";
    public static final String FRG_NAME_SERVICE = "service";
    /** 当前选中的是 RN 的"我的"页 / 服务页（权限结果由 RN 页处理）。 */
    public static boolean currentTabRnMine;
    public static boolean currentTabRnServiceTab;

    /**
     * Tab types that parseConfig accepts; an entry whose type is not in this set never becomes a
     * tab, whatever its show flag says.
     */
    private static final Set<String> sMainFragmentsNameSet = new HashSet<String>(5) {
        {
            add(FRG_NAME_HOME);
            add(FRG_NAME_CATEGORY);
            add(FRG_NAME_HUODONG);
            add(FRG_NAME_RECOMMEND);
            add(FRG_NAME_SERVICE);
        }
    };

    /**
     * Accepted tabs in config order; a tab's position in this list is its pager index.
     */
    private ArrayList<MainTabConfigItemInfo> mTabConfigs = new ArrayList<MainTabConfigItemInfo>();
    /**
     * Maps each pager index (0 to count-1, assigned during parsing) to the tab's configured name.
     */
    private SparseArrayCompat<String> mFragmentNames = new SparseArrayCompat<String>();

    /**
     * Raw JSON bytes; null means there is no usable config, since resetConfig sets it back to
     * null.
     */
    private byte[] mConfigData;
    private String mTabBgUrl;
    /**
     * Pager position of the home tab among the visible tabs; if no home tab is accepted, it keeps
     * its earlier value, which starts at 0.
     */
    private int mHomeIndex;
    private int mUserCentralIndex;

    private static final String FILENAME = "main_config";

    /**
     * The holder class creates the instance the first time SingletonHolder is loaded, which
     * happens on the first call here.
     */
    public static MainFragmentConfigHelper getInstance() {
        return SingletonHolder.STANCE;
    }

    /**
     * The file read runs later on sStageQueue, and parsing runs later still on another queue, so
     * hasConfig may still be false right after this returns.
     */
    public void init() {
        AndroidUtil.sStageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                create();
            }
        });
    }
    /**
     * Does nothing if the app instance or the cache file is missing. Otherwise it sizes the buffer
     * to the file length, reads the file and hands the bytes to parseConfig.
     */
    private void create() {
        if (ShopApp.instance != null) {
            File file = new File(ShopApp.instance.getFilesDir(), FILENAME);
            if (file.exists()) {
                byte[] data = null;
                BufferedInputStream buf = null;
                try {
                    int length = (int) file.length();
                    data = new byte[length];	
                    buf = new BufferedInputStream(new FileInputStream(file));
                    buf.read(data, 0, data.length);
                } catch (IOException e) {
                } finally {
                    if (buf != null) {
                        try {
                            buf.close();
                        } catch (IOException e) {
                        }
                    }
                }
                if (data != null) {
                    mConfigData = data;
                    parseConfig();
                }
            }
        }
    }

    /**
     * Writes to main_config.tmp and then renames it over main_config, so a failed write leaves the
     * previous file in place. If the rename fails, the old file is deleted and the rename is tried
     * once more.
     */
    public void save() {
        AndroidUtil.sHighestQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (ShopApp.instance != null) {
                    File file = new File(ShopApp.instance.getFilesDir(), FILENAME);
                    File tmp = new File(ShopApp.instance.getFilesDir(), FILENAME + ".tmp");
                    FileOutputStream fos = null;
                    boolean written = false;
                    try {
                        fos = new FileOutputStream(tmp.getPath());
                        // mConfigData is read when the runnable runs, not when save was called.
                        fos.write(mConfigData);
                        written = true;
                    } catch (Exception e) {
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                // A failed close counts as a failed write, because buffered data
                                // may not have reached the file; the temp file is then deleted.
                                written = false;
                            }
                        }
                    }
                    if (written) {
                        if (!tmp.renameTo(file)) {
                            file.delete();
                            tmp.renameTo(file);
                        }
                    } else {
                        tmp.delete();
                    }
                }
            }
        });
    }
    /**
     * Encodes with the platform default charset, and parseConfig decodes with the same. The
     * in-memory tabs stay as they are until the saved file is parsed again on a later create.
     */
    public void updateConfig(String content) {
        mConfigData = content.getBytes();
        save();
    }
    private void parseConfig() {
        AndroidUtil.sHighestQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (mConfigData != null) {
                    try {
                        String jsonString = new String(mConfigData);
                        // The tab_bg and tab_config JSON keys fill mBgUrl and mItemInfos through
                        // their JSONField annotations.
                        MainTabConfigInfo configJosn = JSON.parseObject(jsonString, MainTabConfigInfo.class);
                        mTabBgUrl = configJosn.mBgUrl;
                        ArrayList<MainTabConfigItemInfo> infos = configJosn.mItemInfos;
                        // A missing or empty tab list is thrown into the catch below, which resets
                        // all state.
                        if (infos == null || infos.size() < 1) {
                            throw new RuntimeException("the main bottom tab config size error");
                        }

                        MainTabConfigItemInfo info;
                        String type;
                        String name;
                        boolean show;
                        // Counts only accepted tabs, so pager indexes have no gaps. For example,
                        // with types [home, foo, service] all shown, home gets 0, foo is skipped
                        // and service gets 1, so mUserCentralIndex becomes 1.
                        int index = 0;
                        mTabConfigs.clear();
                        for (int i = 0; i < infos.size(); i++) {
                            info = infos.get(i);
                            type = info.mType;
                            name = info.mName;
                            show = info.mIsShow;

                            //只有已知类型且需要显示的 Fragment 才添加 tab 配置信息
                            if (sMainFragmentsNameSet.contains(type) && show) {
                                if (TextUtils.equals(FRG_NAME_SERVICE, type)) {
                                    mUserCentralIndex = index;
                                }
                                if (TextUtils.equals(FRG_NAME_HOME, type)) {
                                    mHomeIndex = index;
                                }
                                mTabConfigs.add(info);
                                mFragmentNames.put(index, name);	
                                index++;
                            }

                            // Icons are prefetched at high priority for every entry, including
                            // hidden and unknown ones, so they are already cached when tabs are
                            // drawn.
                            PicUtil.getInstance()
                                .load(info.mIconNUrl)
                                .priority(Picasso.Priority.HIGH)
                                .fetch();
                            PicUtil.getInstance()
                                .load(info.mIconPUrl)
                                .priority(Picasso.Priority.HIGH)
                                .fetch();
                        }
                    } catch (Exception e) {
                        // Bad JSON or a null field here leads to a logged error and a full reset.
                        Log.e(TAG, e.toString());
                        resetConfig();
                    }
                }
            }
        });
    }
    /**
     * Needs the raw bytes plus at least one accepted tab and one index-name entry.
     */
    public boolean hasConfig() {
        return mConfigData != null && mTabConfigs != null 
            && mTabConfigs.size() > 0 && mFragmentNames.size() > 0;	
    }
    private void resetConfig() {
        mConfigData = null;
        if (mTabConfigs != null) {
            mTabConfigs.clear();
        }
        if (mFragmentNames != null) {
            mFragmentNames.clear();
        }
    }

    public int getHomeIndex() {
        return mHomeIndex;
    }
    public int getUserCentralIndex() {
        return mUserCentralIndex;
    }
    /**
     * Number of accepted tabs, which is also the number of pager pages.
     */
    public int getPagerCount() {
        return mTabConfigs.size();
    }
    /**
     * Returns the helper's own list, so callers see later clears and reparses.
     */
    public ArrayList<MainTabConfigItemInfo> getTabConfigs() {
        return mTabConfigs;
    }
    public SparseArrayCompat<String> getFragments() {
        return mFragmentNames;
    }
    public String getBgUrl() {
        return mTabBgUrl;
    }

    private static final class SingletonHolder {
        private static MainFragmentConfigHelper STANCE = new MainFragmentConfigHelper();
    }
}
