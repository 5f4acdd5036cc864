/*
 * Holds one process-wide IApi implementation in a static field; get returns null until setApi has
 * run. The interface covers the type list, data upload, collection checks and progress queries.
 */
package com.xiaomi.jr.personaldata;

import com.google.gson.annotations.SerializedName;

public class ApiHolder {
    private static IApi sApi;

    public static void setApi(IApi api) {
        sApi = api;
    }

    public static IApi get() {
        return sApi;
    }

    public interface IApi {
        TypeListResult getTypeList();
        boolean uploadData(int dataType, String data, long currentTime);
        boolean canStartCollect();
        boolean saveTypeList(int[] types);
        long queryProgress(int progressId);
    }

    public static class TypeListResult {
        @SerializedName("inquire")
        public boolean inquire;
        @SerializedName("types")
        public int[] types;
    }
}
