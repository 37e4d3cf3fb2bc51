/*
 * Shows the current language's feedback questions in a recycler list and posts the answers as a
 * form to the mail service. The same list object is handed to the adapter and later read by
 * submit, so answers must end up on those Feedback objects for submit to see them. While the form
 * is shown, the main activity's audio button and language spinner are hidden; they come back when
 * the view is destroyed.
 */
package org.obrodex.gandhiashram.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.adapter.Adapter_Feedback_Form;
import org.obrodex.gandhiashram.controller.ApiExecutor;
import org.obrodex.gandhiashram.controller.StaticData;
import org.obrodex.gandhiashram.model.Data;
import org.obrodex.gandhiashram.model.Feedback;
import org.obrodex.gandhiashram.model.Place;
import org.obrodex.gandhiashram.util.General;

/**
 * The feedback questions of the current language. Submit checks the answers in order, stops at the
 * first failing one, and only then sends them (keyed by question text) to sendMail.
 */
public class Fragment_Feedback_Form extends Fragment {
    public static String TAG = "Feedback Form";
    private Context context;
    private ArrayList<Feedback> feedbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be MainActivity, because the casts below throw ClassCastException
        // otherwise.
        context = getActivity();
        // The language id chooses both the screen title and which question set is loaded.
        int language_id = new Data(context).getLanguage_id();
        ((MainActivity) context).setTitle(new StaticData().getLangauageWiseMenu(language_id, Place.FEEDBACK));
        View rootView = inflater.inflate(R.layout.fragment_feedback_form, container, false);
        feedbacks = StaticData.getFeedbackForm(language_id);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new Adapter_Feedback_Form(context, feedbacks));
        Button btn_submit = rootView.findViewById(R.id.btn_submit);
        btn_submit.setText("Submit");
        btn_submit.setOnClickListener(v -> submit());
        return rootView;
    }

    private void submit() {
        // LinkedHashMap keeps the questions' order in the request. Because the question text is
        // the key, two questions with the same text leave only the later answer.
        Map<String, String> params = new LinkedHashMap<>();
        for (Feedback feedback : feedbacks) {
            String answer = feedback.getAnswer();
            String error = null;
            // An answer rejected by isValidString is an error only for a required question. For an
            // optional one it is still put into params as it is, and only accepted answers are
            // checked against their type.
            if (!General.isValidString(answer)) {
                if (feedback.isRequired()) {
                    error = "Please answer: ";
                }
            } else if (feedback.getType().equalsIgnoreCase(Feedback.EMAIL) && !Patterns.EMAIL_ADDRESS.matcher(answer).matches()) {
                error = "Please enter a valid e-mail address: ";
            } else if (feedback.getType().equalsIgnoreCase(Feedback.NUMBER) && !answer.matches("\\d+")) {
                error = "Please enter digits only: ";
            }
            if (error != null) {
                showDialog(error + feedback.getFeedback());
                // Returning here stops at the first failing question, so nothing is sent until
                // every answer passes.
                return;
            }
            params.put(feedback.getFeedback(), answer);
        }
        new ApiExecutor().withContext(context).loadService("https://museum-guide.example/digiguide/webservices/sendMail.php").setBundle(params).setObjectTypeCallback(new ApiExecutor.ObjectCallback() {
            @Override
            public <T> void response(String url, String responseMsg, T result) {
                // Only the response message "SFD" counts as success; any other message shows the
                // retry text. The result object is not used.
                showDialog(responseMsg.equals("SFD") ? "Thank you for your feedback." : "Sorry, your feedback could not be sent. Please try again.");
            }
        }).execute();
    }

    private void showDialog(String message) {
        General.dialogOk(context, R.drawable.ic_alert, message, context.getString(R.string.ok));
    }

    @Override
    public void onResume() {
        // The controls are hidden on every resume, so coming back from another screen hides them
        // again.
        super.onResume();
        ((MainActivity) context).setAudioButtonVisibility(View.INVISIBLE);
        ((MainActivity) context).setLanguageSpinnerVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Undoes what onResume hid, so the next screen starts with the audio button and language
        // spinner visible.
        super.onDestroyView();
        ((MainActivity) context).setAudioButtonVisibility(View.VISIBLE);
        ((MainActivity) context).setLanguageSpinnerVisibility(View.VISIBLE);
    }
}
