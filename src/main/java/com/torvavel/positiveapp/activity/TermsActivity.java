/*
 * Displays one string resource under a toolbar whose navigation icon closes the screen. The
 * resource is fixed when the object is constructed, so a subclass chooses its text by calling the
 * protected constructor.
 */
package com.torvavel.positiveapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.torvavel.positiveapp.R;

/**
 * Shows the terms of service text under a toolbar that goes back. The title is the manifest's
 * label.
 */
public class TermsActivity extends AppCompatActivity {

    private final int text;

    /**
     * The system creates activities through the public no-argument constructor, so that
     * constructor is the one that supplies the terms text.
     */
    public TermsActivity() {
        this(R.string.terms);
    }

    protected TermsActivity(int text) {
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        ((TextView) findViewById(R.id.text)).setText(text);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen started this one.
                finish();
            }
        });
    }
}
