/*
 * Reads the quick-launch list from the config and stores it into the given state.
 */
package com.elsania.android.pet

import androidx.compose.runtime.MutableState
import com.elsania.android.data.PetConfig

internal suspend fun loadQuickLaunchApps(
    cfg: PetConfig,
    apps: MutableState<List<Pair<String, String>>>,
) {
    val list = cfg.quickLaunch()
    setQuickLaunchApps(apps, list)
}
