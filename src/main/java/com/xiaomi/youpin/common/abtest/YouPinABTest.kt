/*
 * Holds one process-wide A/B test client and reads string parameters from it. init must run before
 * any lookup; until then getABValueByKey returns an empty string. The nested objects hold the
 * network experiment's path, parameter names and its two expected values, usable as lookup
 * arguments and for comparing results.
 */
package com.xiaomi.youpin.common.abtest

import android.annotation.SuppressLint
import android.content.Context
import com.xiaomi.abtest.ABTest
import com.xiaomi.abtest.ABTestConfig
import java.util.HashMap

/**
 * AB测试实验台
 */
@SuppressLint("StaticFieldLeak")
object YouPinABTest {
    private var mABTest: ABTest? = null

    fun init(userId: String, devicesId: String, context: Context) {
        // Each call replaces the stored client, so a later init with another user or device id
        // governs all later lookups.
        mABTest = ABTest.abTestWithConfig(
            context,
            ABTestConfig.Builder().setUserId(userId).setDeviceId(devicesId).setAppName("YouPinAndroid").build()
        )
    }

    /**
     * 获取实验值
     * <p>
     * conditionKey 实验层路径(其作用是过滤口径，请和AB平台上设置的条件一致，另外在设置的时候要写死，不要对其进行修改)
     * experimentKey 实验名
     * paramsKey 实验参数
     */
    fun getABValueByKey(conditionKey: String, experimentKey: String, paramsKey: String): String {
        if (mABTest == null) return ""
        val map: HashMap<String, String> = HashMap()
        val experiments = mABTest!!.getExperiments(map)
        // The condition key is only checked for presence; the returned value comes from the
        // experiment key's entry, so both must exist.
        if (experiments.isNullOrEmpty() || experiments[conditionKey] == null) return ""
        val testExperiments = experiments[experimentKey] ?: return ""
        val params = testExperiments.params
        if (params.isNullOrEmpty() || params[paramsKey] == null) return ""
        return params[paramsKey]!!
    }

    /**
     * 网络优化实验
     *  Key: 网络优化实验
     */
    object Experiment {
        const val NETWORK_OPTIMIZATION_TEST_KEY = "/YouPinAndroid/ExpLayer/ExpDomain/有品网络优化实验"
    }

    /**
     * 网络优化实验参数
     */
    object Params {
        const val NETWORK_OPTIMIZATION_TEST_PARAMS = "networkOPT"
        const val YRN_OPTIMIZATION_PARAMS = "enableYRNV3"
    }

    /**
     * 网络优化实验值
     */
    object Values {
        const val NETWORK_OPTIMIZATION_TEST_VALUE_NORMAL = "0"
        const val NETWORK_OPTIMIZATION_TEST_VALUE_OPT = "1"
    }

}
