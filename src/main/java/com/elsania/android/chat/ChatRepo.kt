/*
 * Stores every chat session and its messages as one JSON array in chat_sessions.json. load parses
 * the file in full and save rewrites it in full, so each call moves the whole list.
 */
package com.elsania.android.chat

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/** Chat sessions kept in the app's files (chat_sessions.json), so a reopened screen shows them. */
class ChatRepo(ctx: Context) {
    /**
     * ts defaults to the creation time in epoch milliseconds.
     */
    data class Message(val role: String, val content: String, val ts: Long = System.currentTimeMillis())
    data class Session(val id: String, val title: String, val messages: List<Message> = emptyList())

    /**
     * Uses applicationContext, so the repo holds no activity.
     */
    private val file = File(ctx.applicationContext.filesDir, "chat_sessions.json")

    fun load(): List<Session> {
        /**
         * With no file yet, there are simply no sessions.
         */
        if (!file.exists()) return emptyList()
        val arr = JSONArray(file.readText())
        return (0 until arr.length()).map { i ->
            val s = arr.getJSONObject(i)
            val ms = s.getJSONArray("messages")
            Session(s.getString("id"), s.getString("title"), (0 until ms.length()).map { j ->
                val m = ms.getJSONObject(j)
                // getString and getLong throw on a missing key, so one malformed entry makes the
                // whole load fail.
                Message(m.getString("role"), m.getString("content"), m.getLong("ts"))
            })
        }
    }

    fun save(sessions: List<Session>) {
        val arr = JSONArray()
        sessions.forEach { s ->
            val ms = JSONArray()
            s.messages.forEach { ms.put(JSONObject().put("role", it.role).put("content", it.content).put("ts", it.ts)) }
            arr.put(JSONObject().put("id", s.id).put("title", s.title).put("messages", ms))
        }
        // Overwrites the file with the complete list; sessions left out of the argument are gone
        // from disk.
        file.writeText(arr.toString())
    }
}
