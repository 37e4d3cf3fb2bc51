/*
 * Tests the feedback page of the main activity from start to finish under Robolectric. Each test
 * opens the form from the drawer, fills rows of its RecyclerView by position and presses submit. A
 * correct form reaches the test server as a map keyed by question text. A wrong one is refused
 * with a dialog that names the first bad question. The fields main and rows are set by openForm
 * and then read by type and submit, so openForm has to run first; one more test checks that the
 * rating labels of language ids 0 to 12 each have five distinct values.
 */
package org.obrodex.gandhiashram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.controller.StaticData;
import org.obrodex.gandhiashram.model.Place;
import org.robolectric.shadows.ShadowDialog;

public class FeedbackTest extends AppTestBase {
    private MainActivity main;
    /**
     * Assigned inside the waitFor condition in openForm and null until then; type reads children
     * from it by position.
     */
    private RecyclerView rows;

    /** Opens the feedback form from the drawer and waits for its eight rows. */
    private void openForm() {
        main = openMain("English");
        drawerTap(main, Place.FEEDBACK);
        // The assignment sits in the condition so rows is looked up again on each check. The form
        // counts as ready only once exactly eight children exist, since type indexes them by child
        // position.
        waitFor(() -> (rows = main.findViewById(R.id.recyclerView)) != null && rows.getChildCount() == 8);
        // The action bar title shows that the drawer opened the feedback page and not another.
        assertEquals("Feedback", ((TextView) main.findViewById(R.id.txt_title_custom_action_bar)).getText().toString());
    }

    /**
     * The row must be a laid-out child of rows. The field id picks which editor of that row gets
     * the text, the single-line editText or editTextMultiLine.
     */
    private void type(int row, int field, String text) {
        ((EditText) rows.getChildAt(row).findViewById(field)).setText(text);
    }

    /** Taps submit and gives the message of the dialog shown last. */
    private String submit() {
        main.findViewById(R.id.btn_submit).performClick();
        // Idling the main looper runs the work the click posted, so the dialog it raises is
        // showing before its message is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void answersReachTheServer() {
        openForm();
        type(0, R.id.editText, "Asha Patel");
        // a row recycled from the name to the contact number writes the number to that question alone
        RecyclerView.Adapter adapter = rows.getAdapter();
        // A fresh holder of view type 0 is bound to position 0 and then to position 1, as
        // scrolling would reuse it. Text typed after that must go only to the answer at position
        // 1, and the later check that the name is still intact shows the first binding no longer
        // writes.
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(rows, 0);
        adapter.bindViewHolder(recycled, 0);
        adapter.bindViewHolder(recycled, 1);
        ((EditText) recycled.itemView.findViewById(R.id.editText)).setText("9876543210");
        type(2, R.id.editText, "asha@example.org");
        type(7, R.id.editTextMultiLine, "A calm place");
        main.findViewById(R.id.btn_submit).performClick();
        // Sending is asynchronous, so the test waits until the server has recorded exactly one
        // feedback before reading it.
        waitFor(() -> server.feedbacks().size() == 1);
        Map<String, String> sent = server.feedbacks().get(0);
        assertEquals("Asha Patel", sent.get("Visitor's Name"));
        assertEquals("9876543210", sent.get("Contact Number"));
        assertEquals("asha@example.org", sent.get("Email Address"));
        // No rating was touched, so this is the answer the rating question sends when left as it
        // is.
        assertEquals("Good", sent.get("How do you rate virtual tours?"));
        assertEquals("A calm place", sent.get("Comment or Suggestions?"));
        // A progress dialog shows while sending; only once another dialog has replaced it is the
        // latest dialog the result.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertEquals("Thank you for your feedback.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // the server takes the answers but cannot send the mail
        server.setMailDown(true);
        main.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertEquals("Sorry, your feedback could not be sent. Please try again.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void everyRatingReadsDifferently() {
        // Language ids 0 through 12 inclusive. A repeated label in any language shrinks the set
        // below five, and the failure message names that language.
        for (int languageId = 0; languageId <= 12; languageId++) {
            Set<String> labels = new HashSet<>();
            StaticData.getOption(languageId).forEach(option -> labels.add(option.getOption()));
            assertEquals("language " + languageId, 5, labels.size());
        }
    }

    @Test
    public void wrongAnswersAreRefusedAndNotSent() {
        openForm();
        // A bad number and a bad e-mail are entered while the name stays empty. The three submits
        // then show that checks run from the top: the first message names the name question, and
        // each fix reveals the error of the next question.
        type(1, R.id.editText, "98-76");
        type(2, R.id.editText, "asha@");
        assertEquals("Please answer: Visitor's Name", submit());
        type(0, R.id.editText, "Asha Patel");
        assertEquals("Please enter digits only: Contact Number", submit());
        type(1, R.id.editText, "9876543210");
        assertEquals("Please enter a valid e-mail address: Email Address", submit());
        // None of the refused submits reached the server.
        assertTrue(server.feedbacks().isEmpty());
    }
}
