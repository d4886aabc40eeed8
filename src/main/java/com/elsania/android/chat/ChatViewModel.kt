/*
 * Holds the chat sessions, the current session and its displayed messages as Compose state. Every
 * change is written back through persist, which copies the displayed messages into the current
 * session and saves all sessions. One job at a time streams a reply, appending deltas to the last
 * message; switching, creating or deleting the current session cancels that job first.
 */
package com.elsania.android.chat

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.elsania.android.data.PetConfig
import com.elsania.android.util.AppLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.UUID

/** The chat screen's state: sessions, the current one, its messages and whether a reply streams. */
class ChatViewModel(app: Application) : AndroidViewModel(app) {
    private val repo = ChatRepo(app)
    private val cfg = PetConfig(app)
    val sessions = mutableStateListOf<ChatRepo.Session>()
    val current = mutableStateOf<ChatRepo.Session?>(null)
    val messages = mutableStateListOf<ChatRepo.Message>()
    val streaming = mutableStateOf(false)
    private var job: Job? = null

    init {
        sessions.addAll(repo.load())
        // If the file held no sessions, a new one is created, so current is non-null once init
        // ends.
        sessions.firstOrNull()?.let { selectSession(it.id) } ?: newSession()
    }

    /** Writes the shown messages into the current session and saves all sessions. */
    private fun persist() {
        val cur = current.value ?: return
        val i = sessions.indexOfFirst { it.id == cur.id }
        if (i < 0) return
        val updated = cur.copy(messages = messages.toList())
        sessions[i] = updated
        current.value = updated
        repo.save(sessions)
    }

    fun newSession() {
        // stopStream persists first, so the old session keeps its messages before messages is
        // cleared below.
        stopStream()
        val s = ChatRepo.Session(UUID.randomUUID().toString(), "新会话")
        // New sessions go first; since init selects the first entry, the newest session opens
        // after a restart.
        sessions.add(0, s)
        current.value = s
        messages.clear()
        repo.save(sessions)
    }

    fun selectSession(id: String) {
        stopStream()
        // An unknown id leaves the current session in place, after its stream has already been
        // stopped.
        val s = sessions.firstOrNull { it.id == id } ?: return
        current.value = s
        messages.clear()
        messages.addAll(s.messages)
    }

    /** Deleting the current session moves to another, or to a new one. */
    fun deleteSession(id: String) {
        val wasCurrent = current.value?.id == id
        if (wasCurrent) stopStream()
        sessions.removeAll { it.id == id }
        repo.save(sessions)
        if (wasCurrent) sessions.firstOrNull()?.let { selectSession(it.id) } ?: newSession()
    }

    /** Runs one streamed request; each delta goes to [onDelta], a failure shows in the last message. */
    private fun request(history: List<Pair<String, String>>, onDelta: (String) -> Unit, onDone: () -> Unit) {
        // Set before launching, so send and compact refuse a second request at once.
        streaming.value = true
        job = viewModelScope.launch {
            try {
                SseClient.stream(cfg.chatCfg(), history).collect { onDelta(it) }
                onDone()
            } catch (e: CancellationException) {
                // Rethrown, so a stop adds no error text to the message; finally still runs.
                throw e
            } catch (e: Exception) {
                AppLog.log("CHAT", "请求失败: ${e.message}")
                // Gives the error text a message to attach to when the list is empty.
                if (messages.isEmpty()) messages.add(ChatRepo.Message("assistant", ""))
                val last = messages.last()
                messages[messages.lastIndex] = last.copy(content = last.content + "［出错：${e.message}］")
            } finally {
                // Runs on success, failure and cancellation, so the session is saved in every
                // case.
                streaming.value = false
                persist()
            }
        }
    }

    fun send(text: String) {
        if (text.isBlank() || streaming.value) return
        val cur = current.value ?: return
        // Only the first message of an empty session names it, using its first 16 characters after
        // trimming. persist below copies this renamed current into sessions.
        if (cur.messages.isEmpty() && messages.isEmpty()) current.value = cur.copy(title = text.trim().take(16))
        messages.add(ChatRepo.Message("user", text))
        // History is taken before the empty assistant placeholder is added, so the placeholder is
        // never sent.
        val history = messages.map { it.role to it.content }
        messages.add(ChatRepo.Message("assistant", ""))
        persist()
        request(history, { d ->
            val last = messages.last()
            // Replacing the element, instead of changing it, makes the state list notify the UI of
            // each delta.
            messages[messages.lastIndex] = last.copy(content = last.content + d)
        }, {})
    }

    /** Ends the stream and keeps what came. */
    fun stopStream() {
        job?.cancel()
        job = null
        persist()
    }

    /** Asks the model to summarize the current session and replaces its history with the summary. */
    fun compact() {
        if (streaming.value || messages.isEmpty()) return
        // The fixed instruction is sent as the final user turn, after the whole visible history.
        val history = messages.map { it.role to it.content } + ("user" to "请把以上对话压缩成一段简短的摘要。")
        val summary = StringBuilder()
        // Deltas collect off-screen. Only a finished stream replaces the history; a stop or a
        // failure leaves it in place.
        request(history, { summary.append(it) }, {
            messages.clear()
            messages.add(ChatRepo.Message("assistant", "【对话摘要】$summary"))
        })
    }
}
