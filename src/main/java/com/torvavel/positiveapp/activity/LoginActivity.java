/*
 * Checks the typed email and password against every stored account and, on a match, records the
 * session in preferences and hands over to the main screen. The login button's listener first
 * requires both fields to be non-empty, then makes one read of the whole "account" node. The
 * callback walks the children in order and stops at the first match, so control leaves either
 * through startActivity plus finish or through a failure toast. The static activity reference set
 * in onCreate lets SignUpActivity close this screen; the sign-up button only starts that screen.
 */
package com.torvavel.positiveapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torvavel.positiveapp.R;
import com.torvavel.positiveapp.adapter.item.SignUpItem;
import com.torvavel.positiveapp.util.BCrypt;
import com.torvavel.positiveapp.util.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Log-in screen. The accounts are read once, and the account whose stored email is the typed one
 * and whose hash accepts the typed password is saved to preferences, as sign-up saves it.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Kept so the anonymous listeners below can pass the activity as a Context, because "this"
     * inside them is the listener.
     */
    private final Context mContext = this;
    /**
     * SignUpActivity finishes this screen after a sign-up.
     */
    public static Activity mLoginActivity;

    private FirebaseDatabase mDatabase = Utils.getDatabase();

    EditText email;
    EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Set again on every create, so it refers to the most recent instance of this screen.
        mLoginActivity = this;

        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);

        Button login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String emailStr = email.getText().toString();
                final String passwordStr = password.getText().toString();

                // An empty field shows a toast and skips the database read entirely;
                // whitespace-only input is not empty and goes on to the read.
                if(emailStr.isEmpty() || passwordStr.isEmpty())
                    Toast.makeText(mContext, "Please enter your email and password.", Toast.LENGTH_SHORT).show();
                else {
                    // A single-value listener delivers one snapshot and then detaches, so later
                    // changes to the accounts do not run this check again.
                    mDatabase.getReference("account").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                SignUpItem account = data.getValue(SignUpItem.class);
                                // Email is compared exactly, case included, and a stored null
                                // email gives false instead of throwing. The email test comes
                                // first, so checkpw, which rehashes the typed password with the
                                // salt kept inside the stored hash, runs only for accounts with
                                // that email.
                                if (emailStr.equals(account.email) && BCrypt.checkpw(passwordStr, account.password)) {
                                    // The key of the account is the user id, as sign-up saves it.
                                    Utils.putString(mContext, "user_id", data.getKey());
                                    Utils.putString(mContext, "email", account.email);
                                    Utils.putString(mContext, "nickname", account.nickname);
                                    Utils.putString(mContext, "profile_pic", account.profile_pic);
                                    Utils.putLong(mContext, "timestamp", account.timestamp);
                                    Utils.putBoolean(mContext, "isLoginSuccess", true);
                                    Utils.putBoolean(mContext, "isGuest", false);

                                    startActivity(new Intent(mContext, MainActivity.class));
                                    finish();
                                    // Returning stops the loop at the first match, so the failure
                                    // toast below is not shown as well.
                                    return;
                                }
                            }

                            // Reached only when no child matched, including when the account node
                            // is empty or missing.
                            Toast.makeText(mContext, "Please check your email or password.", Toast.LENGTH_SHORT).show();
                        }

                        // If the read is cancelled, a toast shows the message and nobody is logged in.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Toast.makeText(mContext, "code:" + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        Button signup = (Button) findViewById(R.id.signup);
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SignUpActivity finishes this screen itself after a sign-up.
                startActivity(new Intent(mContext, SignUpActivity.class));
            }
        });
    }
}
