package com.xiaomi.shop.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Name paired with a list of strings. Its getters never return null: they return an empty string
 * or an empty list in place of null fields.
 */
public class NRTBean {

    public String name;
    public List<String> value;

    /**
     * Factory that goes through the setters. The given list is stored as is, and null is allowed.
     */
    public static NRTBean getInstance(String name, List<String> value) {
        NRTBean nrtBean = new NRTBean();
        nrtBean.setName(name);
        nrtBean.setValue(value);
        return nrtBean;
    }

    /**
     * Copies the varargs into a growable ArrayList, because Arrays.asList alone has a fixed size.
     * For example, getValue("a", "b") gives a mutable ["a", "b"].
     */
    public static List<String> getValue(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    public String getName() {
        if (name == null) {
            return "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * When value is null, this returns a new empty list on each call. Adding to that list does not
     * store anything in the bean.
     */
    public List<String> getValue() {
        if (value == null) {
            return new ArrayList<>();
        }
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Reads the raw fields, so null fields print as "null".
        return "NRTBean{" +
                "name='" + name + '\'' +
                ", value=" + value +
                '}';
    }
}
