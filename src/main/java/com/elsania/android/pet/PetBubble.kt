package com.elsania.android.pet

import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.elsania.android.bubbleStyle

/** The pet's speech bubble: a small overlay window above the pet that hides after a while. */
class PetBubble(private val service: PetOverlayService) {
    val text = TextView(service).apply {
        textSize = 13f
        maxWidth = (220 * service.resources.displayMetrics.density).toInt()
        val pad = (10 * service.resources.displayMetrics.density).toInt()
        setPadding(pad, pad / 2, pad, pad / 2)
    }
    private val params = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
        PixelFormat.TRANSLUCENT,
    ).apply { gravity = Gravity.TOP or Gravity.START }
    private var shown = false
    private val hideLater = Runnable { hide() }

    init {
        setBubbleStyle("classic")
    }

    fun show(msg: String, ms: Long) {
        text.text = msg
        place()
        if (shown) service.wm.updateViewLayout(text, params) else service.wm.addView(text, params)
        shown = true
        service.uiHandler.removeCallbacks(hideLater)
        service.uiHandler.postDelayed(hideLater, ms)
    }

    /** Keeps the bubble above the pet while it moves. */
    fun follow() {
        if (!shown) return
        place()
        runCatching { service.wm.updateViewLayout(text, params) }
    }

    private fun place() {
        params.x = service.engine.winX
        params.y = (service.engine.winY - (40 * service.resources.displayMetrics.density).toInt()).coerceAtLeast(0)
    }

    fun hide() {
        service.uiHandler.removeCallbacks(hideLater)
        if (shown) runCatching { service.wm.removeView(text) }
        shown = false
    }

    fun setBubbleStyle(id: String) {
        val s = bubbleStyle(id)
        text.setTextColor(s.fg.toInt())
        text.background = GradientDrawable().apply {
            setColor(s.bg.toInt())
            cornerRadius = 12 * service.resources.displayMetrics.density
        }
    }

    fun setBlurOn(on: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            params.flags = if (on) params.flags or WindowManager.LayoutParams.FLAG_BLUR_BEHIND
            else params.flags and WindowManager.LayoutParams.FLAG_BLUR_BEHIND.inv()
            params.blurBehindRadius = if (on) 20 else 0
            if (shown) runCatching { service.wm.updateViewLayout(text, params) }
        }
    }
}
