/*
 * Gathers fixed values in one class: integer result codes for finished and failed runs, key
 * strings for stored parameters and Intent extras, upload parameter names and filter names, plus a
 * few mutable integers for limits, a status and an activity request code. The class holds only
 * static fields and runs no logic.
 */
package cn.lorreren.octopus.aspirit.utils;

/**
 * The result codes are not listed in numeric order (task creation failure is 20 but appears after
 * 41), so check the whole list for clashes before adding a code. The integers declared without
 * final, such as the upload limits, can be reassigned by any caller, and the change then holds for
 * the whole process.
 */
public class OctopusConstants {
    
    /*--------完成状态码--------*/
    //正常完成
    public final static int OCTOPUS_RESULT_CODE_TASK_FINISH_OK = 0;
    //异常中断
    public final static int OCTOPUS_RESULT_CODE_TASK_FINISH_FAIL = -1;

    /*--------异常状态码--------*/
    //无网络，抓取前无检测到网络
	public final static int OCTOPUS_RESULT_CODE_NONETWORK = 10;
	//请求失败
	public static final int OCTOPUS_RESULT_CODE_REQUEST_FAIL = 11;
	//taskId接口不可用
	public static final int OCTOPUS_RESULT_CODE_SERVICE_UNAVAILIBE = 12;
    //页面加载超时
	public static final int OCTOPUS_RESULT_CODE_LOAD_TIMEOUT_FAIL = 21;

	//taskId创建任务超时
	public static final int OCTOPUS_RESULT_CODE_CREATE_ID_TIMEOUT = 22;
	//cookie上报中 超时识别
	public static final int OCTOPUS_RESULT_CODE_TASK_UPLOAD_TIMEOUT = 23;
	//关键cookie内容为空
	public static final int OCTOPUS_RESULT_CODE_COOKIE_EMPTY = 24;
	//配置异常，抓取出错
	public static final int OCTOPUS_RESULT_CODE_CONFIG_LOGINURL_EMPTY = 25;
	//taskid 接口获取失败
	public static final int OCTOPUS_RESULT_CODE_TASKID_EMPTY = 26;
	//解析数据异常
	public static final int OCTOPUS_RESULT_CODE_DATA_PARSE_ERROR = 30;
	//抓取的原始内容为空（cookie请求校验通过）
	public static final int OCTOPUS_RESULT_CODE_DATA_EMPTY = 31;

	//需要验证码
    public static final int OCTOPUS_RESULT_CODE_GET_FAIL = 40;

    //人机模块选择按钮无效，需要进行行为验证码验证--识别登录模式
    public static final int OCTOPUS_RESULT_CODE_ANTI = 41;

    //任务创建失败
    public static final int OCTOPUS_RESULT_CODE_TASK_CRATE_FAIL = 20;

    //用户非正常取消
    public static final int OCTOPUS_RESULT_CODE_USER_FORCE_CANCLE = 50;

    /*--------内部异常状态码--------*/
    public static final int OCTOPUS_RESULT_CODE_PARAM_ERROR = 1100;



    /*--------共享参数名--------*/
	public static final String OCTOPUS_PREFS_FILE_NAME = "octopus_prefs_file";
	/**
	 * Key strings in the shared-parameter group; all twelve are distinct, so values stored under
	 * them never overwrite one another.
	 */
	public static final String OCTOPUS_PRE_STATE = "octopus_state";
	public static final String OCTOPUS_TASK_RESULT_TASKID = "octopus_result_taskid";
	public static final String OCTOPUS_TASK_RESULT_CODE = "octopus_result_code";
	public static final String OCTOPUS_PRE_CHANNEL = "octopus_channel_info";
	public static final String OCTOPUS_PRE_CURRENT_DATA = "octopus_current_data";
	public static final String OCTOPUS_PRE_OLD_DATA = "octopus_OLD_data";
	public static final String OCTOPUS_PRE_TASKID = "octopus_taskid";
	public static final String OCTOPUS_PRE_DEVICE_INFO = "octopus_device_info";
	public static final String OCTOPUS_PRE_USERNAME = "octopus_username";
	public static final String OCTOPUS_PRE_CRASH = "octopus_crash";
	public static final String OCTOPUS_PRE_CRASH_TIME = "octopus_crash_time";
	public static final String OCTOPUS_PRE_SDK_EVENT_LOG = "octopus_sdk_event_log";
	
	
	

	/**
	 * Status value 1000, which lies outside the result codes above (-1 to 50, plus 1100).
	 */
	public static final int OCTOPUS_STATUS_ERROR_URL_EXECTION = 1000;
	
	
	/*--------Intent参数名--------*/
	public static final String OCTOPUS_INTENT_KEY_PARAM = "octopus_intent_param";
	/**
	 * Extra keys for Intent payloads; the action string at the end of this group equals this
	 * package's name.
	 */
	public static final String OCTOPUS_INTENT_KEY_ID = "octopus_intent_id";
	public static final String OCTOPUS_INTENT_KEY_OBJ = "octopus_intent_obj";
	public static final String OCTOPUS_INTENT_KEY_DATA = "octopus_intent_data";
	public static final String OCTOPUS_INTENT_KEY_MSG = "octopus_intent_msg";
	public static final String OCTOPUS_INTENT_ACION = "cn.lorreren.octopus.aspirit";


	//采集数据最大值
	public static int OCTOPUS_UPLOAD_DATA_LIMIT = 15;
	//采集定时任务状态值
		public static int OCTOPUS_THREAD_POOL_STATUS = 0;
    //采集数据最大值
    public static int OCTOPUS_UPLOAD_DATA_SIZE = 40;

    //activity请求返回码
	public static int OCTOPUS_ACTIVITY_REQUEST_CODE = 1000;

    //采集导航栏状态
	//页面跳转不带提示
	public static final int OCTOPUS_NAV_BACK_STATUS_BACK = 1;
	//页面跳转带提示
	public static final int OCTOPUS_NAV_BACK_STATUS_ALERT = 0;

	//上报参数名
    public static final String OCTOPUS_PATH_KEY ="path";
    /**
     * Parameter names for reported data, grouped under the upload heading: a path and its data.
     */
    public static final String OCTOPUS_DATA_KEY = "data";

    //用户参数
	public static final String OCTOPUS_IS_USER_PARAMS_KEY = "is_user_params";

	public static final String OCTOPUS_IS_COMMON_PARAMS_KEY ="is_common_params";

    //taskid
    public static final String OCTOPUS_TASK_ID_KEY = "task_id";

    //字符串筛选
    public static final String OCTOPUS_URL_IDENID = "identity_code";
    /**
     * Plain field names used for string filtering, not full URLs.
     */
    public static final String OCTOPUS_URL_REALNAME ="real_name";
    public static final String OCTOPUS_URL_MOBILE = "user_mobile";

    public static final String OCTOPUS_URL_STR ="https://taskid";

    //道具回传参数
    public static final String OCTOPUS_URL_PASSBACK = "passback_params";
}
