/*
 * Wraps one MediaPlayer per view and draws it on a transparent TextureView. play builds a fresh
 * player from an asset file descriptor. The surface arrives separately through the
 * SurfaceTextureListener callbacks, so either side may come first and each attaches to the other
 * when it appears. Completion and errors go to the listener by animation name.
 */
package com.elsania.android.pet

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.view.Surface
import android.view.TextureView

/** Plays the pet's animations (videos shipped in assets/anim/), mirrored or not, at a set speed. */
class PetVideoView(ctx: Context) : TextureView(ctx), TextureView.SurfaceTextureListener {

    interface Listener {
        fun onVideoEnded(name: String)
        fun onVideoError(name: String, msg: String)
    }

    var listener: Listener? = null
    private var player: MediaPlayer? = null
    private var surface: Surface? = null
    private var speed = 1f

    init {
        surfaceTextureListener = this
        isOpaque = false
    }

    /**
     * Releasing first keeps only one live player. If the texture isn't ready yet,
     * onSurfaceTextureAvailable attaches the surface later.
     */
    fun play(name: String) {
        player?.release()
        val mp = MediaPlayer()
        player = mp
        try {
            context.assets.openFd("anim/$name").use { mp.setDataSource(it.fileDescriptor, it.startOffset, it.length) }
            mp.setOnCompletionListener { listener?.onVideoEnded(name) }
            // Returning true marks the error as handled, so MediaPlayer doesn't also call the
            // completion listener.
            mp.setOnErrorListener { _, what, extra -> listener?.onVideoError(name, "错误码 $what/$extra"); true }
            surface?.let(mp::setSurface)
            mp.prepare()
            mp.start()
            // This comes after start because applySpeed only sets params while the player is
            // playing.
            applySpeed()
        } catch (e: Exception) {
            // Reported after this call returns, so a listener that plays again doesn't recurse.
            post { listener?.onVideoError(name, e.message ?: e.toString()) }
        }
    }

    fun setMirror(mirror: Boolean) {
        // Negative scaleX mirrors the picture around the view's pivot.
        scaleX = if (mirror) -1f else 1f
    }

    fun setPlaybackSpeed(s: Float) {
        speed = s
        applySpeed()
    }

    private fun applySpeed() {
        val mp = player ?: return
        // Any exception from setting the params is swallowed, and the player keeps its current
        // speed.
        runCatching { if (mp.isPlaying) mp.playbackParams = PlaybackParams().setSpeed(speed) }
    }

    fun pausePlay() {
        runCatching { player?.pause() }
    }

    fun currentPositionMs(): Int = runCatching { player?.currentPosition ?: 0 }.getOrDefault(0)

    fun release() {
        player?.release()
        player = null
    }

    override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(st).also { s -> player?.setSurface(s) }
    }

    override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, width: Int, height: Int) {}

    /**
     * The player is detached before the Surface is released, so it never draws into a released
     * one. Returning true lets the system release the SurfaceTexture.
     */
    override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
        player?.setSurface(null)
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}
}
