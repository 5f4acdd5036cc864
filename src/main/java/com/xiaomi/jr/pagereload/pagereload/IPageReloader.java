package com.xiaomi.jr.pagereload.pagereload;

/**
 * Interface to judge whether page need to be reloaded on resume
 */
public interface IPageReloader {

    /**
     * Type of reload on resume
     */
    enum ReloadOnResumeType {
        /**
         * The only value for which needReloadOnResume returns true.
         */
        RELOAD,
        /**
         * Set for every reached page when reload is false, which clears any pending reload.
         */
        NOT_RELOAD,
        /**
         * Given to the page that asked for the reload. It does not reload on resume until
         * setReloadOnResume turns it into RELOAD.
         */
        DELAY_RELOAD
    }

    /**
     * If this page need reload on resume
     *
     * @return true if need, or false otherwise
     */
    boolean needReloadOnResume();

    /**
     * Set reload on resume type
     *
     * @param reloadOnResumeType Type of reload on resume
     */
    void setReloadOnResumeType(ReloadOnResumeType reloadOnResumeType);

    /**
     * Get the associated task id of page
     *
     * @return Task id
     */
    int getPageTaskId();

    /**
     * Set the associated task id for page
     *
     * @param taskId Task id
     */
    void setPageTaskId(int taskId);

    /**
     * Get the tag associated with page
     *
     * @return Page tag, null or empty if tag not set
     */
    String getPageTag();

    /**
     * Set page tag
     *
     * @param pageTag page tag
     */
    void setPageTag(String pageTag);


    /**
     * Turn a delayed reload into a reload on resume
     */
    void setReloadOnResume();

    /**
     * Set if need reload on resume
     *
     * @param reload If need reload on resume
     */
    void setReload(boolean reload);

    /**
     * Set if reload page on resume for specific page with task
     *
     * @param reload  If need reload this task
     * @param pageTag Page tag of the task, set to null if no tag is used
     * @param taskId  Id of task to set
     */
    void setReloadForTask(boolean reload, String pageTag, int taskId);
}
