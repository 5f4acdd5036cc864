/*
 * Null-safe emptiness checks for ArrayList and object arrays, where null counts as empty.
 */
package com.xiaomi.shop2.utils;

import java.util.ArrayList;

/**
 * 数组工具类
 */
public class ArrayUtils {
	public static boolean checkArrayEmpty(ArrayList<?> array){
		return array == null || array.isEmpty(); 
	}
	
	public static boolean checkArrayEmpty(Object[] array){
		return array == null || array.length == 0;
		
	}
}
