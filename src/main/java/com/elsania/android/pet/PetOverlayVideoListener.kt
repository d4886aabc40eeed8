/*
 * Routes playback results to the engine, advancing it after each finished or failed clip while
 * tracking a streak of consecutive failures.
 */
package com.elsania.android.pet

import com.elsania.android.util.AppLog

/** Video playback callbacks: advance the engine and count consecutive errors. */
class PetOverlayVideoListener(private val service: PetOverlayService) : PetVideoView.Listener {
    override fun onVideoEnded(name: String) {
        service.consecutiveErrors = 0
        service.engine.onAnimEnded(name)
        service.videoView.setMirror(service.engine.shouldMirror(service.engine.anim ?: ""))
    }

    override fun onVideoError(name: String, msg: String) {
        AppLog.log("VIDEO", "播放失败 [$name]: $msg")
        service.consecutiveErrors++
        if (service.consecutiveErrors > 8) {
            service.videoView.pausePlay()
            service.showBubble("动画加载失败：$msg")
        } else {
            service.engine.onAnimEnded(name)
        }
    }
}
