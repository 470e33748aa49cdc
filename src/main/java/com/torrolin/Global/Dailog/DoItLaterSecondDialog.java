/*
 * Gives the same now-or-later choice as the first onboarding dialog, but choosing later sends the
 * medical onboarding request built by OnBoardMedicalRequest. onCreate must run before a tap
 * because it creates the preference and connection helpers used by postOnBoardData. After the
 * asynchronous call, a 401 leads to login and every other outcome, including a failed call, leads
 * to home. The current task's activities are finished either way.
 */
package com.torrolin.Global.Dailog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torrolin.API.loginsignupapis.OnBoardApis;
import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Activities.loginpack.LoginActivity;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.Models.onboardmodels.OnBoardMedicalRequest;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DoItLaterSecondDialog extends Dialog
  implements
  android.view.View.OnClickListener {

   private final String TAG = "DoItLaterdialog";

   /********** General Variables **********/
   public Activity context;
   public Dialog d;
   public TextView nowTV, laterTV;
   /********** Sharedpreference Variable **********/
   private MySharedPreferences mySharedPreferences;
   /********** Internet Detector Object **********/
   private ConnectionDetector mConnectionDetector;
   /********** Others **********/

   private HandleAPIUtility handleAPIUtility;
   private View[] errorViews = new View[6];
   /********** RequestBody **********/
   private OnBoardApis apis;

   public DoItLaterSecondDialog(Activity a) {
      super(a, R.style.MyCustomDialogTheme);
      this.context = a;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setBackgroundDrawable(new ColorDrawable(0));
      setContentView(R.layout.dialog_doitnowlater);
      getWindow().setGravity(Gravity.CENTER);
      nowTV = (TextView) findViewById(R.id.tv_doItNow);
      laterTV = (TextView) findViewById(R.id.tv_doItLater);
      nowTV.setOnClickListener(this);
      laterTV.setOnClickListener(this);
      mConnectionDetector = new ConnectionDetector(context);
      mySharedPreferences = new MySharedPreferences(context);
      handleAPIUtility = HandleAPIUtility.getInstance();
   }

   @Override public void onClick(View v) {
      switch (v.getId()) {
         // Now only closes; the second dismiss below has no further effect on a closed dialog.
         case R.id.tv_doItNow:
            dismiss();
            break;
         case R.id.tv_doItLater:
            // The request is queued before the dialog closes; navigation happens later from the
            // callback through the stored activity.
            postOnBoardData();
            break;
      }
      dismiss();
   }

    private void postOnBoardData() {
        Retrofit retrofit = HandleAPIUtility.getInstance().getRetrofit();
        apis = retrofit.create(OnBoardApis.class);
        // A new request object is built from the preference helper on each post.
        OnBoardMedicalRequest onBoardRequest = new OnBoardMedicalRequest(mySharedPreferences);
        Call<SuccessResponse> call = apis.saveOnBoardMedicalData(HandleAPIUtility.getAccesstoken(mySharedPreferences), onBoardRequest);
        // Without a connection nothing is sent and the flow goes home, as on a network failure.
        if (mConnectionDetector.isConnectingToInternet())
            call.enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    // Stays 0 if reading the code throws, and 0 then falls into the home branch.
                    short status = 0;
                    try {
                        status = (short) response.code();
                    } catch (Exception ignored) {
                    }
                    // A refused token sends the user to log in again and finishes this task's
                    // activities.
                    if (status == 401) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                        context.finishAffinity();
                    } else {
                        // Unlike the first onboarding dialog, any non-401 status, errors included,
                        // goes home, and no onboarding flag is written.
                        context.startActivity(new Intent(context, ActivityHome.class));
                        context.finishAffinity();
                    }
                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    // A transport failure also goes home.
                    context.startActivity(new Intent(context, ActivityHome.class));
                    context.finishAffinity();
                }
            });
        else {
            context.startActivity(new Intent(context, ActivityHome.class));
            context.finishAffinity();
        }
   }
}
