/*
 * Applies a new scale to the engine's window size; only if the width changes does it resize the
 * overlay window and re-anchor the pet near the bottom-right corner.
 */
package com.elsania.android.pet

/** Scale changed → resize the window and re-anchor it near the bottom-right corner. */
class ObserveScaleAction(private val service: PetOverlayService) {
    suspend fun run(newScale: Double) {
        val old = service.engine.winW
        service.curScale = newScale
        val (nw, nh) = service.windowSizePx()
        service.engine.setWindowSize(nw, nh)
        if (old != service.engine.winW) {
            val lp = service.params ?: return
            val c = service.container ?: return
            lp.width = nw; lp.height = nh
            runCatching { service.wm.updateViewLayout(c, lp) }
            val (sw, sh) = service.screenPx()
            // A 1080 px screen and a 300 px wide window give x = 1080 − 210 − 24 = 846; negative
            // results clamp to 0.
            val x = (sw - service.engine.winW * 0.7 - 24).toInt().coerceAtLeast(0)
            val y = (sh - service.engine.winH * 0.92 - 12).toInt().coerceAtLeast(0)
            service.engine.setPosition(x, y)
            service.syncEngineScreenBounds()
        }
    }
}
