package com.example.mylibrary;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the user agreement, followed by the contact line when one is set.
 */
public class UserInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage(this, R.string.user_agreement_text);
    }

    /**
     * Shows the text in a scrolling view, followed by the contact line when one is set.
     */
    static void showPage(Activity activity, int textId) {
        String text = activity.getString(textId);
        String contacts = Privacy.getInstance().getContactsText();
        // Null or empty contacts leave the text as is, with no trailing blank lines.
        if (contacts != null && contacts.length() > 0) {
            text += "\n\n" + contacts;
        }
        TextView textView = new TextView(activity);
        // 16dp in pixels, e.g. 32 at density 2.0.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(textView);
        activity.setContentView(scrollView);
    }
}
