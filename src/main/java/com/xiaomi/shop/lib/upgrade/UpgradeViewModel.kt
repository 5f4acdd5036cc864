/*
 * Runs the SkyTree upgrade lookup on an IO thread and hands the result to a listener on the main
 * thread, all inside a scope that onCleared cancels.
 */
package com.xiaomi.shop.lib.upgrade

import androidx.lifecycle.ViewModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpgradeViewModel : ViewModel() {
    /**
     * A private scope rather than viewModelScope, so the cancel in onCleared is what stops pending
     * work.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Main)
    val repository = UpgradeRepository()

    interface UpgradeInfoListener {
        fun onSuccess(skyTreeUpgradeInfo: SkyTreeUpgrade.SkyTreeUpgradeInfo?, pageTab: Int)
    }

    fun getUpgradeInfo(listener: UpgradeInfoListener, pageTab: Int) {
        // A pending request does not keep the listener alive; if it has been collected, the result
        // is dropped.
        val weakListener = WeakReference(listener)

        // 启动协程
        scope.launch(Dispatchers.IO) {
            // 执行 IO操作
            val deferred = async {
                repository.getSkyTreeUpgradeInfo()
            }
            // async followed at once by await runs the blocking fetch exactly like a direct call.
            val skyTreeUpgradeInfo = deferred.await()

            withContext(Dispatchers.Main) {
                // pageTab is returned unchanged alongside the result, which is null when the fetch
                // failed.
                weakListener.get()?.onSuccess(skyTreeUpgradeInfo, pageTab)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // A fetch already blocked in future.get() still completes, but withContext then sees the
        // cancellation and the listener is not called.
        scope.cancel()
    }
}
