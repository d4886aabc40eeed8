/*
 * Draws a button that starts the pet overlay service, with no draw-over-apps permission check made
 * here.
 */
package com.elsania.android

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.elsania.android.pet.PetOverlayService

class StartOverlayButton(
    private val ctx: android.content.Context,
) {
    @Composable
    operator fun invoke() {
        Button(onClick = { PetOverlayService.ensureRunning(ctx) }) { Text("启动桌宠") }
    }
}
