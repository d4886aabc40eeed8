/*
 * Turns touches on the pet window into one of three outcomes: a tap, a long press that opens the
 * menu, or a drag that moves the engine's window. ACTION_DOWN records where the finger and the
 * window start and clears all gesture state. ACTION_MOVE decides once, after the finger passes the
 * touch slop, whether the gesture drags, then tracks velocity. UP or CANCEL cancels the pending
 * long press and then starts a throw with the last velocity, saves the position, or fires the tap.
 */
package com.elsania.android.pet

import android.annotation.SuppressLint
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlinx.coroutines.launch
import kotlin.math.hypot

/**
 * Touch on the pet window: a tap, a long press (the menu), or a drag. A drag moves the pet unless
 * locked, with shift drag on only while Shift is held; with physics on, letting go throws it.
 */
class PetTouchListener(private val service: PetOverlayService) : View.OnTouchListener {
    private var downX = 0f
    private var downY = 0f
    private var startX = 0
    private var startY = 0
    private var lastX = 0f
    private var lastY = 0f
    private var lastT = 0L
    /**
     * Velocity in pixels per 33 ms, taken from the latest move only; it is read on release to seed
     * PhysMode.
     */
    private var vx = 0.0
    private var vy = 0.0
    private var moved = false
    private var dragging = false
    private var longPressed = false
    /**
     * Posted on DOWN with the system long-press timeout; moving past the slop or lifting earlier
     * removes it before it runs.
     */
    private val longPress = Runnable {
        longPressed = true
        service.openMenu()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.rawX; downY = e.rawY; lastX = e.rawX; lastY = e.rawY; lastT = e.eventTime
                startX = service.engine.winX; startY = service.engine.winY
                moved = false; dragging = false; longPressed = false; vx = 0.0; vy = 0.0
                // A new touch clears any throw left over from an earlier release.
                service.physMode = null
                service.uiHandler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout().toLong())
            }
            MotionEvent.ACTION_MOVE -> {
                if (!moved && hypot(e.rawX - downX, e.rawY - downY) > ViewConfiguration.get(v.context).scaledTouchSlop) {
                    moved = true
                    service.uiHandler.removeCallbacks(longPress)
                    // This is decided once per gesture. A locked pet never drags. With shift drag
                    // on, only a move whose meta state has Shift drags. Crossing the slop also
                    // cancels the long press, so a drag can't open the menu.
                    dragging = !service.curLock && (!service.curShiftDrag || (e.metaState and KeyEvent.META_SHIFT_ON) != 0)
                }
                if (dragging) {
                    // dt is at least 1, so two events with the same timestamp can't divide by
                    // zero.
                    val dt = (e.eventTime - lastT).coerceAtLeast(1)
                    // Example: 30 px in 15 ms gives vx = 30 * 33 / 15 = 66.
                    vx = (e.rawX - lastX) * 33.0 / dt
                    vy = (e.rawY - lastY) * 33.0 / dt
                    lastX = e.rawX; lastY = e.rawY; lastT = e.eventTime
                    // The window is placed at its start plus the total finger travel rather than
                    // summed per event, so rounding never accumulates.
                    service.engine.setPosition(startX + (e.rawX - downX).toInt(), startY + (e.rawY - downY).toInt())
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                service.uiHandler.removeCallbacks(longPress)
                if (dragging) {
                    if (service.curPhysics) service.physMode = PhysMode(vx, vy)
                    else service.scope.launch { service.savePosition() }
                } else if (!moved && !longPressed && e.actionMasked == MotionEvent.ACTION_UP) {
                    // A tap needs an UP with no slop-crossing move and no fired long press; CANCEL
                    // never taps.
                    service.onTap()
                }
            }
        }
        // Consuming every event keeps MOVE and UP coming to this view.
        return true
    }
}
