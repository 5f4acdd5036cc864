/*
 * Keeps a process-wide stack of open activities so screens can be looked up, checked or finished
 * by id or by stack position. Each activity is wrapped in a ComponentPage with a generated string
 * id. addActivity pushes entries and removeActivity drops them, while the finish methods remove
 * entries from the top down and call finish on each. The stack and the id counter are static and
 * are reached through the single instance that getInstance returns.
 */
package com.xiaomi.shop2.activity;

import android.app.Activity;
import android.util.Log;

import java.util.Iterator;
import java.util.Stack;

public class ActivityStackManager {

    private static final String TAG = "ActivityStackManager";
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static ActivityStackManager mInstance;


    /**
     * Index 0 is the oldest page and the top is the newest; get(i) counts from the bottom because
     * Stack extends Vector.
     */
    private static Stack<ComponentPage> mActivityStack;

    /**
     * Never reset, so generated ids stay distinct even after their pages are removed.
     */
    private static int mComponentId;

    public static ActivityStackManager getInstance() {
        if (mInstance == null) {
            Log.d(TAG, "ActivityStackManager----------》creact ");
            mInstance = new ActivityStackManager();
        }
        return mInstance;
    }

    private ActivityStackManager() {
        // Assigns the static stack, so building a second instance would discard every tracked
        // page; only getInstance calls this.
        this.mActivityStack = new Stack<>();
    }

    /**
     * add activity to stack
     *
     * @param activity add activity to stack
     */
    public void addActivity(Activity activity) {
        ComponentPage componentPage = new ComponentPage();
        // The id is the local class name plus the incremented counter; for example, if
        // MainActivity is the third page ever added, its id is MainActivity3.
        mComponentId++;
        componentPage.componentId = activity.getLocalClassName().concat(String.valueOf(mComponentId));
        componentPage.activity = activity;
        mActivityStack.push(componentPage);
        Log.d(TAG, "addActivity: " + componentPage.toString());
        Log.d(TAG, "mActivityStack: " + mActivityStack.toString());
    }

    public void  changeCurActivityComponentId(String componentId){
        // Stack.peek throws EmptyStackException on an empty stack, so call this only after
        // addActivity. It renames the top page, letting callers replace the generated id with
        // their own.
        ComponentPage componentPage = mActivityStack.peek();
        if (componentPage!= null)componentPage.componentId = componentId;
        Log.d(TAG, "changeCurActivityComponentId: " + componentPage.toString());
        Log.d(TAG, "mActivityStack: " + mActivityStack.toString());
    }


    public void removeActivity(Activity activity) {
        // Compares by reference and removes every entry that holds this activity; iterator.remove
        // avoids ConcurrentModificationException during the loop.
        Iterator<ComponentPage> iterator = mActivityStack.iterator();
        while (iterator.hasNext()) {
            ComponentPage next = iterator.next();
            if (next.activity == activity) {
                iterator.remove();
            }
        }
        Log.d(TAG, "removeActivity: " + activity.toString());
        Log.d(TAG, "mActivityStack: " + mActivityStack.toString());
    }

    public void finishAllActivity() {
        // Pops from the top, so the newest activity finishes first and the stack ends up empty.
        while (!mActivityStack.empty()) {
            ComponentPage pop = mActivityStack.pop();
            Activity activity = pop.activity;
            if (activity != null) activity.finish();
        }
    }

    public void finishActivity(ComponentPage componentPage) {
        // Matches by componentId. The break right after remove is required, because continuing a
        // for-each over the modified Stack would throw ConcurrentModificationException.
        for (ComponentPage component : mActivityStack) {
            if (component.componentId.equals(componentPage.componentId)) {
                mActivityStack.remove(componentPage);
                componentPage.activity.finish();
                componentPage.activity = null;
                break;
            }
        }
    }


    /**
     * Linear search from the bottom; returns true as soon as any page carries exactly this id.
     */
    public boolean checkActivity(String componentId) {
        for (ComponentPage componentPage : mActivityStack) {
            if (componentPage.componentId.equals(componentId)) {
                Log.d(TAG, "checkActivity: "+componentId+"boolean:true");
                return true;
            }
        }
        Log.d(TAG, "checkActivity: " +componentId+"boolean:false");
        Log.d(TAG, "mActivityStack: " + mActivityStack.toString());
        return false;
    }
    /**
     * finish some of activity in activityStack.
     * need finish top of activity -> finishTo -> the activity
     */
    public void finishToActivity(int index) {
        // Walks down from the top while i > index, so positions 0 to index survive. With 5 pages
        // and index 1, positions 4, 3 and 2 are removed and finished, and a negative index
        // finishes every page.
        for (int i = mActivityStack.size()-1; i > index;i--) {
            ComponentPage page = mActivityStack.get(i);
            Activity activity = page.activity;
            mActivityStack.remove(page);
            activity.finish();
            Log.d(TAG, "finishToActivity: "+index + "activity:" + page.componentId);
        }
        Log.d(TAG, "mActivityStack: " + mActivityStack.toString());
    }

    /**
     * finish some of activity in activityStack.
     * need finish top of activity -> finishTo -> the activity
     */
    public void finishToActivity(String componentId) {
        int size = mActivityStack.size();
        int index = 0;
        Log.d(TAG, "finishToActivity: " + componentId);
        // Finds the lowest position holding this id; if none matches, index stays 0 and every page
        // above the bottom one is finished.
        for (int i = 0; i < size; i++) {
            if (componentId.equals(mActivityStack.get(i).componentId)) {
                index = i;
                break;
            }
        }
        // Same top-down removal as the int overload, keeping the matched page and all pages below
        // it.
        for (int i = mActivityStack.size()-1; i > index;i--) {
            ComponentPage page = mActivityStack.get(i);
            Activity activity = page.activity;
            mActivityStack.remove(page);
            Log.d(TAG, "finishToActivity: " + page.componentId);
            activity.finish();
        }
        Log.d(TAG, "mActivityStack: " + mActivityStack.toString());
    }

    /**
     * 获取activity栈中活动的第一个(可用)
     *
     */
    public Activity getTopActivity() {
        // Returns null when nothing is tracked, otherwise the activity of the most recently pushed
        // page.
        if (mActivityStack == null || mActivityStack.isEmpty())return null;
        ComponentPage componentPage;
        componentPage = mActivityStack.peek();
        if (componentPage != null) {
            return componentPage.activity;
        }else return null;
    }

}
