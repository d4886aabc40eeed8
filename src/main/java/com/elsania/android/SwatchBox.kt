/*
 * Draws a small rounded colour sample with a thin theme-outline border, usable as composable slot
 * content.
 */
package com.elsania.android

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class SwatchBox(private val color: Long) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Padding comes before size, so the swatch is 16dp wide with 14dp painted. Border follows
        // background, so the outline is drawn over the fill. Color(color) reads the Long as packed
        // ARGB.
        Box(
            modifier = Modifier
                .padding(start = 2.dp)
                .size(14.dp)
                .background(Color(color), RoundedCornerShape(4.dp))
                .border(0.5.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(4.dp)),
        )
    }
}
