/*
 * Runs sign-up for a new account: the form is checked on the device, then the whole "account" node
 * is read once to reject an email that is already stored, and only then is a new record written
 * under a push key with a BCrypt-hashed password. A successful write saves the session values
 * through Utils, subscribes to the "all" messaging topic and calls addVisitCount. addVisitCount
 * bumps today's counter under "visit" and then opens MainActivity, closing LoginActivity and this
 * screen. One shared text watcher clears the nickname and password errors as the user types.
 */
package com.torvavel.positiveapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavel.positiveapp.R;
import com.torvavel.positiveapp.adapter.item.SignUpItem;
import com.torvavel.positiveapp.util.BCrypt;
import com.torvavel.positiveapp.util.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignUpActivity extends AppCompatActivity {

    /**
     * Holds this activity as a Context, because inside the anonymous listeners below `this` would
     * mean the listener instead.
     */
    private final Context mContext = this;
    /**
     * Static fields, so the database handle and the account reference are created once when the
     * class loads and are shared by every instance.
     */
    private static FirebaseDatabase mDatabase = Utils.getDatabase();
    private static DatabaseReference mReferenceAccount = mDatabase.getReference("account");
    /**
     * Reassigned on each addVisitCount call to point at that day's counter node.
     */
    private static DatabaseReference mReferenceVisit;

    /**
     * The layouts show the validation messages, while the EditTexts below hold the typed values.
     */
    TextInputLayout emailLayout;
    TextInputLayout nicknameLayout;
    TextInputLayout passwordLayout;
    TextInputLayout passwordReLayout;

    EditText email;
    EditText nickname;
    EditText password;
    EditText passwordRe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // The toolbar is looked up inside the included view toolbar1, not at the top level of the
        // layout.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1).findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Up navigation only finishes this activity and goes back to the screen that started it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView termsLink = (TextView) findViewById(R.id.full1);
        TextView privacyLink = (TextView) findViewById(R.id.full2);

        SpannableString termsText = new SpannableString(termsLink.getText());
        // The span runs from 0 to the full text length, so the whole label is underlined.
        termsText.setSpan( new UnderlineSpan(), 0, termsLink.length(), 0);
        termsLink.setText(termsText);

        SpannableString privacyText = new SpannableString(privacyLink.getText());
        privacyText.setSpan( new UnderlineSpan(), 0, privacyLink.length(), 0);
        privacyLink.setText(privacyText);

        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, TermsActivity.class));
            }
        });

        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, PrivacyPolishActivity.class));
            }
        });


        emailLayout = (TextInputLayout) findViewById(R.id.text_input);
        nicknameLayout = (TextInputLayout) findViewById(R.id.text_input2);
        passwordLayout = (TextInputLayout) findViewById(R.id.text_input3);
        passwordReLayout = (TextInputLayout) findViewById(R.id.text_input4);

        email = (EditText) findViewById(R.id.email);
        nickname = (EditText) findViewById(R.id.nickname);
        password = (EditText) findViewById(R.id.password);
        passwordRe = (EditText) findViewById(R.id.passwordRe);

        // All four fields share one watcher, so typing in any of them clears the same set of
        // errors.
        email.addTextChangedListener(textWatcher);
        nickname.addTextChangedListener(textWatcher);
        password.addTextChangedListener(textWatcher);
        passwordRe.addTextChangedListener(textWatcher);

        Button signup = (Button) findViewById(R.id.signup);
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first failure, so each tap shows at most one
                // error. A bad email with an empty nickname shows only the email error.
                // password.length() counts characters, so "abc12" (5) is rejected and "abc123" (6)
                // passes.
                if(!checkEmail(email.getText().toString()))
                    setTextInputError(emailLayout, "Please fill out the correct email format.");
                else if(nickname.getText().toString().isEmpty())
                    setTextInputError(nicknameLayout, "Please fill out your nickname.");
                else if(password.length() < 6)
                    setTextInputError(passwordLayout, "Please enter at least 6 characters.");
                else if(!passwordRe.getText().toString().equals(password.getText().toString()))
                    setTextInputError(passwordReLayout, "Password verification does not match.");
                else {
                    // Reads every stored account once and compares emails on the device. The typed
                    // values are read again inside the callback, so edits made while the read is
                    // pending are the ones that get saved.
                    mReferenceAccount.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            boolean hasAccount = false;
                            String emailStr = email.getText().toString();

                            // Accounts are stored under push keys, so an account counts as
                            // existing only if some stored email equals the typed one exactly.
                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                if (emailStr.equals(data.child("email").getValue())) {
                                    hasAccount = true;
                                    break;
                                }
                            }

                            if (hasAccount)
                                Toast.makeText(mContext, "An account already exists.", Toast.LENGTH_SHORT).show();
                            else {
                                // Only a BCrypt hash with a fresh salt is stored, never the plain
                                // password.
                                final SignUpItem signUp = new SignUpItem();
                                signUp.email = email.getText().toString();
                                signUp.nickname = nickname.getText().toString();
                                signUp.password = BCrypt.hashpw(password.getText().toString(), BCrypt.gensalt());
                                signUp.timestamp = System.currentTimeMillis();

                                // push() makes the key on the device. The same key is the record's
                                // child name and the saved user_id, so the preferences and the
                                // database stay in step.
                                final String key = mReferenceAccount.push().getKey();
                                Map<String, Object> childUpdates = new HashMap<>();
                                childUpdates.put(key, signUp.toMap());

                                mReferenceAccount.updateChildren(childUpdates, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                        if (databaseError == null) {
                                            // Preferences are written only after the server
                                            // reports the write done without error, so a failed
                                            // write leaves no logged-in state behind.
                                            Utils.putString(mContext, "user_id", key);
                                            Utils.putString(mContext, "email", signUp.email);
                                            Utils.putString(mContext, "nickname", signUp.nickname);
                                            Utils.putLong(mContext, "timestamp", signUp.timestamp);
                                            Utils.putBoolean(mContext, "isLoginSuccess", true);
                                            Utils.putBoolean(mContext, "isGuest", false);

                                            // The notification preference is set to true together
                                            // with the topic subscription, so the two match from
                                            // the start.
                                            FirebaseMessaging.getInstance().subscribeToTopic("all");
                                            Utils.putBoolean(mContext, "notification", true);

                                            // The move to MainActivity happens inside
                                            // addVisitCount, so the sign-up screen stays open
                                            // until the visit read finishes.
                                            addVisitCount();
                                        }
                                        else
                                            Toast.makeText(mContext, "code:" + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }

                        // If the read is cancelled, a toast shows the message and the form stays as it is.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Toast.makeText(mContext, "code:" + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void addVisitCount() {
        // Builds a day key in the form yyyy-MM-dd. SimpleDateFormat uses the device's default time
        // zone, and the locale only affects symbols, so the day boundary follows the phone's
        // clock.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
        final String timestamp = formatter.format(System.currentTimeMillis());
        mReferenceVisit = mDatabase.getReference("visit/" + timestamp);
        // Keeps this node synced so a later single read can be answered from the local cache.
        mReferenceVisit.keepSynced(true);
        mReferenceVisit.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String value;
                // A missing node counts as "0", so the first visit of a day writes 1, and a stored
                // 41 becomes 42.
                if(dataSnapshot.getValue() != null)
                    value = dataSnapshot.getValue().toString();
                else
                    value = "0";

                int count = Integer.parseInt(value) + 1;
                Map<String, Object> childUpdates = new HashMap<>();
                childUpdates.put(timestamp, count);

                // The counter is written under "visit" with the day string as the child key. The
                // completion opens MainActivity whether or not the write failed.
                mDatabase.getReference("visit").updateChildren(childUpdates, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        startActivity(new Intent(mContext, MainActivity.class));

                        // LoginActivity.mLoginActivity must be set here. A null makes the
                        // finish() call throw.
                        LoginActivity.mLoginActivity.finish();
                        // Finishes this screen last, so that Back from MainActivity does not
                        // return to the sign-up form.
                        finish();
                    }
                });
            }

            // The account is already made, so a cancelled read moves on as a failed write does.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                startActivity(new Intent(mContext, MainActivity.class));
                LoginActivity.mLoginActivity.finish();
                finish();
            }
        });
    }


    //이메일 형식 체크
    private boolean checkEmail(String email){
        String regex = "^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    private void setTextInputError(TextInputLayout textInput, String error) {
        // Turns on the error area before setting the text, so the message is laid out and shown.
        textInput.setErrorEnabled(true);
        textInput.setError(error);
    }

    /**
     * Turns the error areas off on every change to any field. The messages are set again only on
     * the next tap of the sign-up button.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            nicknameLayout.setErrorEnabled(false);
            passwordLayout.setErrorEnabled(false);
            passwordReLayout.setErrorEnabled(false);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
}
