/*
 * Keeps the spm and scm reference strings for each page, which LogDataCache sets from view
 * parameters, and a stack of URIs in visit order used to find the URI visited just before a given
 * one. A single shared instance holds the maps and the stack, and none of them is synchronized.
 */
package com.xiaomi.spmstatsdk.data;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Stack;

/**
 * SpmREF/SpmURI记录工具类
 */
public class RefStoreTools {

    private HashMap<String,String> spmRefStoreHashMap = new HashMap<>();
    private HashMap<String,String> scmRefStoreHashMap = new HashMap<>();

    private Stack<String> mSpmUriStack = new Stack<>();

    private static RefStoreTools INSTANCE;
    public synchronized static RefStoreTools getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RefStoreTools();
        }
        return INSTANCE;
    }


    /******************** spmref 定义 ***********************/
    public void setSpmRef(String pageName, String spmRef){
        spmRefStoreHashMap.put(pageName,spmRef);
    }

    public String getSpmRef(String pageName){
        // A page with no entry gives an empty string, while a stored null is returned as null.
        if(spmRefStoreHashMap.containsKey(pageName)){
            return spmRefStoreHashMap.get(pageName);
        } else {
            return "";
        }
    }

    /******************** scmref 定义 ***********************/
    public void setScmRef(String pageName, String scmRef){
        scmRefStoreHashMap.put(pageName,scmRef);
    }

    public String getScmRef(String pageName){
        if(scmRefStoreHashMap.containsKey(pageName)){
            return scmRefStoreHashMap.get(pageName);
        } else {
            return "";
        }
    }
    /******************** scmref 定义 end ***********************/


    /**
     * Spm URI Stack
     */
    public void pushUri(String currURI){
        if(!TextUtils.isEmpty(currURI)){

            // 栈内已有currURI时先移除，再压入栈顶
            if(mSpmUriStack.contains(currURI)){
                // 移除元素
                mSpmUriStack.remove(currURI);
            }
            // Each URI appears at most once, so revisiting A when the stack is [A, B] gives [B,
            // A].
            mSpmUriStack.push(currURI);
        }
    }

    /**
     * 根据当前URI 找到栈中的上一级
     */
    public String getUriRef(String currFile){

        if(!TextUtils.isEmpty(currFile)){
            // Returns the entry just below currFile: for the stack [A, B, C], "C" gives "B", while
            // "A" at the bottom (index 0) or an absent URI (index -1) gives an empty string.
            int i = mSpmUriStack.lastIndexOf(currFile);

            if(i > 0){
                return mSpmUriStack.elementAt(i - 1);
            }
        }

        return "";

    }



}
