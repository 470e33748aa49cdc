package com.torrolin.Activities.walkthrough;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Welcome screen a newly verified user reaches after sign-up, login or OTP verification. It
 * greets the user by the stored first name, and Continue starts the onboarding walkthrough at
 * ProfilePictureWalkActivity.
 */
public class AwesomeActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "AwesomeActivity";
    private TextView nameTV;
    private RelativeLayout continueRL;
    private MySharedPreferences mySharedPreferences;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awesome);
        initViews();
    }

    private void initViews() {
        mySharedPreferences = new MySharedPreferences(this);
        nameTV = findViewById(R.id.tv_name);
        continueRL = findViewById(R.id.rl_continue);
        continueRL.setOnClickListener(this);

        // The stored name is "First Last"; only the first word is shown. With no stored name the
        // layout's greeting stays as it is.
        String name = mySharedPreferences.getString("name", "");
        if (name != null && !name.trim().equals("")) {
            String firstName = name.trim().split(" ")[0];
            nameTV.setText(getString(R.string.awesome_hi_name, firstName));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_continue:
                Intent profileIntent = new Intent(this, ProfilePictureWalkActivity.class);
                // The walkthrough screens show their walkthrough buttons for "walk_through".
                profileIntent.putExtra("come_from", "walk_through");
                startActivity(profileIntent);
                finish();
                sendAnalytics(TAG, "Clicked on continue", "User clicked on continue to open ProfilePictureWalkActivity");
                break;
            default:
                break;
        }
    }

    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // Each call makes a new pool and hands it the built analytics task, which keeps the send
        // off the main thread.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(AwesomeActivity.this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG)
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
