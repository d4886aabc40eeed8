package com.elsania.android.pet

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.PixelFormat
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.elsania.android.MainActivity
import com.elsania.android.R
import com.elsania.android.chat.ChatActivity
import com.elsania.android.data.PetConfig
import com.elsania.android.data.PetState
import com.elsania.android.util.AppLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.random.Random

/** The motion of a thrown pet, in pixels per tick. */
class PhysMode(var vx: Double, var vy: Double)

/** 桌宠悬浮窗服务：一个服务对象一只桌宠；PetSlot1..3 让多只桌宠各有自己的服务对象。 */
open class PetOverlayService : Service(), LifecycleOwner, SavedStateRegistryOwner {

    companion object {
        const val EXTRA_ID = "instance_id"
        val initFailed: MutableSet<Int> = mutableSetOf()
        private val slots = listOf(
            PetOverlayService::class.java, PetSlot1::class.java, PetSlot2::class.java, PetSlot3::class.java,
        )
        /** Which instance id each slot serves. */
        private val active = ConcurrentHashMap<Class<*>, Int>()

        /** Starts the pet with this instance id in the slot that has it, or a free one. */
        fun ensureRunning(ctx: Context, id: Int = 0) {
            val slot = synchronized(active) {
                (active.entries.firstOrNull { it.value == id }?.key
                    ?: slots.firstOrNull { !active.containsKey(it) } ?: slots[id % slots.size]).also { active[it] = id }
            }
            ctx.startForegroundService(Intent(ctx, slot).putExtra(EXTRA_ID, id))
        }

        fun stopAll(ctx: Context) {
            slots.forEach { ctx.stopService(Intent(ctx, it)) }
            active.clear()
        }
    }

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main + LogExceptionHandler)
    val uiHandler = Handler(Looper.getMainLooper())
    val config by lazy { PetConfig(this) }
    val wm by lazy { getSystemService(WINDOW_SERVICE) as WindowManager }
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val savedState = SavedStateRegistryController.create(this)
    override val lifecycle: Lifecycle get() = lifecycleRegistry
    override val savedStateRegistry: SavedStateRegistry get() = savedState.savedStateRegistry

    var instanceId = 0
    private var started = false
    var stateStore: PetState? = null
    var params: WindowManager.LayoutParams? = null
    var container: FrameLayout? = null
    lateinit var videoView: PetVideoView
    lateinit var engine: PetEngine
    var bubble: PetBubble? = null
    private var menuView: View? = null
    private val ticker = MoveTicker(this)
    var physMode: PhysMode? = null
    var consecutiveErrors = 0

    var curOpacity = 100
    var curSpeed = 1.0
    var curScale = 1.0
    var curGap = 3.0
    var curNoMove = false
    var curLock = false
    var curPhysics = false
    var curShiftDrag = false
    var curClickSound = true
    var curClickBalance = false
    var curClickSelfTalk = true
    var curSelfTalk = true
    var curSelfTalkMinSec = 30
    var curSelfTalkMaxSec = 90
    var curSelfTalkDurationMs = 4000L
    var curSelfTalkTexts: List<String> = emptyList()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        AppLog.init(this)
        savedState.performRestore(null)
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForegroundNotice()
        scope.launch { OnStartCommandPetRunning(this@PetOverlayService).execute() }
        if (!started) {
            started = true
            instanceId = intent?.getIntExtra(EXTRA_ID, 0) ?: active[javaClass] ?: 0
            active[javaClass] = instanceId
            scope.launch { OnStartCommandInit(this@PetOverlayService).execute() }
        }
        return START_STICKY
    }

    private fun startForegroundNotice() {
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(
            NotificationChannel("pet", getString(R.string.notification_channel_pet), NotificationManager.IMPORTANCE_MIN),
        )
        val n = Notification.Builder(this, "pet").setSmallIcon(R.drawable.ic_stat_pet)
            .setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.notification_channel_pet)).build()
        val id = 100 + slots.indexOf(javaClass)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) startForeground(id, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        else startForeground(id, n)
    }

    suspend fun initPet() {
        val store = PetState(this, instanceId)
        stateStore = store
        val saved = store.load()
        curScale = config.scale.first()
        videoView = PetVideoView(this).apply { listener = PetOverlayVideoListener(this@PetOverlayService) }
        val (w, h) = windowSizePx()
        val box = FrameLayout(this).apply {
            addView(videoView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            setOnTouchListener(PetTouchListener(this@PetOverlayService))
        }
        container = box
        params = overlayParams(w, h)
        wm.addView(box, params)
        bubble = PetBubble(this)
        engine = PetEngine(
            PlayAnimationCallback(this), MoveWindowCallback(this), FacingChangeCallback(this),
            SavePositionCallback(this), PositionSecondsProvider(this),
        )
        engine.setWindowSize(w, h)
        syncEngineScreenBounds()
        engine.setFacing(saved.facing)
        if (saved.x >= 0) engine.setPosition(saved.x, saved.y) else cornerXY().let { (x, y) -> engine.setPosition(x, y) }
        observeSettings()
        uiHandler.post(ticker)
        engine.start()
        scheduleSelfTalk()
    }

    private fun overlayParams(w: Int, h: Int) = WindowManager.LayoutParams(
        w, h, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
        PixelFormat.TRANSLUCENT,
    ).apply { gravity = Gravity.TOP or Gravity.START }

    /** Each setting is watched in its own coroutine and handed to its handler. */
    fun observeSettings() {
        fun watch(flow: Flow<Any?>, apply: suspend (Any?) -> Unit) =
            scope.launch { ObserveSettingsWatch(flow, apply).execute() }
        watch(config.opacity) { OpacityHandler(this)(it!!) }
        watch(config.playbackSpeed) { SpeedHandler(this)(it!!) }
        watch(config.facing) { FacingHandler(this)(it!!) }
        watch(config.bubbleStyle) { BubbleStyleHandler(this)(it!!) }
        watch(config.bubbleBlur) { BubbleBlurHandler(this)(it!!) }
        watch(config.selfTalk) { SelfTalkEnabledHandler(this)(it!!) }
        watch(config.selfTalkMin) { SelfTalkMinSecHandler(this)(it!!) }
        watch(config.selfTalkMax) { SelfTalkMaxSecHandler(this)(it!!) }
        watch(config.selfTalkDuration) { SelfTalkDurationHandler(this)(it!!) }
        watch(config.selfTalkTexts) { SelfTalkTextsHandler(this)(it!!) }
        watch(config.noMove) { NoMoveHandler(this)(it!!) }
        watch(config.lockPosition) { ObserveSettingsCurLock(this).execute(it as Boolean) }
        watch(config.dragPhysics) { ObserveSettingsCurPhysics(this).execute(it as Boolean) }
        watch(config.shiftDrag) { ObserveSettingsCurShiftDrag(this).execute(it as Boolean) }
        watch(config.animGap) { ObserveSettingsCurGap(this).execute(it as Double) }
        watch(config.clickSound) { ObserveSettingsCurClickSound(this).execute(it as Boolean) }
        watch(config.clickShowBalance) { ObserveClickBalanceAction(this).run(it as Boolean) }
        watch(config.clickShowSelfTalk) { ObserveClickSelfTalkAction(this).run(it as Boolean) }
        watch(config.scale) { ObserveScaleAction(this).run(it as Double) }
    }

    fun windowSizePx(): Pair<Int, Int> {
        val side = (120 * resources.displayMetrics.density * curScale).toInt()
        return side to side
    }

    fun screenPx(): Pair<Int, Int> = resources.displayMetrics.let { it.widthPixels to it.heightPixels }

    fun syncEngineScreenBounds() {
        val (w, h) = screenPx()
        engine.setScreenBounds(w, h)
    }

    /** The bottom-right anchor that ObserveScaleAction also uses. */
    private fun cornerXY(): Pair<Int, Int> {
        val (sw, sh) = screenPx()
        return (sw - engine.winW * 0.7 - 24).toInt().coerceAtLeast(0) to (sh - engine.winH * 0.92 - 12).toInt().coerceAtLeast(0)
    }

    fun moveWindow(x: Int, y: Int) {
        val lp = params ?: return
        val c = container ?: return
        lp.x = x; lp.y = y
        runCatching { wm.updateViewLayout(c, lp) }
        bubble?.follow()
    }

    fun applyOpacity() {
        container?.alpha = curOpacity / 100f
    }

    fun playAnimation(name: String) {
        videoView.play(name)
        videoView.setMirror(engine.shouldMirror(name))
        videoView.setPlaybackSpeed(curSpeed.toFloat())
    }

    fun persistFacing(facing: String) {
        scope.launch { PersistFacingCoroutine(this@PetOverlayService, facing).execute() }
    }

    fun showBubble(text: String, ms: Long = 5000L) {
        bubble?.show(text, ms)
    }

    private val selfTalkRun = Runnable {
        curSelfTalkTexts.randomOrNull()?.let { showBubble(it, curSelfTalkDurationMs) }
        scheduleSelfTalk()
    }

    /** A random line every min..max seconds while self-talk is on. */
    fun scheduleSelfTalk() {
        uiHandler.removeCallbacks(selfTalkRun)
        if (!curSelfTalk) return
        val sec = Random.nextInt(curSelfTalkMinSec, maxOf(curSelfTalkMinSec, curSelfTalkMaxSec) + 1)
        uiHandler.postDelayed(selfTalkRun, sec * 1000L)
    }

    /** A tap: the click sound, then a self-talk line or the balance. */
    fun onTap() {
        if (curClickSound) (getSystemService(AUDIO_SERVICE) as AudioManager).playSoundEffect(AudioManager.FX_KEY_CLICK, 1f)
        if (curClickSelfTalk) curSelfTalkTexts.randomOrNull()?.let { showBubble(it, curSelfTalkDurationMs) }
        else if (curClickBalance) scope.launch { showBalanceInBubble() }
    }

    /** One physics step: gravity, bounces off the screen edges, and rest on the bottom edge. */
    fun tickPhysics() {
        val p = physMode ?: return
        val (sw, sh) = screenPx()
        val maxX = (sw - engine.winW).coerceAtLeast(0)
        val maxY = (sh - engine.winH).coerceAtLeast(0)
        p.vy += 1.5
        var x = engine.winX + p.vx
        var y = engine.winY + p.vy
        if (x < 0 || x > maxX) { x = x.coerceIn(0.0, maxX.toDouble()); p.vx = -p.vx * 0.6 }
        if (y < 0) { y = 0.0; p.vy = -p.vy * 0.5 }
        if (y >= maxY) { y = maxY.toDouble(); p.vy = -p.vy * 0.5; p.vx *= 0.8 }
        engine.setPosition(x.toInt(), y.toInt())
        if (y >= maxY && abs(p.vy) < 2 && abs(p.vx) < 1) {
            physMode = null
            scope.launch { savePosition() }
        }
    }

    suspend fun returnToCorner() {
        val (x, y) = cornerXY()
        engine.setPosition(x, y)
        savePosition()
    }

    /** Stops this pet only. */
    fun quit() {
        stopSelf()
    }

    fun openChat() {
        startActivity(Intent(this, ChatActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openSettings() {
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    suspend fun checkUpdate() {
        CheckUpdateAction(this).run()
    }

    /** The menu: a Compose view in an overlay window beside the pet. */
    fun openMenu() {
        removeMenu()
        val menu = PetMenu(this, this, engine, OpenMenuRemove(this))
        val v = ComposeView(this).apply {
            setViewTreeLifecycleOwner(this@PetOverlayService)
            setViewTreeSavedStateRegistryOwner(this@PetOverlayService)
            setContent { PetMenuContent(menu)() }
        }
        val lp = overlayParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT).apply {
            x = engine.winX + engine.winW
            y = engine.winY
        }
        wm.addView(v, lp)
        menuView = v
    }

    fun removeMenu() {
        menuView?.let { runCatching { wm.removeView(it) } }
        menuView = null
    }

    override fun onDestroy() {
        uiHandler.removeCallbacksAndMessages(null)
        removeMenu()
        bubble?.hide()
        container?.let { runCatching { wm.removeView(it) } }
        if (::videoView.isInitialized) videoView.release()
        active.remove(javaClass)
        CoroutineScope(Dispatchers.IO + LogExceptionHandler).launch { OnDestroyPetRunning(this@PetOverlayService).execute() }
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        scope.cancel()
        super.onDestroy()
    }
}

class PetSlot1 : PetOverlayService()
class PetSlot2 : PetOverlayService()
class PetSlot3 : PetOverlayService()
