package com.xiaomi.shop2.web.cache;

/**
 * Cache policies for web resources; NORMAL is the default.
 */
public enum CacheType {
	/** 未知，默认 */
	NORMAL, 
	/** 强制使用磁盘webcache缓存 */
	FORCE, 
	/** 标准协议，服务器 */
	HTTP_STANDARD;
}
