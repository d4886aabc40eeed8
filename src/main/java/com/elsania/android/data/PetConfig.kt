/*
 * Keeps the app's settings in one Preferences DataStore shared by the whole process. Each setting
 * is a key, a flow built by value that falls back to a default, and, where needed, a setter built
 * on put. Screens collect the flows. Suspend readers and chatCfg take single snapshots with
 * first(). nextInstanceId uses the same store as a persistent counter, updated inside one edit
 * transaction.
 */
package com.elsania.android.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import com.elsania.android.chat.SseClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The app's settings: one flow per value for the screens and the pet's handlers, one suspend setter
 * per value that something changes. Values that nothing sets keep their defaults.
 */
class PetConfig(ctx: Context) {

    companion object {
        /** One DataStore for the whole process; a second one on the same file would fail. */
        @Volatile private var store: DataStore<Preferences>? = null
        /**
         * Double-checked locking: the volatile read skips the lock once a store exists, and the
         * second check inside the lock stops two threads from creating two stores.
         */
        private fun storeFor(ctx: Context): DataStore<Preferences> = store ?: synchronized(this) {
            store ?: PreferenceDataStoreFactory.create(
                produceFile = { ctx.preferencesDataStoreFile("pet_config") },
            ).also { store = it }
        }

        /**
         * These key names are the storage names on disk; renaming one makes its stored value
         * unreachable.
         */
        private val AUTO_START = booleanPreferencesKey("auto_start")
        private val BATTERY_OPT = booleanPreferencesKey("battery_opt")
        private val HIDE_RECENTS = booleanPreferencesKey("hide_from_recents")
        private val OVERLAY_PERMISSION = booleanPreferencesKey("overlay_permission")
        private val PET_RUNNING = booleanPreferencesKey("pet_running")
        private val START_ON_OPEN = booleanPreferencesKey("start_on_open")
        private val NO_MOVE = booleanPreferencesKey("no_move")
        private val LOCK = booleanPreferencesKey("lock_position")
        private val PHYSICS = booleanPreferencesKey("drag_physics")
        private val SHIFT_DRAG = booleanPreferencesKey("shift_drag")
        private val CLICK_SOUND = booleanPreferencesKey("click_sound")
        private val CLICK_BALANCE = booleanPreferencesKey("click_show_balance")
        private val CLICK_SELF_TALK = booleanPreferencesKey("click_show_self_talk")
        private val SELF_TALK = booleanPreferencesKey("self_talk")
        private val SELF_TALK_MIN = intPreferencesKey("self_talk_min")
        private val ANIM_GAP = doublePreferencesKey("anim_gap")
        private val SPEED = doublePreferencesKey("playback_speed")
        private val SCALE = doublePreferencesKey("scale")
        private val FACING = stringPreferencesKey("facing")
        /**
         * The bubbleStyle flow and setSelfTalkBubbleStyle both use this one key.
         */
        private val BUBBLE_STYLE = stringPreferencesKey("self_talk_bubble_style")
        private val CHAT_BASE_URL = stringPreferencesKey("chat_base_url")
        private val CHAT_PATH = stringPreferencesKey("chat_path")
        private val CHAT_PROVIDER = stringPreferencesKey("chat_provider_name")
        private val CHAT_KEY = stringPreferencesKey("chat_api_key")
        private val CHAT_MODEL = stringPreferencesKey("chat_model")
        private val CHAT_TEMPERATURE = doublePreferencesKey("chat_temperature")
        private val CHAT_MAX_TOKENS = intPreferencesKey("chat_max_tokens")
        private val CHAT_VERIFY_SSL = booleanPreferencesKey("chat_verify_ssl")
        private val NEXT_INSTANCE = intPreferencesKey("next_instance_id")
    }

    /**
     * The application context is passed, so the shared store never holds an activity.
     */
    private val ds = storeFor(ctx.applicationContext)

    /**
     * The default is used only while the key is absent. distinctUntilChanged stops edits to other
     * keys from re-emitting an unchanged value.
     */
    private fun <T> value(key: Preferences.Key<T>, default: T): Flow<T> =
        ds.data.map { it[key] ?: default }.distinctUntilChanged()

    private suspend fun <T> put(key: Preferences.Key<T>, v: T) {
        // Suspends until the edit is written, so a read after this call sees the new value.
        ds.edit { it[key] = v }
    }

    val autoStart = value(AUTO_START, false)
    val batteryOpt = value(BATTERY_OPT, false)
    val hideFromRecents = value(HIDE_RECENTS, false)
    val petRunning = value(PET_RUNNING, false)
    val startOnOpen = value(START_ON_OPEN, false)
    val noMove = value(NO_MOVE, false)
    val lockPosition = value(LOCK, false)
    val dragPhysics = value(PHYSICS, false)
    val shiftDrag = value(SHIFT_DRAG, false)
    val clickSound = value(CLICK_SOUND, true)
    val clickShowBalance = value(CLICK_BALANCE, false)
    val clickShowSelfTalk = value(CLICK_SELF_TALK, true)
    val selfTalk = value(SELF_TALK, true)
    val selfTalkMin = value(SELF_TALK_MIN, 30)
    val animGap = value(ANIM_GAP, 3.0)
    val playbackSpeed = value(SPEED, 1.0)
    val scale = value(SCALE, 1.0)
    val facing = value(FACING, "left")
    val bubbleStyle = value(BUBBLE_STYLE, "classic")
    /**
     * Chat defaults name a fixed endpoint, path and model until the AI tab stores others.
     */
    val chatBaseUrl = value(CHAT_BASE_URL, "https://api.deepseek.com")
    val chatPath = value(CHAT_PATH, "/chat/completions")
    val chatProviderName = value(CHAT_PROVIDER, "DeepSeek")
    val chatApiKey = value(CHAT_KEY, "")
    val chatModel = value(CHAT_MODEL, "deepseek-chat")
    val chatTemperature = value(CHAT_TEMPERATURE, 0.7)
    val chatMaxTokens = value(CHAT_MAX_TOKENS, 1024)
    val chatVerifySsl = value(CHAT_VERIFY_SSL, true)

    // Nothing in the app changes these; they keep their defaults.
    val opacity = value(intPreferencesKey("opacity"), 100)
    /**
     * Read by the chat screen's top bar; with no setter it stays false.
     */
    val bubbleBlur = value(booleanPreferencesKey("bubble_blur"), false)
    val selfTalkMax = value(intPreferencesKey("self_talk_max"), 90)
    val selfTalkDuration = value(doublePreferencesKey("self_talk_duration"), 4.0)
    val selfTalkTexts = value(
        stringSetPreferencesKey("self_talk_texts"),
        setOf("今天也要开心哦～", "有点困了…", "陪我玩一会儿吧！", "记得喝水呀", "摸鱼时间到！"),
    )
    /**
     * Feeds ChatCfg.timeoutSec, so the default 60 becomes a 60000 ms connect and read timeout.
     */
    val chatTimeout = value(intPreferencesKey("chat_timeout"), 60)

    /**
     * Each setter is a single-key edit through put.
     */
    suspend fun setAutoStart(v: Boolean) = put(AUTO_START, v)
    suspend fun setBatteryOpt(v: Boolean) = put(BATTERY_OPT, v)
    suspend fun setHideFromRecents(v: Boolean) = put(HIDE_RECENTS, v)
    suspend fun setOverlayPermission(v: Boolean) = put(OVERLAY_PERMISSION, v)
    suspend fun setPetRunning(v: Boolean) = put(PET_RUNNING, v)
    suspend fun setStartOnOpen(v: Boolean) = put(START_ON_OPEN, v)
    suspend fun setNoMove(v: Boolean) = put(NO_MOVE, v)
    suspend fun setLockPosition(v: Boolean) = put(LOCK, v)
    suspend fun setDragPhysics(v: Boolean) = put(PHYSICS, v)
    suspend fun setShiftDrag(v: Boolean) = put(SHIFT_DRAG, v)
    suspend fun setClickSound(v: Boolean) = put(CLICK_SOUND, v)
    suspend fun setClickShowBalance(v: Boolean) = put(CLICK_BALANCE, v)
    suspend fun setClickShowSelfTalk(v: Boolean) = put(CLICK_SELF_TALK, v)
    suspend fun setSelfTalk(v: Boolean) = put(SELF_TALK, v)
    suspend fun setSelfTalkMin(v: Int) = put(SELF_TALK_MIN, v)
    suspend fun setAnimGap(v: Double) = put(ANIM_GAP, v)
    suspend fun setPlaybackSpeed(v: Double) = put(SPEED, v)
    suspend fun setScale(v: Double) = put(SCALE, v)
    suspend fun setFacing(v: String) = put(FACING, v)
    suspend fun setSelfTalkBubbleStyle(v: String) = put(BUBBLE_STYLE, v)
    suspend fun setChatBaseUrl(v: String) = put(CHAT_BASE_URL, v)
    suspend fun setChatPath(v: String) = put(CHAT_PATH, v)
    suspend fun setChatProviderName(v: String) = put(CHAT_PROVIDER, v)
    suspend fun setChatApiKey(v: String) = put(CHAT_KEY, v)
    suspend fun setChatModel(v: String) = put(CHAT_MODEL, v)
    suspend fun setChatTemperature(v: Double) = put(CHAT_TEMPERATURE, v)
    suspend fun setChatMaxTokens(v: Int) = put(CHAT_MAX_TOKENS, v)
    suspend fun setChatVerifySsl(v: Boolean) = put(CHAT_VERIFY_SSL, v)

    /**
     * One-time snapshots for code that needs the current value, not a stream of changes.
     */
    suspend fun chatApiKey(): String = chatApiKey.first()
    suspend fun chatBaseUrl(): String = chatBaseUrl.first()
    suspend fun chatVerifySsl(): Boolean = chatVerifySsl.first()
    suspend fun chatTimeout(): Int = chatTimeout.first()

    /** The chat client's settings as stored now. */
    suspend fun chatCfg() = SseClient.ChatCfg(
        chatBaseUrl(), chatPath.first(), chatApiKey(), chatModel.first(),
        chatTemperature.first(), chatMaxTokens.first(), chatVerifySsl(), chatTimeout(),
    )

    /** Apps offered by the menu's quick launch, as label and package. */
    suspend fun quickLaunch(): List<Pair<String, String>> = listOf(
        "设置" to "com.android.settings",
        "相机" to "com.android.camera2",
        "日历" to "com.android.calendar",
    )

    /** A new pet instance id on each call; 0 is the first pet, so ids start at 1. */
    suspend fun nextInstanceId(): Int {
        var id = 0
        // Read and increment happen in one edit. The first call finds no key, returns 1 and stores
        // 2; the next returns 2 and stores 3.
        ds.edit { id = (it[NEXT_INSTANCE] ?: 1); it[NEXT_INSTANCE] = id + 1 }
        return id
    }
}
