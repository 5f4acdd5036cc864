/*
 * Holds the shared settings of the connectivity probe: the default host and path for alive and API
 * requests, the queue size and timing limits in milliseconds, a debug switch for logging, and the
 * field names used when reporting API monitor events.
 */
package com.xiaomi.shop2.alive;

public class AliveConstans {
	private static final String TAG = "Connectivity";
	
	public static final int API_PERFORMANCE_MAX_LOGRECORD_COUNT = 30; 
	/**
	 * 60 * 2000 is 120000 ms, which is two minutes.
	 */
	public static final long API_PERFORMANCE_LOG_RECORD_TIMEMS = 60 * 2000;

	public static final String CONNECTIVITY_ALIVE_HOST = "http://alive.shop.example";
	public static final String CONNECTIVITY_ALIVE_SUFFIX = "/c";
	public static final int CONNECTIVITY_ALIVE_QUEUE_SIZE = 2;
	public static final long CONNECTIVITY_ALIVE_REQUEST_TIMEMS = 60 * 1000;
	public static final long CONNECTIVITY_ALIVE_MAX_TIMEMS = 60 * 1000;	
	
	public static final String CONNECTIVITY_API_HOST = "http://api.shop.example";
	public static final String CONNECTIVITY_API_SUFFIX = "/p";

	/**
	 * This is mutable rather than final, so logging can be switched at run time; the debug logs in
	 * the alive classes check it before writing.
	 */
	public static boolean DEBUG = false;

	/**
	 * Event name and property keys for reporting per-request timing, status, content length,
	 * address and error details.
	 */
	public static class OneTrackConstants{
		public static final String TRACK_EVENT = "mishop_android_api_monitor";

		public static final String KEY_RESPONSE_TIME = "response_time";
		public static final String KEY_NETWORK_RESULT = "network_result";
		public static final String KEY_HTTP_STATUS_CODE = "http_status_code";
		public static final String KEY_RESPONSE_TIME_STAMP = "time_stamp";
		
		public static final String KEY_USER_ID = "user_id";
		
		public static final String KEY_WAIT_DURATION = "wait_time";
		public static final String KEY_SEND_DURATION = "send_time";
		public static final String KEY_RECEIVE_DURATION = "receive_time";
		
		public static final String KEY_REQUEST_DURATION = "request_time";
		public static final String KEY_CONTENT_LEN = "content_len";
		
		public static final String KEY_IP = "http_ip";
		public static final String KEY_URL = "http_url";
		public static final String KEY_ERROR = "error";
		 
	}
}
