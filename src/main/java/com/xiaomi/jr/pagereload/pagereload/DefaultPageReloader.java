/*
 * Stores one page's reload state (reload-on-resume type, optional tag, task id) and passes reload
 * requests to PageReloadUtils.setReloadForTask with itself as requester, so it receives
 * DELAY_RELOAD while other matching pages receive RELOAD; setReloadOnResume later promotes that
 * delay.
 */
package com.xiaomi.jr.pagereload.pagereload;

/**
 * Default implementation for {@link IPageReloader}
 */
public class DefaultPageReloader implements IPageReloader {

    private ReloadOnResumeType mReloadOnResumeType;

    private String mPageTag;

    private int mTaskId;

    @Override
    public boolean needReloadOnResume() {
        // False while the type is unset (null), NOT_RELOAD or DELAY_RELOAD.
        return mReloadOnResumeType == ReloadOnResumeType.RELOAD;
    }

    @Override
    public void setReloadOnResumeType(ReloadOnResumeType reloadOnResumeType) {
        this.mReloadOnResumeType = reloadOnResumeType;
    }

    @Override
    public String getPageTag() {
        return mPageTag;
    }

    @Override
    public void setPageTag(String pageTag) {
        this.mPageTag = pageTag;
    }

    @Override
    public void setReloadOnResume() {
        // Only a pending delay is promoted; other types stay as they are.
        if (mReloadOnResumeType == ReloadOnResumeType.DELAY_RELOAD) {
            mReloadOnResumeType = ReloadOnResumeType.RELOAD;
        }
    }

    @Override
    public void setReload(boolean reload) {
        // Null tag and -1 task id cover every registered page in every task, newest first, with no
        // stop tag.
        PageReloadUtils.setReloadForTask(this, reload, null, -1);
    }

    @Override
    public void setReloadForTask(boolean reload, String pageTag, int taskId) {
        PageReloadUtils.setReloadForTask(this, reload, pageTag, taskId);
    }

    @Override
    public void setPageTaskId(int taskId) {
        this.mTaskId = taskId;
    }

    @Override
    public int getPageTaskId() {
        return mTaskId;
    }
}
