package com.xiaomi.mirn_sdk.statistic.apm.entity;

import java.util.List;

/**
 * One page of the render config (read from JSON with Gson): its name, the view ids that mark
 * success and failure, and the bundles (api) it loads.
 */
public class PageRenderConfig {
    private String page;
    private String page_name;
    private String suc_id;
    private String fail_id;
    private List<String> api;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public String getSuc_id() {
        return suc_id;
    }

    public void setSuc_id(String suc_id) {
        this.suc_id = suc_id;
    }

    public String getFail_id() {
        return fail_id;
    }

    public void setFail_id(String fail_id) {
        this.fail_id = fail_id;
    }

    public List<String> getApi() {
        return api;
    }

    public void setApi(List<String> api) {
        this.api = api;
    }
}
