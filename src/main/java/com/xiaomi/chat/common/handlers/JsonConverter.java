package com.xiaomi.chat.common.handlers;

/**
 * 序列化和反序列化JSon的接口
 * 
 * */
public interface JsonConverter {

	/**
	 * 从Json的字符串中解析出指定名称的值
	 * 
	 * @param jsonString
	 * @param key
	 * @return
	 */
	String fromJson(String jsonString, String key);

	/**
	 * bean到Json的串行化
	 * 
	 * @param obj
	 * @return
	 */
	String beanToJson(Object obj);

	/**
	 * Json的反串行化为对象实例
	 * 
	 * @param jsonString
	 * @param clazz
	 * @return
	 */
	<T> T jsonToBean(String jsonString, Class<T> clazz);
}
