package com.xiaomi.shop2.monitor.memory;

import java.util.HashMap;
import java.util.Map;

public class MemInfo {

    /**
     * Measured RAM in MB (1000-based). standardDeviceMem is that value rounded to a size tier.
     */
    public int deviceMem;
    public int standardDeviceMem;
    public int totalMem;         //Total PSS memory usage in MB
    public int codeMem;        //PSS memory usage for code in MB.
    public int stackMem;          //PSS memory usage for stack in MB.
    public int graphicsMem;   //PSS memory usage for the graphics data in MB.
    public int javaHeapMem; //PSS memory usage for Java objects in MB.
    public int nativeHeapMem; //PSS memory usage for C objects in MB.
    public int systemMem;     //PSS memory usage for System in MB.
    public int otherMem;     //PSS memory usage for other private memory in MB.
    public int swapMem;

    public boolean isNormal;
    public boolean is2k;
    public boolean isPeak;
    public int runtimeMaxMem;
    public int runtimeUsedMem;
    public boolean isForeground;

    public String page;
    public int screenWidth;
    public int screenHeight;
    /**
     * Epoch milliseconds.
     */
    public long timestamp;
    public int sdkVersion;

    /**
     * Always true, so reporters that check this never drop a sample.
     */
    public boolean isValid() {
        return true;
    }


    public Map<String, Object> toMapData() {
        // These keys are the reported field names, so renaming one changes the tracked data. A
        // capacity of 36 holds the 22 entries without a resize.
        Map<String, Object> data = new HashMap<>(36);
        data.put("device_mem", deviceMem);
        data.put("standard_device_mem", standardDeviceMem);

        data.put("total_mem", totalMem);
        data.put("code_mem", codeMem);
        data.put("stack_mem", stackMem);
        data.put("graphics_mem", graphicsMem);
        data.put("java_heap_mem", javaHeapMem);
        data.put("native_heap_mem", nativeHeapMem);

        data.put("system_mem", systemMem);
        data.put("other_mem", otherMem);
        data.put("swap_mem", swapMem);

        data.put("is_normal", isNormal);
        data.put("is2k", is2k);
        data.put("is_peak", isPeak);
        data.put("runtime_max_mem", runtimeMaxMem);
        data.put("runtime_used_mem", runtimeUsedMem);

        data.put("is_foreground", isForeground);
        data.put("page", page);
        data.put("screen_width", screenWidth);
        data.put("screen_height", screenHeight);
        data.put("timestamp", timestamp);
        data.put("sdk_version", sdkVersion);
        return data;
    }
}
