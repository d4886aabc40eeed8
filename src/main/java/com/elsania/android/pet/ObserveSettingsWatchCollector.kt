/*
 * Adapts a suspend callback to FlowCollector by forwarding each emitted value, unchanged and in
 * emission order, as Any?.
 */
package com.elsania.android.pet

import kotlinx.coroutines.flow.FlowCollector

/**
 * [PetOverlayService.observeSettings] 中收集设置流的 collector：把每个新值交给 apply 处理。
 */
internal class ObserveSettingsWatchCollector<T>(
    private val apply: suspend (Any?) -> Unit
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // An exception thrown by apply propagates out of emit and ends the surrounding collect.
        apply(value)
    }
}
