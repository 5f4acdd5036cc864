/*
 * Wraps a suspending call that yields a Result into a cold Flow run on the IO dispatcher,
 * reporting start, failure and completion through optional callbacks and a LiveData state.
 */
package com.xiaomi.youpin.common.base

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.*

open class BaseRepository {

    fun <T : Any> request(
        block: suspend () -> Result<T>,
        onStart: (() -> Unit)? = null,
        onComplete: (() -> Unit)? = null,
        onError: ((String) -> Unit)? = null,
        uiState: MutableLiveData<UIState>? = null
    ): Flow<Result<T>> {
        return flow {
            emit(block())
        }.flowOn(Dispatchers.IO)
            .onStart {
                onStart?.invoke()
                uiState?.postValue(UIState.LOADING)
            }
            .catch {
                uiState?.postValue(UIState.FAILED)
                // A thrown exception becomes an emitted Result.Error, so collectors receive a
                // value instead.
                emit(Result.Error(it.localizedMessage))
                onError?.invoke(it.localizedMessage)
            }
            .onCompletion {
                onComplete?.invoke()
            }
    }

}
