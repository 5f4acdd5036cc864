/*
 * Holds the bottom-tab layout as a process-wide singleton. init reads raw config bytes from a
 * private file, parses the JSON into tab items, and maps each item's type to a fragment class
 * keyed by tab position. updateConfig only replaces the in-memory bytes and writes them to that
 * file. Reading, parsing and saving each run on background queues. A parse failure or an empty
 * item list resets the data, so hasConfig turns false.
 */
package com.xiaomi.shop2.fragment;

import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.entity.MainTabConfigInfo;
import com.xiaomi.shop2.entity.MainTabConfigItemInfo;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.PicUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MainFragmentConfigHelper {
    private static final String TAG = "MainFragmentConfigHelper";
    private static final String FILENAME = "main_config";

    /**
     * Only these five type strings are accepted; items of any other type are skipped during
     * parsing.
     */
    private static final HashMap<String, Class> mMainFragmentsOriginalMap = new HashMap<String, Class>(5) {
        {
            put("home", HomeFragment.class);
            put("category", CategoryFragment.class);
            put("huodong", HDFragment.class);
            put("recommend", HomeRecommendFragment.class);
            put("service", UserCentralFragment.class);
        }
    };
    /**
     * Positions among the shown tabs only. They default to 0 and keep their last value when a
     * config lacks that type.
     */
    private int mHomeIndex;
    private int mUserCentralIndex;
    private ArrayList<MainTabConfigItemInfo> mTabConfigs = new ArrayList<MainTabConfigItemInfo>();
    /**
     * Keys are consecutive tab positions starting at 0.
     */
    private SparseArrayCompat<MainTabConfigFragmentInfo> mFragmentClazzs = new SparseArrayCompat<MainTabConfigFragmentInfo>();
    private byte[] mConfigData;
    private String mTabBgUrl;



    /**
     * The instance is created on the first getInstance call, and the JVM makes class
     * initialization thread-safe.
     */
    private static final class SingletonHolder {
        private static MainFragmentConfigHelper STANCE = new MainFragmentConfigHelper();
    }


    public static MainFragmentConfigHelper getInstance() {
        return SingletonHolder.STANCE;
    }

    /**
     * Returns at once; the file is read and parsed later on background queues.
     */
    public void init() {
        AndroidUtil.sStageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                create();
            }
        });
    }

    private void create() {
        if (ShopApp.instance == null) return;
        final File configFile = new File(ShopApp.instance.getFilesDir(), FILENAME);
        if (configFile.exists()) {
            byte[] data = null;
            BufferedInputStream buf = null;
            try {
                data = new byte[(int) configFile.length()];
                buf = new BufferedInputStream(new FileInputStream(configFile));
                buf.read(data, 0, data.length);
            } catch (IOException e) {
                /* Ignore */
            } finally {
                if (buf != null) {
                    try {
                        buf.close();
                    } catch (IOException e) {
                        /* Ignore */
                    }
                }
            }

            if (data != null) {
                mConfigData = data;
                // parseConfig posts its own task, so the tabs become available after create
                // returns.
                parseConfig();
            }
        }
    }

    /**
     * Replaces the file with mConfigData. Write failures are swallowed and keep the old file.
     */
    public void save() {
        // mConfigData is read when the task runs, not when it is posted, so an updateConfig call
        // made in between has its newer bytes written.
        AndroidUtil.sHighestQueue.postRunnable(new Runnable() {

            @Override
            public void run() {
                if (ShopApp.instance == null) return;
                final File configFile = new File(ShopApp.instance.getFilesDir(), FILENAME);
                final File tmpFile = new File(ShopApp.instance.getFilesDir(), FILENAME + ".tmp");
                FileOutputStream fos = null;
                boolean written = false;
                try {
                    fos = new FileOutputStream(tmpFile.getPath());
                    fos.write(mConfigData);
                    written = true;
                } catch (Exception e) {
                    /* Ignore */
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            // A failed close counts as a failed write, so the rename is skipped.
                            written = false;
                        }
                    }
                }
                // The old file is replaced only once the new one is written whole.
                if (!written || !tmpFile.renameTo(configFile)) {
                    tmpFile.delete();
                }
            }
        });
    }

    public void updateConfig(String data) {
        // Uses the platform default charset and does not parse. The current tabs and indices stay
        // as they are until the file is read again.
        mConfigData = data.getBytes();
        save();
    }

    private void parseConfig() {
        AndroidUtil.sHighestQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (mConfigData != null) {
                    try {
                        // Any exception here, including a null result, leads to the catch below
                        // and to resetConfig.
                        final MainTabConfigInfo configs = JSON.parseObject(new String(mConfigData), MainTabConfigInfo.class);
                        mTabBgUrl = configs.mBgUrl;
                        final ArrayList<MainTabConfigItemInfo> itemInfos = configs.mItemInfos;
                        if (itemInfos != null && itemInfos.size() >= 1) {
                            mTabConfigs.clear();
                            int fragmentAdded = 0;
                            for (int i = 0; i < itemInfos.size(); i++) {
                                final MainTabConfigItemInfo info = itemInfos.get(i);
                                final String type = info.mType;
                                final String name = info.mName;
                                final boolean isShow = info.mIsShow;
                                // Keeps items whose type is known and whose show flag is set. For
                                // example, [home shown, foo shown, service hidden, category shown]
                                // gives home at 0 and category at 1, and the service index keeps
                                // its old value.
                                if (mMainFragmentsOriginalMap.containsKey(type) && isShow) {
                                    if (TextUtils.equals("service", type)) {
                                        mUserCentralIndex = fragmentAdded;
                                    }
                                    if (TextUtils.equals("home", type)) {
                                        mHomeIndex = fragmentAdded;
                                    }
                                    mTabConfigs.add(info);
                                    final Class fragmentClz = mMainFragmentsOriginalMap.get(type);
                                    mFragmentClazzs.put(fragmentAdded, new MainTabConfigFragmentInfo(name, fragmentClz));
                                    fragmentAdded++;
                                }
                                // Both icon URLs of every item, shown or not, are prefetched at
                                // high priority.
                                PicUtil.getInstance().load(info.mIconNUrl).priority(Picasso.Priority.HIGH).fetch();
                                PicUtil.getInstance().load(info.mIconPUrl).priority(Picasso.Priority.HIGH).fetch();
                            }
                        } else {
                            // An empty or missing item list is treated like a parse error.
                            throw new RuntimeException("the main bottom tab config size error");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        resetConfig();
                    }
                }
            }
        });
    }

    public boolean hasConfig() {

        // mConfigData is checked first: resetConfig nulls it and replaces both collections
        // with new empty ones.
        return mConfigData != null && mTabConfigs != null && mTabConfigs.size() > 0 && mFragmentClazzs.size() > 0;
    }

    /**
     * Afterwards getPagerCount, getTabConfigs and getFragments give empty results. Callers check
     * hasConfig first. mHomeIndex and mUserCentralIndex keep their last values.
     */
    private void resetConfig() {
        mConfigData = null;
        mTabConfigs = new ArrayList<MainTabConfigItemInfo>();
        mFragmentClazzs = new SparseArrayCompat<MainTabConfigFragmentInfo>();
    }


    public int getHomeIndex() {
        return mHomeIndex;
    }

    public int getUserCentralIndex() {
        return mUserCentralIndex;
    }

    public int getPagerCount() {
        // The number of shown tabs from the last successful parse.
        return mTabConfigs.size();
    }

    public ArrayList<MainTabConfigItemInfo> getTabConfigs() {
        return mTabConfigs;
    }

    public SparseArrayCompat<MainTabConfigFragmentInfo> getFragments() {

        return mFragmentClazzs;
    }


    public String getBgUrl() {
        return mTabBgUrl;
    }

}
