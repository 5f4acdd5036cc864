/*
 * Singleton that queues pop-up window requests per page name and shows one only while its page is
 * current. offer() resolves the page from the item's pageType, falling back to the current page.
 * It stamps the account, appends the item to that page's FIFO queue and shows it at once if it is
 * the only entry for the current page. poll() removes the head of the current page's queue and
 * shows it only if the logged-in account is unchanged. The current page comes from
 * setCurrentActivity, or from setCurrentFragment under the main tab activity, so an activity name
 * must be set before offer or poll.
 */
package com.xiaomi.youpin.globalpopwindow;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.globalpopwindow.bean.PopWindowItemBean;
import com.xiaomi.youpin.globalpopwindow.webview.YouPinWebViewManager;
import com.xiaomi.youpin.log.LogUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class YouPinPopWindowDispacher {
    private static final String TAG = "YouPinPopWindowDispacher";
    public static final YouPinPopWindowDispacher mInstance = new YouPinPopWindowDispacher();
    /**
     * Keys are page names ("0", "2", "4" or the current page name), and values are FIFO queues of
     * items waiting for that page.
     */
    private final Map<String, LinkedList<PopWindowItemBean>> mPopQueue = new HashMap<>();
    private String mCurrentActName;
    private String mCurrentFragName;
    /**
     * Background flag that is only stored here and exposed to the service through isOnBack.
     */
    private boolean mIsOnBack;

    private static final int TYPE_COMMON_WINDOW = 0;
    public static final int TYPE_POP_WINDOW = 1;
    private static final int TYPE_FISSILE_WINDOW = 2;

    private YouPinPopWindowDispacher() {

    }

    /**
     * Type 1 shows the global pop-up and type 2 the command pop-up; type 0 and unknown types are
     * dropped without being shown.
     */
    private void dispatchWindowToShow(Context context, PopWindowItemBean itemData) {
        int type = itemData.getWindow_type();
        switch (type) {
            case TYPE_POP_WINDOW:
                YouPinWebViewManager.get().showGlobalPopUpWindow(context, itemData);
                break;
            case TYPE_FISSILE_WINDOW:
                YouPinWebViewManager.get().showCommandPopUpWindow(context, itemData);
                break;
            case TYPE_COMMON_WINDOW:
                break;
            default:
        }
    }

    public void setCurrentActivity(String name) {
        mCurrentActName = name;
    }

    public void setCurrentFragment(String name) {
        mCurrentFragName = name;
    }

    public boolean isOnBack() {
        return mIsOnBack;
    }

    public void setIsOnBack(boolean isOnBack) {
        mIsOnBack = isOnBack;
    }

    public void poll(Context context) {
        String name = getCurName();
        LinkedList<PopWindowItemBean> datas = mPopQueue.get(name);
        if (datas == null) {
            return;
        }
        // The item is removed before the account check, so an item queued under another account is
        // discarded rather than kept.
        PopWindowItemBean itemData = datas.pollFirst();
        if (itemData == null) {
            return;
        }
        if (XmPluginHostApi.instance().getAccountId().equals(itemData.getAcountId())) {
            dispatchWindowToShow(context, itemData);
        }
    }


    public void offer(Context context, PopWindowItemBean itemData) {
        String name = converPageType(itemData);
        String curName = getCurName();
        if (TextUtils.isEmpty(name)) {
            name = curName; //如果页面类型无效，设置成当前栈顶的页面类型,避免放进错误的队列里去
        }
        itemData.setPagerName(name);
        itemData.setAcountId(XmPluginHostApi.instance().getAccountId());
        LinkedList<PopWindowItemBean> pops = mPopQueue.get(name);
        if (pops == null) {
            pops = new LinkedList<>();
        }
        pops.offerLast(itemData);
        mPopQueue.put(name, pops);
        // A size of 1 means the queue was empty before this offer, so the item is shown at once.
        // Later items wait for an explicit poll. Example: pageType 5 maps to "2" and is shown now
        // only if the current fragment name is "2".
        if (pops.size() == 1 && !TextUtils.isEmpty(name) && name.equals(curName)) {
            poll(context);
        }
    }

    private String getCurName() {
        String name = mCurrentActName;
        // Under the main tab activity the fragment name decides the page, so tabs get separate
        // queues.
        if (mCurrentActName.contains("YouPinMainTabActivity")) {
            name = mCurrentFragName;
        }
        return name;
    }

    public boolean isTheSamePage(PopWindowItemBean itemData) {
        if (itemData == null) {
            return false;
        }
        String name = itemData.getPagerName();
        // Compares the page name recorded by offer with the page that is current now.
        boolean res = name.equals(getCurName());
        LogUtils.d("TTT", "check:" + getCurName() + ",res:" + res + ",pageName:" + name);
        return res;
    }

    // 将pageType转换成页面名，无法识别时返回空串
    private String converPageType(PopWindowItemBean itemData) {
        HashMap<String, Object> data = itemData.getPop_data();
        if (data == null) {
            return "";
        }
        Object type = data.get("pageType");
        if (type == null) {
            return "";
        }
        // Gson turns JSON numbers into Double, so both Double and Integer are accepted. The
        // mapping is 1 to "0", 5 to "2" and 6 to "4"; any other value gives "".
        int tp = type instanceof Double ? ((Double) type).intValue() : ((Integer) type).intValue();
        if (tp == 1) {
            return "0";
        } else if (tp == 5) {
            return "2";
        } else if (tp == 6) {
            return "4";
        }
        return "";
    }

}
