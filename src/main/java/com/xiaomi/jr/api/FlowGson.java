/*
 * Builds the Gson that reads native page data: groups and tasks are assembled field by field by
 * two hand-written deserializers, while each row of a group goes back to Gson's reflection through
 * the deserialization context, as the item class that itemClass picks from its type. ITEM_CLASSES
 * is filled once when the class loads and only read afterwards, so create() can be called any
 * number of times.
 */
package com.xiaomi.jr.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xiaomi.jr.model.list.BannerListBean;
import com.xiaomi.jr.model.list.BaseItemBean;
import com.xiaomi.jr.model.list.BigPanelItemBean;
import com.xiaomi.jr.model.list.ButtonItemBean;
import com.xiaomi.jr.model.list.CardItemBean;
import com.xiaomi.jr.model.list.GroupBean;
import com.xiaomi.jr.model.list.GroupStubItemBean;
import com.xiaomi.jr.model.list.GroupTitleItemBean;
import com.xiaomi.jr.model.list.HorListBean;
import com.xiaomi.jr.model.list.IconBarBean;
import com.xiaomi.jr.model.list.Line1ItemBean;
import com.xiaomi.jr.model.list.Line3ItemBean;
import com.xiaomi.jr.model.list.Line4ItemBean;
import com.xiaomi.jr.model.list.NoticeItemBean;
import com.xiaomi.jr.model.list.PanelItemBean;
import com.xiaomi.jr.model.list.SmallCardItemBean;
import com.xiaomi.jr.model.task.CalendarParam;
import com.xiaomi.jr.model.task.TaskBean;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads a native page's JSON: each row of a group is read as the item class its "type" names
 * (a {@link BaseItemBean.Type} name, any case; rows of another type are left out), and a
 * "calendar" task's param as a {@link CalendarParam}.
 */
class FlowGson {
    /**
     * A Type without an entry here makes get() return null, so its rows are dropped just like rows
     * of unknown types.
     */
    private static final Map<BaseItemBean.Type, Class<? extends BaseItemBean>> ITEM_CLASSES =
            new EnumMap<>(BaseItemBean.Type.class);

    static {
        ITEM_CLASSES.put(BaseItemBean.Type.NOTICE, NoticeItemBean.class);
        ITEM_CLASSES.put(BaseItemBean.Type.BANNER, BannerListBean.class);
        ITEM_CLASSES.put(BaseItemBean.Type.ICONS, IconBarBean.class);
        ITEM_CLASSES.put(BaseItemBean.Type.HOR_LIST, HorListBean.class);
        ITEM_CLASSES.put(BaseItemBean.Type.LINE_1, Line1ItemBean.class);
        ITEM_CLASSES.put(BaseItemBean.Type.LINE_3, Line3ItemBean.class);
        ITEM_CLASSES.put(BaseItemBean.Type.LINE_4, Line4ItemBean.class);
        ITEM_CLASSES.put(BaseItemBean.Type.PANEL, PanelItemBean.class);
        ITEM_CLASSES.put(BaseItemBean.Type.BIG_PANEL, BigPanelItemBean.class);
        ITEM_CLASSES.put(BaseItemBean.Type.CARD, CardItemBean.class);
        ITEM_CLASSES.put(BaseItemBean.Type.SMALL_CARD, SmallCardItemBean.class);
        ITEM_CLASSES.put(BaseItemBean.Type.BUTTON, ButtonItemBean.class);
        ITEM_CLASSES.put(BaseItemBean.Type.GROUP_TITLE, GroupTitleItemBean.class);
        ITEM_CLASSES.put(BaseItemBean.Type.GROUP_STUB, GroupStubItemBean.class);
    }

    /**
     * Returns a new Gson on each call; the context the lambdas receive belongs to that Gson, so a
     * GroupBean or TaskBean inside an item is read by these same adapters.
     */
    static Gson create() {
        return new GsonBuilder()
                .registerTypeAdapter(GroupBean.class, (JsonDeserializer<GroupBean>) (json, type, context) -> {
                    JsonObject object = json.getAsJsonObject();
                    GroupBean group = new GroupBean();
                    // A missing key and an explicit JSON null both leave title null; any other
                    // value is read as a string.
                    group.title = object.has("title") && !object.get("title").isJsonNull() ? object.get("title").getAsString() : null;
                    group.url = object.has("url") && !object.get("url").isJsonNull() ? object.get("url").getAsString() : null;
                    // items stays null when the key is missing or is not an array, and becomes an
                    // empty list for an empty array.
                    if (object.has("items") && object.get("items").isJsonArray()) {
                        group.items = new ArrayList<>();
                        for (JsonElement row : object.getAsJsonArray("items")) {
                            // Example: {"type":"line_1", ...} maps to Line1ItemBean and keeps all
                            // its fields; a row whose type is unknown or absent, or that is not an
                            // object, gets null and is skipped, so the list can be shorter than
                            // the JSON array.
                            Class<? extends BaseItemBean> itemClass = itemClass(row);
                            if (itemClass != null) {
                                group.items.add(context.deserialize(row, itemClass));
                            }
                        }
                    }
                    return group;
                })
                .registerTypeAdapter(TaskBean.class, (JsonDeserializer<TaskBean>) (json, type, context) -> {
                    JsonObject object = json.getAsJsonObject();
                    TaskBean task = new TaskBean();
                    task.name = object.has("name") ? object.get("name").getAsString() : null;
                    task.url = object.has("url") && !object.get("url").isJsonNull() ? object.get("url").getAsString() : null;
                    // param is read only for a task named exactly "calendar", case included, whose
                    // param is an object; every other task keeps param null.
                    if ("calendar".equals(task.name) && object.has("param") && object.get("param").isJsonObject()) {
                        task.param = context.deserialize(object.get("param"), CalendarParam.class);
                    }
                    return task;
                })
                .create();
    }

    private static Class<? extends BaseItemBean> itemClass(JsonElement row) {
        if (!row.isJsonObject() || !row.getAsJsonObject().has("type")) {
            return null;
        }
        try {
            return ITEM_CLASSES.get(BaseItemBean.Type.valueOf(row.getAsJsonObject().get("type").getAsString().toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException e) {
            // valueOf throws IllegalArgumentException for a name that is no Type constant, such as
            // "video", and the row is skipped.
            return null;
        }
    }
}
