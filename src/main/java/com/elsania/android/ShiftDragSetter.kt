/*
 * Suspending shift-drag setter; callers must already be running in a coroutine.
 */
package com.elsania.android

import com.elsania.android.data.PetConfig

internal suspend fun setShiftDrag(config: PetConfig, on: Boolean) = config.setShiftDrag(on)
