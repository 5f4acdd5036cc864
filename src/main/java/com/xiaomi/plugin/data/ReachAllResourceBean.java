/*
 * Holds a set of reach resources as one serializable value: four single-resource slots typed
 * ReachResourceBean, plus pop-up data kept both as one loosely typed map and as a list of such
 * maps. Each field has a plain getter and setter with no checks, so any field stays null until it
 * is set.
 */
package com.xiaomi.plugin.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ReachAllResourceBean implements Serializable {
    private ReachResourceBean iconResource;
    private ReachResourceBean bannerResource;
    private ReachResourceBean pendantResource;
    /**
     * Keys are strings and values are any object, so readers must cast each value themselves.
     */
    private HashMap<String, Object> popUpsResource;
    /**
     * Has the same map shape as popUpsResource, but nothing links the two, so each is set and read
     * on its own.
     */
    private List<HashMap<String, Object>> popUpsResourceList;
    private ReachResourceBean barPendantResource;

    public List<HashMap<String, Object>> getPopUpsResourceList() {
        return this.popUpsResourceList;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show through getPopUpsResourceList.
     */
    public void setPopUpsResourceList(List<HashMap<String, Object>> list) {
        this.popUpsResourceList = list;
    }

    public ReachResourceBean getIconResource() {
        return this.iconResource;
    }

    public void setIconResource(ReachResourceBean reachResourceBean) {
        this.iconResource = reachResourceBean;
    }

    public ReachResourceBean getBannerResource() {
        return this.bannerResource;
    }

    public void setBannerResource(ReachResourceBean reachResourceBean) {
        this.bannerResource = reachResourceBean;
    }

    public ReachResourceBean getPendantResource() {
        return this.pendantResource;
    }

    public void setPendantResource(ReachResourceBean reachResourceBean) {
        this.pendantResource = reachResourceBean;
    }

    public HashMap<String, Object> getPopUpsResource() {
        return this.popUpsResource;
    }

    /**
     * Keeps the given map reference without copying it, so edits to the caller's map stay visible
     * here.
     */
    public void setPopUpsResource(HashMap<String, Object> hashMap) {
        this.popUpsResource = hashMap;
    }

    public ReachResourceBean getBarPendantResource() {
        return this.barPendantResource;
    }

    public void setBarPendantResource(ReachResourceBean reachResourceBean) {
        this.barPendantResource = reachResourceBean;
    }
}
