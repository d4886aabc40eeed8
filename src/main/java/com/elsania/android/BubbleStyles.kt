package com.elsania.android

/** One bubble style: id, Chinese label, background and text colours (ARGB). */
internal data class BubbleStyle(val id: String, val label: String, val bg: Long, val fg: Long)

/** The styles that the 气泡 tab offers and the pet's bubble uses. */
internal val bubbleStyles = listOf(
    BubbleStyle("classic", "经典白", 0xFFFFFFFF, 0xFF222222),
    BubbleStyle("pink", "樱花粉", 0xFFFFD6E7, 0xFF5A1E36),
    BubbleStyle("mint", "薄荷绿", 0xFFD4F5E4, 0xFF1B4D36),
    BubbleStyle("night", "夜空蓝", 0xFF27324D, 0xFFF2F5FF),
)

/**
 * An unknown or empty id falls back to the first style, so a stale stored id still draws a bubble.
 */
internal fun bubbleStyle(id: String) = bubbleStyles.firstOrNull { it.id == id } ?: bubbleStyles[0]

internal fun styleLabel(id: String) = bubbleStyle(id).label
