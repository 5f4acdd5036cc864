/*
 * Maps an item to the string key MultiTypeItemHandler uses to choose a view delegate.
 */
package com.xiaomi.shop.view.multitype;

public interface ITypeGetter {
    public String getType(Object item);
}
