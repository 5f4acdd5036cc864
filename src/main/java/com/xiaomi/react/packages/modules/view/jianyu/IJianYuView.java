/*
 * Generic two-method contract, bind and draw, for views that show data of type T.
 */
package com.xiaomi.react.packages.modules.view.jianyu;

public interface IJianYuView<T> {
    void bind(T data, int position, int rowSpan);
    void draw(T data);
}
