/*
 * An empty class with no fields, methods or behavior of its own.
 */
package com.dorleno.ypdpaywechat;

public class YPDPayWeChat {
}
