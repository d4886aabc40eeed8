package com.elsania.android.pet

import android.os.SystemClock
import kotlin.math.abs
import kotlin.random.Random

/**
 * The pet's behaviour: an idle animation, and after the animation gap a walk to a random x on the
 * screen. A walk moves the window in step with the video's position, so a paused or slowed video
 * moves the pet less.
 */
class PetEngine(
    private val play: (String) -> Unit,
    private val moveWindow: (Int, Int) -> Unit,
    private val onFacingChanged: (String) -> Unit,
    private val savePosition: () -> Unit,
    private val positionSeconds: () -> Double,
) {
    companion object {
        const val IDLE = "idle.mp4"
        const val WALK = "walk.mp4"
        /** Walking speed in window widths per second of video. */
        const val WIDTHS_PER_SECOND = 0.5
    }

    private class Plan(val targetX: Int, var lastSec: Double, var x: Double)

    var anim: String? = null
        private set
    var facing = "left"
        private set
    var winX = 0
        private set
    var winY = 0
        private set
    var winW = 0
        private set
    var winH = 0
        private set
    private var screenW = 0
    private var screenH = 0
    private var noMove = false
    private var gapSec = 3.0
    private var idleSince = SystemClock.uptimeMillis()
    private var plan: Plan? = null

    fun start() {
        idleSince = SystemClock.uptimeMillis()
        playNow(IDLE)
    }

    fun setScreenBounds(w: Int, h: Int) {
        screenW = w; screenH = h
    }

    fun setWindowSize(w: Int, h: Int) {
        winW = w; winH = h
    }

    fun setPosition(x: Int, y: Int) {
        winX = x; winY = y
        plan?.x = x.toDouble()
        moveWindow(x, y)
    }

    /** Sets the facing without reporting it; the caller mirrors the video itself. */
    fun setFacing(f: String) {
        facing = f
    }

    /** The art faces left, so it is mirrored while the pet faces right. */
    fun shouldMirror(name: String) = name.isNotEmpty() && facing == "right"

    fun setNoMove(v: Boolean) {
        noMove = v
        if (v) endPlan()
    }

    fun setAnimationGapSeconds(s: Double) {
        gapSec = s
    }

    fun movePlanActive() = plan != null

    /** Plays the named animation at once, ending a walk. */
    fun switchTo(name: String) {
        endPlan()
        playNow(name)
    }

    /** Picks what follows the animation that ended: the walk goes on, a new walk starts, or idle. */
    fun onAnimEnded(name: String) {
        if (plan != null) {
            plan?.lastSec = 0.0
            playNow(WALK)
            return
        }
        val idleFor = (SystemClock.uptimeMillis() - idleSince) / 1000.0
        if (!noMove && idleFor >= gapSec && screenW > winW) startWalk() else playNow(IDLE)
    }

    /** Moves the window by the video time passed since the last tick; the plan ends at its target. */
    fun tickMove() {
        val p = plan ?: return
        val sec = positionSeconds()
        val passed = (sec - p.lastSec).coerceAtLeast(0.0)
        p.lastSec = sec
        val step = passed * winW * WIDTHS_PER_SECOND
        p.x = if (p.targetX > p.x) minOf(p.x + step, p.targetX.toDouble()) else maxOf(p.x - step, p.targetX.toDouble())
        winX = p.x.toInt()
        moveWindow(winX, winY)
        if (winX == p.targetX) {
            endPlan()
            playNow(IDLE)
        }
    }

    private fun startWalk() {
        val maxX = screenW - winW
        var target = Random.nextInt(0, maxX + 1)
        if (abs(target - winX) < winW / 2) target = if (winX > maxX / 2) 0 else maxX
        val f = if (target > winX) "right" else "left"
        if (f != facing) {
            facing = f
            onFacingChanged(f)
        }
        plan = Plan(target, 0.0, winX.toDouble())
        playNow(WALK)
    }

    private fun endPlan() {
        if (plan == null) return
        plan = null
        idleSince = SystemClock.uptimeMillis()
        savePosition()
    }

    private fun playNow(name: String) {
        anim = name
        play(name)
    }
}
