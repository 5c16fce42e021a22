/*
 * Builds the home screen's tab bar and fragment container, and leaves the logged-in check to the
 * splash that it starts from onCreate. After that, tab selection is the only control path: each
 * selection creates a new fragment and replaces whatever is in the container, so no fragment state
 * survives a switch.
 */
package com.torvavel.positiveapp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;

import com.torvavel.positiveapp.R;
import com.torvavel.positiveapp.fragment.DailyFragment;
import com.torvavel.positiveapp.fragment.FavoritesFragment;

/**
 * Launcher. The splash is started over this screen at once: it finishes this screen and opens the
 * login when nobody is logged in, and otherwise just finishes, leaving the feed. Two tabs switch
 * between the feed of board "daily" and the favourites, one fragment at a time.
 */
public class MainActivity extends AppCompatActivity {

    private final Context mContext = this;
    /**
     * SplashActivity finishes this when nobody is logged in.
     */
    public static Activity mMainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mMainActivity = this;

        // The splash opens over this screen, and the tabs and first fragment are still built
        // below, because this screen stays underneath when a session exists.
        startActivity(new Intent(mContext, SplashActivity.class));

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText("Daily"));
        tabs.addTab(tabs.newTab().setText("Favorites"));

        // The first tab is selected when it is added, so its fragment is shown here.
        showFragment(new DailyFragment("daily"));

        // Registered only after both tabs exist, so the automatic selection of the first tab never
        // reaches it. Reselecting a tab is ignored, which keeps the current fragment.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getPosition() == 0)
                    showFragment(new DailyFragment("daily"));
                else
                    showFragment(new FavoritesFragment());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Both fragments are android.app.Fragment, so the platform fragment manager holds them.
     */
    private void showFragment(Fragment fragment) {
        // replace removes every fragment in the container before adding the new one; commit only
        // schedules the swap, which happens on a later pass of the main thread.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
