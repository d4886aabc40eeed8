/*
 * Robolectric UI tests of the chat screen driven through Compose semantics. They send a message
 * and wait for the streamed reply, check that a reply survives a relaunch, show a session saved
 * straight through ChatRepo, compact history into a summary, add and delete sessions in the
 * drawer, and show a refused key as an error. The tests expect the stub to answer with "你说："
 * followed by the user's text. A reply counts as finished once the "停止" label is gone.
 */
package com.elsania.android

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.elsania.android.TestSupport.useStub
import com.elsania.android.TestSupport.waitFor
import com.elsania.android.chat.ChatActivity
import com.elsania.android.chat.ChatRepo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ChatTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** The view-model factory keeps the first test's Application, and with it that test's files; each test starts with its own. */
    @Before
    fun freshViewModelFactory() {
        // Reflection clears AndroidViewModelFactory's private static _instance, so the next
        // ActivityScenario builds a factory around the current test's Application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * fetchSemanticsNodes returns a list without asserting, so this can be polled inside waitFor;
     * substring matching finds text inside longer messages.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun send(text: String) {
        // onNode requires exactly one match, so this relies on the input box being the only node
        // with a set-text action.
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onNodeWithText("发送").performClick()
    }

    @Test
    fun streamedReplyShowsAndStaysAfterReopen() {
        useStub()
        ActivityScenario.launch(ChatActivity::class.java).use {
            send("今天天气好")
            // Both conditions are required: the text alone could still be growing while the stop
            // button is shown.
            waitFor("streamed reply") { shows("你说：今天天气好") && !shows("停止") }
        }
        // A second launch has to read the session back from storage, which shows the reply was
        // saved as well as displayed.
        ActivityScenario.launch(ChatActivity::class.java).use {
            compose.onNodeWithText("你说：今天天气好").assertExists()
        }
    }

    @Test
    fun replyAsLongAsQuestionShows() {
        // A reply's message is made in the same millisecond as the question; here both are two characters.
        val asked = listOf(ChatRepo.Message("user", "在吗", 1L), ChatRepo.Message("assistant", "在的", 1L))
        // The session is written before the activity opens, so the screen shows it on first load.
        ChatRepo(TestSupport.app).save(listOf(ChatRepo.Session("s", "在吗", asked)))
        ActivityScenario.launch(ChatActivity::class.java).use {
            compose.onNodeWithText("在的").assertExists()
        }
    }

    @Test
    fun compactReplacesHistoryWithSummary() {
        useStub()
        ActivityScenario.launch(ChatActivity::class.java).use {
            send("第一句话")
            waitFor("reply") { shows("你说：第一句话") && !shows("停止") }
            compose.onNodeWithContentDescription("Compact").performClick()
            waitFor("summary") { shows("【对话摘要】") && !shows("停止") }
            // The summary replaces the original messages rather than being appended after them.
            assertFalse(shows("你说：第一句话"))
        }
    }

    @Test
    fun newSessionAndDeleteChangeDrawerList() {
        ActivityScenario.launch(ChatActivity::class.java).use {
            compose.onNodeWithContentDescription("会话").performClick()
            compose.waitForIdle()
            // Each session row has one "删除" button, so their count is the session count.
            val sessions = { compose.onAllNodesWithContentDescription("删除").fetchSemanticsNodes().size }
            val before = sessions()
            // onLast picks the last clickable node labelled "新会话" when several match.
            compose.onAllNodes(hasText("新会话") and hasClickAction()).onLast().performClick()
            compose.waitForIdle()
            assertEquals(before + 1, sessions())
            compose.onAllNodesWithContentDescription("删除")[0].performClick()
            compose.waitForIdle()
            assertEquals(before, sessions())
        }
    }

    @Test
    fun refusedKeyShowsErrorInChat() {
        // "wrong-key" is the key the stub refuses with HTTP 401.
        useStub("wrong-key")
        ActivityScenario.launch(ChatActivity::class.java).use {
            send("在吗")
            waitFor("error in chat") { shows("出错：HTTP 401") }
        }
    }
}
