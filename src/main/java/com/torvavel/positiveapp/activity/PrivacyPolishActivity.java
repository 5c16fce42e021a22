/*
 * Reuses the terms screen unchanged and passes the privacy text resource through its protected
 * constructor.
 */
package com.torvavel.positiveapp.activity;

import com.torvavel.positiveapp.R;

/**
 * The terms screen with the privacy policy's text.
 */
public class PrivacyPolishActivity extends TermsActivity {

    public PrivacyPolishActivity() {
        super(R.string.privacy);
    }
}
