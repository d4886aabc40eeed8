/*
 * Suspendable action that passes v, fixed at construction, to cfg.setPlaybackSpeed each time it is
 * invoked.
 */
package com.elsania.android.pet

import com.elsania.android.data.PetConfig

internal class SetPlaybackSpeedAction(private val cfg: PetConfig, private val v: Double) : suspend () -> Unit {
    override suspend operator fun invoke() {
        cfg.setPlaybackSpeed(v)
    }
}
