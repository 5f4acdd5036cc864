/*
 * Holds the data behind a templated alert: a type string naming the template, a list of fee groups
 * and one address block, each nested class being a plain value object whose setters return this so
 * calls chain. Gson reads feeData and addressData through EmptyString2NullAdapter via
 * @JsonAdapter, while the other fields use Gson's default field mapping. Every class here
 * implements Serializable, so the whole tree can be serialized together.
 */
package com.dorleno.ypdalert.pojo;

import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 模板数据
 */
public class YPDAlertTemplateData implements Serializable {

    /**
     * 升级，见{@link com.dorleno.ypdalert.type.YPDAlertTemplateType#TEMPLATE_UPGRADE}
     * 费用，见{@link com.dorleno.ypdalert.type.YPDAlertTemplateType#TEMPLATE_FEE}
     * 地址，见{@link com.dorleno.ypdalert.type.YPDAlertTemplateType#TEMPLATE_ADDRESS}
     */
    private String type;

    /**
     * 费用
     */
    @JsonAdapter(EmptyString2NullAdapter.class)
    private List<YPDTemplateFeeData> feeData;
    /**
     * 地址
     */
    @JsonAdapter(EmptyString2NullAdapter.class)
    private YPDTemplateAddressData addressData;

    public String getType() {
        return type;
    }

    /**
     * Any string is stored as given; nothing here checks it against the YPDAlertTemplateType
     * constants.
     */
    public YPDAlertTemplateData setType(String type) {
        this.type = type;
        return this;
    }

    public List<YPDTemplateFeeData> getFeeData() {
        return feeData;
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it show through this
     * object.
     */
    public YPDAlertTemplateData setFeeData(List<YPDTemplateFeeData> feeData) {
        this.feeData = feeData;
        return this;
    }

    public YPDTemplateAddressData getAddressData() {
        return addressData;
    }

    public YPDAlertTemplateData setAddressData(YPDTemplateAddressData addressData) {
        this.addressData = addressData;
        return this;
    }

    /**
     * One fee group: a title shown above its list of rows.
     */
    public static class YPDTemplateFeeData implements Serializable {

        private String title;
        private List<YPDTemplateItemData> items;

        public String getTitle() {
            return title;
        }

        public YPDTemplateFeeData setTitle(String title) {
            this.title = title;
            return this;
        }

        public List<YPDTemplateItemData> getItems() {
            return items;
        }

        public YPDTemplateFeeData setItems(List<YPDTemplateItemData> items) {
            this.items = items;
            return this;
        }
    }

    /**
     * One row of a fee group; viewType picks between the title style and the item style defined
     * below.
     */
    public static class YPDTemplateItemData implements Serializable {

        /**
         * 标题样式
         */
        public static final int TYPE_TITLE = 0;
        /**
         * item样式
         */
        public static final int TYPE_ITEM = 1;

        private String name;
        private String value;
        /**
         * Rows are items unless set otherwise, so a row built with only setName and setValue shows
         * in item style.
         */
        private int viewType = TYPE_ITEM;

        public String getName() {
            return name;
        }

        public YPDTemplateItemData setName(String name) {
            this.name = name;
            return this;
        }

        public String getValue() {
            return value;
        }

        public YPDTemplateItemData setValue(String value) {
            this.value = value;
            return this;
        }

        public int getViewType() {
            return viewType;
        }

        /**
         * Any int is kept; only 0 for TYPE_TITLE and 1 for TYPE_ITEM are defined in this class.
         */
        public YPDTemplateItemData setViewType(int viewType) {
            this.viewType = viewType;
            return this;
        }
    }

    /**
     * Contact block for the address template: name, phone and address text, none of them validated
     * here.
     */
    public static class YPDTemplateAddressData implements Serializable {

        private String name;
        private String phone;
        private String address;

        public String getName() {
            return name;
        }

        public YPDTemplateAddressData setName(String name) {
            this.name = name;
            return this;
        }

        public String getPhone() {
            return phone;
        }

        public YPDTemplateAddressData setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public String getAddress() {
            return address;
        }

        public YPDTemplateAddressData setAddress(String address) {
            this.address = address;
            return this;
        }
    }
}
