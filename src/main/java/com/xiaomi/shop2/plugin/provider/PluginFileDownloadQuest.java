/*
 * A file download request that adds a plugin-specific priority as a tie-breaker when requests are
 * ordered. compareTo first compares the Volley Priority so higher priorities sort earlier, and
 * only on a tie falls back to the plugin value. The Builder carries that value into the
 * constructor.
 */
package com.xiaomi.shop2.plugin.provider;

import com.android.volley.Request;
import com.xiaomi.shop2.utils.FileDownloadQuest;

import java.io.File;

class PluginFileDownloadQuest extends FileDownloadQuest {

    //优先级
    private int mPluginPriority;

    public PluginFileDownloadQuest(Builder<?> builder) {
        super(builder);
        mPluginPriority = builder.mPluginPriority;
    }

    public static Builder<?> builder() {
        return new Builder<>();
    }

    @Override
    public int compareTo(Request<File> other) {
        Priority left = this.getPriority();
        Priority right = other.getPriority();

        if (left != right) {
            // Reversed ordinals put higher priority first, e.g. this NORMAL (1) against HIGH (2)
            // gives 1, so this request sorts after.
            return right.ordinal() - left.ordinal();
        }
        // The cast requires every compared request to be a PluginFileDownloadQuest; lower plugin
        // values sort first, e.g. 2 against 5 gives -3.
        return mPluginPriority - ((PluginFileDownloadQuest) other).mPluginPriority;
    }

    /**
     * Self-typed builder so that chained setters, including inherited ones, return the subclass
     * builder type.
     */
    public static class Builder<B extends Builder<B>> extends FileDownloadQuest.Builder<B> {

        int mPluginPriority;

        public Builder() {

        }

        public B setPluginPriority(int pluginPriority) {
            this.mPluginPriority = pluginPriority;
            return self();
        }

        @Override
        public PluginFileDownloadQuest build() {
            return new PluginFileDownloadQuest(this);
        }
    }
}
