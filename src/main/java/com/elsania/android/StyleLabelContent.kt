/*
 * Composable slot content that shows the text styleLabel returns for one style id.
 */
package com.elsania.android

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class StyleLabelContent(private val id: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(styleLabel(id))
    }
}
