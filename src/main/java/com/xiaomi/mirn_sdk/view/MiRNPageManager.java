/*
 * Process-wide registry of open React Native page contexts, kept as a stack. After every mutation
 * currentPage mirrors the top element, or is null when the stack is empty.
 */
package com.xiaomi.mirn_sdk.view;

import android.text.TextUtils;

import com.xiaomi.mirn_sdk.context.ReactRootViewContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MiRNPageManager {
    private MiRNPageManager() {
    }

    private static class MiRNPageManagerHolder {
        /**
         * The holder class gives a lazily created singleton, and class initialization makes that
         * creation thread-safe.
         */
        private static final MiRNPageManager INSTANCE = new MiRNPageManager();
    }

    public static MiRNPageManager getInstance() {
        return MiRNPageManagerHolder.INSTANCE;
    }

    private ReactRootViewContext currentPage;

    public ReactRootViewContext getCurrentPage() {
        return currentPage;
    }

    private final Stack<ReactRootViewContext> pageStack = new Stack<>();


    public List<ReactRootViewContext> getPageStack() {
        // A copy ordered bottom to top, so callers cannot alter the stack.
        return new ArrayList<>(pageStack);
    }

    public void addPage(ReactRootViewContext pageContext) {
        // Removing first keeps each context at most once and moves a re-added page to the top:
        // with [A, B], addPage(A) yields [B, A] and currentPage becomes A.
        pageStack.remove(pageContext);
        pageStack.push(pageContext);
        currentPage = pageStack.peek();
    }

    public void remove(ReactRootViewContext pageContext) {
        pageStack.remove(pageContext);
        if (!pageStack.empty()) {
            currentPage = pageStack.peek();
        } else {
            currentPage = null;
        }
    }


    public void changePageState(String pageName,ReactRootViewContext.PageState pageState) {
        // Iterates bottom to top and updates only the first context whose name matches; if none
        // matches, nothing changes.
        for (ReactRootViewContext context : pageStack) {
            if (TextUtils.equals(pageName,context.getPageName())){
                context.setPageState(pageState);
                break;
            }
        }
    }

    public void pop() {
        // Throws EmptyStackException when no page is registered.
        pageStack.pop();
        if (!pageStack.empty()) {
            currentPage = pageStack.peek();
        } else {
            currentPage = null;
        }
    }

    public void clear() {
        pageStack.clear();
        currentPage = null;
    }
}
