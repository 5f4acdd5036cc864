/*
 * Four content types, each carrying its string code, "1" through "4".
 */
package com.xiaomi.shop.appwidget.data;

public enum ContentType {

    TYPE_1("1"),
    TYPE_2("2"),
    TYPE_3("3"),
    TYPE_4("4");

    public String type;

    ContentType(String type) {
        this.type = type;
    }

}
