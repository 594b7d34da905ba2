package com.example.mylibrary;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the privacy policy, followed by the contact line when one is set.
 */
public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets this activity's whole content; no layout is set before it.
        UserInfoActivity.showPage(this, R.string.privacy_policy_text);
    }
}
