/*
 * Persists one pet's screen position and facing direction per instance id in a Preferences
 * DataStore file, using suspend reads and writes. The companion map caches one store per id, so
 * every PetState built with the same id shares it. load fills absent keys with defaults, and save
 * writes all three keys together.
 */
package com.elsania.android.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlinx.coroutines.flow.first
import java.util.concurrent.ConcurrentHashMap

class PetState(ctx: Context, instanceId: Int) {

    /**
     * These defaults (-1, -1, "left") are what load returns for keys never saved.
     */
    data class State(val x: Int = -1, val y: Int = -1, val facing: String = "left")

    companion object {
        private val stores = ConcurrentHashMap<Int, DataStore<Preferences>>()
        private fun storeFor(ctx: Context, id: Int): DataStore<Preferences> =
            stores.getOrPut(id) {
                PreferenceDataStoreFactory.create(
                    produceFile = {
                        ctx.preferencesDataStoreFile("pet_state_$id")
                    },
                )
            }
    }

    /**
     * The application context is captured by the cached store's file lambda, so it outlives any
     * single caller.
     */
    private val ds = storeFor(ctx.applicationContext, instanceId)

    suspend fun load(): State {
        // first() reads one snapshot instead of observing later changes.
        val pref = ds.data.first()
        return State(
            x = pref[intPreferencesKey("x")] ?: -1,
            y = pref[intPreferencesKey("y")] ?: -1,
            facing = pref[stringPreferencesKey("facing")] ?: "left",
        )
    }

    suspend fun save(s: State) {
        // The three writes commit as a single edit transaction.
        ds.edit { pref ->
            pref[intPreferencesKey("x")] = s.x
            pref[intPreferencesKey("y")] = s.y
            pref[stringPreferencesKey("facing")] = s.facing
        }
    }
}
