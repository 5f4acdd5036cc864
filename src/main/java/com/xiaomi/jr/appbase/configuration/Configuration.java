/*
 * Builds an app configuration from JSON with Gson: a list of services, named lists of web
 * features, and a route table that maps resource sources to destinations. The outer deserializer
 * fills the plain fields and keeps the JSON text, while the route field gets its own deserializer.
 * That deserializer rewrites each source's host prefix through MifiHostsUtils.getEnvHost before
 * building the map.
 */
package com.xiaomi.jr.appbase.configuration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.common.utils.MifiHostsUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonAdapter(Configuration.GsonDeserializer.class)
public class Configuration {
    @SerializedName("xiaomi_services")
    public List<Service> xiaomiServices;

    @SerializedName("web_features")
    public Map<String, List<String>> webFeatures;

    @JsonAdapter(WebResourceRouteTable.GsonDeserializer.class)
    @SerializedName("web_resource_route")
    public WebResourceRouteTable webResourceRoute;

    // 保存原始字符串
    private String mRaw;

    static Gson sGson = new GsonBuilder()
            .create();

    /**
     * Called only by the deserializer, so a Configuration built any other way returns null from
     * getRaw.
     */
    void setRaw(String raw) {
        mRaw = raw;
    }

    public String getRaw() {
        return mRaw;
    }

    // 将环境相关的源地址映射到目标地址
    public static class WebResourceRouteTable extends HashMap<String, String> {
        /**
         * Mirrors the JSON shape of the route field so the context can bind it reflectively before
         * it is flattened into the map.
         */
        private static class WebResourceRoute {
            public static class SpecialItem {
                @SerializedName("src")
                public String src;

                @SerializedName("dests")
                public List<String> dests;
            }

            @SerializedName("default")
            public List<String> defaultList;

            @SerializedName("special")
            public List<SpecialItem> specialList;
        }

        public static class GsonDeserializer implements JsonDeserializer<WebResourceRouteTable> {

            @Override
            public WebResourceRouteTable deserialize(JsonElement json,
                    Type typeOfT,
                    JsonDeserializationContext context)
                    throws JsonParseException {
                WebResourceRouteTable table = new WebResourceRouteTable();

                // Binding through the nested class, not WebResourceRouteTable, avoids calling this
                // deserializer again on the same element.
                WebResourceRoute webResourceRoute = context.deserialize(json,
                        WebResourceRoute.class);

                if (webResourceRoute.defaultList != null) {
                    for (String item : webResourceRoute.defaultList) {
                        // Each entry must contain "/"; otherwise indexOf gives -1 and substring
                        // throws. For "h/app", path is "/app" and src is "h".
                        String path = item.substring(item.indexOf("/"));
                        String src = item.substring(0, item.indexOf("/"));

                        String actualSrc = MifiHostsUtils.getEnvHost(src) + path;
                        // Maps the source to its index page, adding a slash only when missing. For
                        // example, X/app maps to X/app/index.html and X/app/ maps to
                        // X/app/index.html.
                        table.put(actualSrc,
                                actualSrc
                                        + (actualSrc.endsWith("/") ? "" : "/")
                                        + "index.html");
                    }
                }

                if (webResourceRoute.specialList != null) {
                    for (WebResourceRoute.SpecialItem item : webResourceRoute.specialList) {
                        String src = MifiHostsUtils.getEnvHost(
                                item.src.substring(0, item.src.indexOf("/")));

                        String dest = null;
                        // No break, so the last dest starting with the resolved host wins.
                        for (String destItem : item.dests) {
                            if (destItem.startsWith(src)) {
                                dest = destItem;
                            }
                        }

                        // Special items without a matching dest add nothing, and any that do match
                        // are applied after the defaults, so they overwrite a default entry with
                        // the same key.
                        if (dest != null) {
                            table.put(
                                    src + item.src.substring(item.src.indexOf("/")),
                                    dest);
                        }
                    }

                }

                return table;
            }
        }

    }

    public static class Service {
        @SerializedName("sid")
        public String sid;

        @SerializedName("base")
        public String baseUrl;

        @SerializedName("weblogin")
        public String webLoginPath;
    }

    static public class GsonDeserializer implements JsonDeserializer<Configuration> {

        @Override
        public Configuration deserialize(JsonElement json,
                Type typeOfT,
                JsonDeserializationContext context)
                throws JsonParseException {
            try {
                // The alias subclass has no @JsonAdapter of its own, since that annotation is not
                // inherited, so Gson fills it reflectively instead of recursing into this method.
                Configuration configuration = context.deserialize(json, ConfigurationAlias.class);
                // Stores Gson's serialization of the parsed tree, which may differ in whitespace
                // from the input text.
                configuration.setRaw(json.toString());
                return configuration;
            } catch (JsonParseException e) {
                throw e;
            }
        }

        private static class ConfigurationAlias extends Configuration {
        }
    }
}
