package au.com.welmetix.stemsone.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemscommon.until
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.StandInServer
import au.com.welmetix.stemsone.open
import au.com.welmetix.stemsone.ui.activities.MyActionsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp") // tall enough to lay out every row of My actions
class ActionScreensTest {
    @After fun stop() = stopKoin()

    /** The row of My actions showing [desc], once the synced list shows it. */
    private fun MyActionsActivity.row(desc: String): View {
        val list = findViewById<RecyclerView>(R.id.actionsRecyclerView)
        until { list.children.any { it.findViewById<TextView>(R.id.descTextView).text == desc } }
        return list.children.first { it.findViewById<TextView>(R.id.descTextView).text == desc }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps [option] on the row of [desc], sends the step screen it opens with a comment, and returns the row once
     *  My actions, shown again, has synced the action to [status]. */
    private fun step(desc: String, option: Int, status: String): View {
        val actions = open(MyActionsActivity::class.java, null)
        actions.row(desc).findViewById<View>(option).performClick()
        val intent = shadowOf(actions).nextStartedActivity
        val screen = open(Class.forName(intent.component!!.className) as Class<AppCompatActivity>, intent)
        until { screen.findViewById<TextView>(R.id.descTextView).text == desc }
        screen.findViewById<View>(R.id.submitButton).performClick()
        assertEquals("Please enter a comment", screen.findViewById<TextView>(R.id.commentEditText).error)
        screen.findViewById<TextView>(R.id.commentEditText).text = "Done as agreed"
        screen.findViewById<View>(R.id.submitButton).performClick()
        until { screen.isFinishing }
        val again = open(MyActionsActivity::class.java, null)
        until { again.row(desc).text(R.id.statusTextView) == status }
        return again.row(desc)
    }

    // My actions (issue 7 job 4, the actions area): the list syncs the user's actions from the server; a closed
    // action the user raised against themselves offers Re-Open, whose step screen sends action-process/reopen, and the
    // re-opened action offers Close, whose screen sends action-process/close-skip-process (which also leaves the
    // stand-in's data as the other tests expect it).
    @Test
    fun myActionsReopensAndClosesAnActionThroughTheStepScreens() {
        StandInServer.signIn("liam.carter@harbour.example")
        val desc = "Bund the solvent drums"
        val closed = open(MyActionsActivity::class.java, null).row(desc)
        assertEquals("Closed", closed.text(R.id.statusTextView))
        assertEquals("Re-Open", closed.text(R.id.firstOptionTextView))

        val open = step(desc, R.id.firstOptionTextView, "Overdue") // open again, past its due date
        assertEquals("Close action", open.text(R.id.firstOptionTextView))
        assertEquals("Re-Open", step(desc, R.id.firstOptionTextView, "Closed").text(R.id.firstOptionTextView))
    }
}
