/*
 * Pairs one settings flow with its apply callback, and execute stays suspended while it collects
 * until the flow completes or the coroutine is cancelled.
 */
package com.elsania.android.pet

import kotlinx.coroutines.flow.Flow

/**
 * [PetOverlayService.observeSettings] 中的单项设置监听：收集 flow 并逐个交给 apply。
 */
internal class ObserveSettingsWatch(
    private val flow: Flow<Any?>,
    private val apply: suspend (Any?) -> Unit
) {
    suspend fun execute() {
        flow.collect(ObserveSettingsWatchCollector(apply))
    }
}
