/*
 * Routes each launch of the app. A data URI with valid category and key parameters, or a "key"
 * extra, opens BoardActivity on top of MainActivity at once. Otherwise the "ad/intro_ad" flag is
 * read: a logged-in user with the flag true gets an interstitial that ends the splash when closed.
 * Every other case waits two seconds in finishSplash, and if nobody is logged in it closes
 * MainActivity and opens LoginActivity.
 */
package com.torvavel.positiveapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.torvavel.positiveapp.R;
import com.torvavel.positiveapp.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class SplashActivity extends AppCompatActivity {

    private final Context mContext = this;

    private InterstitialAd mIntroAd;

    private static FirebaseDatabase mDatabase = Utils.getDatabase();
    private static DatabaseReference mReferenceIntroAd = mDatabase.getReference("ad/intro_ad");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden before the layout is set, so the splash appears without a title
        // bar.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_splash);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        // The extra is used only when the URI does not provide a valid category and key pair.
        String key_all = intent.getStringExtra("key");

        mIntroAd = new InterstitialAd(mContext);
        mIntroAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The ad is shown as soon as it loads. Closing it finishes the splash, and so does a failed
        // load, as without the ad.
        mIntroAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mIntroAd.show();
            }

            @Override
            public void onAdClosed() {
                finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                finishSplash();
            }
        });

        String category = null;
        String key = null;
        // Query parameters are read only when the activity was started with a data URI.
        if(uri != null){
            category = uri.getQueryParameter("category");
            key = uri.getQueryParameter("key");
        }

        // Both parts must be non-empty and contain no "/", so the path always has exactly three
        // segments. Category "news" with key "a/b" fails here and falls through to the extra.
        if(isPathSegment(category) && isPathSegment(key)){
            String path = "board/" + category + "/" + key;
            startBoard(path);
        }else if(key_all != null) {
            // The extra is appended without the segment check, so it can carry a "category/key"
            // pair by itself.
            String path = "board/" + key_all;
            startBoard(path);
        }else {

            // Ads are set up only on this branch, since the deep-link routes never show the intro
            // ad.
            MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

            mReferenceIntroAd.keepSynced(true);
            mReferenceIntroAd.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        // parseBoolean is true only for "true", in any case. A missing node throws
                        // here and is caught, and the splash finishes as without the ad.
                        boolean isVisible = Boolean.parseBoolean(dataSnapshot.getValue().toString());
                        if(isVisible && Utils.getBoolean(mContext, "isLoginSuccess", false))
                            loadAd(mIntroAd);
                        else
                            finishSplash();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finishSplash();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    finishSplash();
                }
            });
        }

    }

    private void finishSplash() {
        // Waits 2000 ms on the main thread's looper before deciding where to go next.
        new Handler().postDelayed(new Runnable() { @Override public void run() {
            if(!Utils.getBoolean(mContext,"isLoginSuccess",false)) {

                // Without a login, MainActivity is closed through its static reference and
                // LoginActivity opens instead. With a login, only the splash is finished, which
                // uncovers the screen below it.
                MainActivity.mMainActivity.finish();
                startActivity(new Intent(getApplicationContext(),LoginActivity.class));
            }
            finish();
        }}, 2000);
    }

    private void startBoard(String key) {
        // MainActivity is started first, so BoardActivity sits above it and Back returns to the
        // main screen.
        startActivity(new Intent(mContext, MainActivity.class));

        Intent intent = new Intent(mContext, BoardActivity.class);
        intent.putExtra("key", key);
        startActivity(intent);
        finish();
    }

    private boolean isPathSegment(String value) {
        // Accepts only a value that is non-null, non-empty and free of "/", so that it forms a
        // single path segment.
        return value != null && !value.isEmpty() && value.indexOf('/') < 0;
    }

    private void loadAd(InterstitialAd ad) {
        // Loading is asynchronous. The listener set in onCreate shows the ad when it loads, or
        // runs finishSplash if the load fails.
        ad.loadAd(new AdRequest.Builder().build());
    }
}
