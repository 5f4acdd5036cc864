/*
 * Holds one parsed block of page data together with its display configuration. The @JSONField
 * annotations tell fastjson which key fills which field: camelCase keys such as dynamicDataList,
 * floorId and moduleKey go to snake_case Java fields, and the key data fills the nested DataBean.
 * The flags isFromCache and isHunerEntry and the pageId field carry no key annotation and sit
 * beside the parsed values. Each nested class implements Serializable. Java serialization of an
 * instance also writes the objects it references, so every non-null field value must itself be
 * serializable. No method here computes anything; each accessor reads or writes one field.
 */
package com.xiaomi.view.type.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class MainDataBean implements Serializable {
    /**
     * Key dynamicDataList. The field stays null when the key is absent, so callers of
     * getDynamic_data_list must check before iterating.
     */
    @JSONField(name = "dynamicDataList")
    private ArrayList<DynamicData> dynamic_data_list;
    /**
     * floor_id, delivery_id and module_key are public and also have accessors, and both routes
     * touch the same field. An absent floorId or deliveryId leaves the int at 0, which can't be
     * told apart from a real 0.
     */
    @JSONField(name = "floorId")
    public int floor_id;
    @JSONField(name = "deliveryId")
    public int delivery_id;
    @JSONField(name = "moduleKey")
    public String module_key;
    @JSONField(name = "target")
    private String target;
    /**
     * Key data fills the DataBean with the block's configuration; the field is null when the key
     * is absent.
     */
    @JSONField(name = "data")
    private DataBean data;
    private boolean isHunerEntry;
    private boolean isFromCache;
    /**
     * pageId is public, carries no annotation, also has accessors, and is 0 until set.
     */
    public int pageId;

    public boolean isFromCache() {
        return isFromCache;
    }

    public void setFromCache(boolean fromCache) {
        isFromCache = fromCache;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public ArrayList<DynamicData> getDynamic_data_list() {
        return dynamic_data_list;
    }

    public void setDynamic_data_list(ArrayList<DynamicData> dynamic_data_list) {
        this.dynamic_data_list = dynamic_data_list;
    }

    public int getFloor_id() {
        return floor_id;
    }

    public void setFloor_id(int floor_id) {
        this.floor_id = floor_id;
    }

    public int getDelivery_id() {
        return delivery_id;
    }

    public void setDelivery_id(int delivery_id) {
        this.delivery_id = delivery_id;
    }

    public String getModule_key() {
        return module_key;
    }

    public void setModule_key(String module_key) {
        this.module_key = module_key;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean getHunerEntry() {
        return isHunerEntry;
    }

    public void setHunerEntry(boolean hunerEntry) {
        isHunerEntry = hunerEntry;
    }

    /**
     * Wraps a single RotationConfig that DataBean reaches through its bannerConfig key. It is
     * separate from DataBean's own rotation_config field.
     */
    public static class BannerConfigBean implements Serializable {
        private RotationConfig rotation_config;

        public RotationConfig getRotation_config() {
            return rotation_config;
        }

        public void setRotation_config(RotationConfig rotation_config) {
            this.rotation_config = rotation_config;
        }
    }

    /**
     * Wraps one HotSpotBean read from the _hotspot key. DataBean uses the same key name for its
     * own hotspot field, so the two are filled from different nesting levels: data._hotspot and
     * data.hunerConfig._hotspot.
     */
    public static class HunerConfigBean implements Serializable {

        public HotSpotBean getHotspot() {
            return hotspot;
        }

        public void setHotspot(HotSpotBean hotspot) {
            this.hotspot = hotspot;
        }

        @JSONField(name = "_hotspot")
        private HotSpotBean hotspot;
    }

    /**
     * Each field here takes one key of the data object. Where an annotation names the key, it can
     * differ from the Java name: _hotspot_sideslip fills hotspotSlide, bannerConfig fills
     * banner_config, and hunerConfig fills huner_config. Fields without an annotation, such as
     * title_jump_config, text_config or frequency, carry no explicit key. When their key is
     * missing, object and list fields stay null, int fields 0 and booleans false.
     */
    public static class DataBean implements Serializable {

        @JSONField(name = "drop_down_bg_config")
        private DropDownBgConfigBean drop_down_bg_config;
        @JSONField(name = "drop_down_text_config")
        private DropDownTextConfigBean drop_down_text_config;
        @JSONField(name = "fit_config")
        private FitConfigBean fit_config;
        @JSONField(name = "left_icon_config")
        private LeftIconConfigBean left_icon_config;
        @JSONField(name = "right_icon_config")
        private RightIconConfigBean right_icon_config;
        @JSONField(name = "config")
        private Config config;
        /**
         * _hotspot and _hotspot_sideslip both decode to HotSpotBean but are kept apart: getHotspot
         * returns the first and getHotspotSlide the second.
         */
        @JSONField(name = "_hotspot")
        private HotSpotBean hotspot;
        @JSONField(name = "_hotspot_sideslip")
        private HotSpotBean hotspotSlide;
        /**
         * The key bannerConfig is camelCase, unlike the snake_case keys around it, and fills the
         * BannerConfigBean wrapper.
         */
        @JSONField(name = "bannerConfig")
        private BannerConfigBean banner_config;
        /**
         * title_jump_config and title_config have no annotation and are reached through
         * getTitle_jump_config and getTitle_config.
         */
        private TitleJumpConfig title_jump_config;
        private TitleConfig title_config;
        @JSONField(name = "module_key")
        private String module_key;

        public ArrayList<PitConfigItem> getPitConfigList() {
            return pitConfigList;
        }

        public void setPitConfigList(ArrayList<PitConfigItem> pitConfigList) {
            this.pitConfigList = pitConfigList;
        }

        /**
         * Key pit_config is stored as pitConfigList and pit_type as pitType. Both fields are
         * declared below their accessors, which Java permits.
         */
        @JSONField(name = "pit_config")
        private ArrayList<PitConfigItem> pitConfigList;
        @JSONField(name = "pit_type")
        private String pitType;

        public String getPitType() {
            return pitType;
        }

        public void setPitType(String pitType) {
            this.pitType = pitType;
        }

        private TextConfig text_config;
        private StyleConfig style_config;
        /**
         * Key multiple_config_out fills a public field with no accessors, so callers read and
         * write multipleBean directly.
         */
        @JSONField(name = "multiple_config_out")
        public MultipleConfigBean multipleBean;

        public String getAd_type() {
            return ad_type;
        }

        public void setAd_type(String ad_type) {
            this.ad_type = ad_type;
        }

        /**
         * ad_type and source are plain strings without annotation, and nothing here checks their
         * values.
         */
        private String ad_type;

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        private String source;


        /**
         * strategySwitch is public, has no annotation and defaults to false; getStrategySwitch and
         * setStrategySwitch touch this same field.
         */
        public boolean strategySwitch;

        /**
         * Key jianyu_list fills jianyuList, which is null, not empty, when the key is absent.
         */
        @JSONField(name = "jianyu_list")
        private ArrayList<JianyuListBean> jianyuList;

        public ArrayList<JianyuListBean> getJianyuList() {
            return jianyuList;
        }

        public void setJianyuList(ArrayList<JianyuListBean> jianyuList) {
            this.jianyuList = jianyuList;
        }

        /**
         * Separate from banner_config's rotation_config: a block can carry a RotationConfig at
         * either level, and each is read through its own accessor.
         */
        private RotationConfig rotation_config;

        private Rotation1v4BgConfig rotation1v4_bg_config;
        private JumpConfig jump_config;
        /**
         * plate_img_height is an int, so a missing value yields 0.
         */
        private int plate_img_height;

        public Rotation1v4BgConfig getRotation1v4_bg_config() {
            return rotation1v4_bg_config;
        }

        public void setRotation1v4_bg_config(Rotation1v4BgConfig rotation1v4_bg_config) {
            this.rotation1v4_bg_config = rotation1v4_bg_config;
        }


        public JumpConfig getJump_config() {
            return jump_config;
        }

        public void setJump_config(JumpConfig jump_config) {
            this.jump_config = jump_config;
        }

        public int getPlate_img_height() {
            return plate_img_height;
        }

        public void setPlate_img_height(int plate_img_height) {
            this.plate_img_height = plate_img_height;
        }

        private String plate_type;

        public String getPlate_type() {
            return plate_type;
        }

        public void setPlate_type(String plate_type) {
            this.plate_type = plate_type;
        }

        public HotSpotBean getHotspotSlide() {
            return hotspotSlide;
        }

        public void setHotspotSlide(HotSpotBean hotspotSlide) {
            this.hotspotSlide = hotspotSlide;
        }


        public int getFrequency() {
            return frequency;
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        /**
         * frequency has no annotation and stays 0 when not set.
         */
        private int frequency;

        private String title0;

        public String getTitle0() {
            return title0;
        }

        public void setTitle0(String title0) {
            this.title0 = title0;
        }

        /**
         * ad_config, live_id, live_style_config and live_duration have no annotation; live_id
         * defaults to 0 when missing.
         */
        private ArrayList<AdConfig> ad_config;
        private int live_id;
        private LiveStyleConfigBean live_style_config;
        private LiveDurationBean live_duration;

        public ArrayList<AdConfig> getAd_config() {
            return ad_config;
        }

        public void setAd_config(ArrayList<AdConfig> ad_config) {
            this.ad_config = ad_config;
        }

        public HotSpotBean getHotspot() {
            return hotspot;
        }

        public void setHotspot(HotSpotBean hotspot) {
            this.hotspot = hotspot;
        }

        /**
         * circleDay and circleNumber are public and also exposed through accessors; both start at
         * 0.
         */
        public int circleDay;
        public int circleNumber;

        public int getCircleDay() {
            return circleDay;
        }

        public void setCircleDay(int circleDay) {
            this.circleDay = circleDay;
        }

        public int getCircleNumber() {
            return circleNumber;
        }

        public void setCircleNumber(int circleNumber) {
            this.circleNumber = circleNumber;
        }

        public boolean getStrategySwitch() {
            return strategySwitch;
        }

        public void setStrategySwitch(boolean strategySwitch) {
            this.strategySwitch = strategySwitch;
        }

        public HunerConfigBean getHuner_config() {
            return huner_config;
        }

        public void setHuner_config(HunerConfigBean huner_config) {
            this.huner_config = huner_config;
        }

        /**
         * Key hunerConfig holds the HunerConfigBean wrapper around a second _hotspot value.
         */
        @JSONField(name = "hunerConfig")
        private HunerConfigBean huner_config;

        public BannerConfigBean getBanner_config() {
            return banner_config;
        }

        public void setBanner_config(BannerConfigBean banner_config) {
            this.banner_config = banner_config;
        }


        public TitleConfig getTitle_config() {
            return title_config;
        }

        public void setTitle_config(TitleConfig title_config) {
            this.title_config = title_config;
        }

        public TitleJumpConfig getTitle_jump_config() {
            return title_jump_config;
        }

        public void setTitle_jump_config(TitleJumpConfig title_jump_config) {
            this.title_jump_config = title_jump_config;
        }

        public TextConfig getText_config() {
            return text_config;
        }

        public void setText_config(TextConfig text_config) {
            this.text_config = text_config;
        }

        public StyleConfig getStyle_config() {
            return style_config;
        }

        public void setStyle_config(StyleConfig style_config) {
            this.style_config = style_config;
        }

        public RotationConfig getRotation_config() {
            return rotation_config;
        }

        public void setRotation_config(RotationConfig rotation_config) {
            this.rotation_config = rotation_config;
        }

        public Config getConfig() {
            return config;
        }

        public void setConfig(Config config) {
            this.config = config;
        }

        public String getModule_key() {
            return module_key;
        }

        public void setModule_key(String module_key) {
            this.module_key = module_key;
        }

        public FitConfigBean getFit_config() {
            return fit_config;
        }

        public void setFit_config(FitConfigBean fit_config) {
            this.fit_config = fit_config;
        }

        public DropDownBgConfigBean getDrop_down_bg_config() {
            return drop_down_bg_config;
        }

        public void setDrop_down_bg_config(DropDownBgConfigBean drop_down_bg_config) {
            this.drop_down_bg_config = drop_down_bg_config;
        }

        public DropDownTextConfigBean getDrop_down_text_config() {
            return drop_down_text_config;
        }

        public void setDrop_down_text_config(DropDownTextConfigBean drop_down_text_config) {
            this.drop_down_text_config = drop_down_text_config;
        }

        public LeftIconConfigBean getLeft_icon_config() {
            return left_icon_config;
        }

        public void setLeft_icon_config(LeftIconConfigBean left_icon_config) {
            this.left_icon_config = left_icon_config;
        }

        public RightIconConfigBean getRight_icon_config() {
            return right_icon_config;
        }

        public void setRight_icon_config(RightIconConfigBean right_icon_config) {
            this.right_icon_config = right_icon_config;
        }

        public int getLive_id() {
            return live_id;
        }

        public void setLive_id(int live_id) {
            this.live_id = live_id;
        }

        public LiveStyleConfigBean getLive_style_config() {
            return live_style_config;
        }

        public void setLive_style_config(LiveStyleConfigBean live_style_config) {
            this.live_style_config = live_style_config;
        }

        public LiveDurationBean getLive_duration() {
            return live_duration;
        }

        public void setLive_duration(LiveDurationBean live_duration) {
            this.live_duration = live_duration;
        }

    }
}
