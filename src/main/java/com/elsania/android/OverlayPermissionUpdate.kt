/*
 * Writes a fixed overlay-permission flag, chosen at construction, to PetConfig each time it is
 * invoked.
 */
package com.elsania.android

import com.elsania.android.data.PetConfig

class OverlayPermissionUpdate(
    private val cfg: PetConfig,
    private val granted: Boolean,
) {
    suspend operator fun invoke() {
        cfg.setOverlayPermission(granted)
    }
}
