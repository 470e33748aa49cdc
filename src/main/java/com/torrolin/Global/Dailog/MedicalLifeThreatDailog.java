/*
 * Shows a message made of a fixed string resource followed by a symptom name, plus a link that
 * opens the symptom detail screen. The link passes on the name, slug, IsMspEnabled flag and gender
 * given at construction. The constructor keeps the base context behind the given themed context,
 * which is why the link must start its activity in a new task. Tapping the link does not close the
 * dialog.
 */
package com.torrolin.Global.Dailog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;

import com.torrolin.Activities.SelfHelpPak.SymptomsPak.ActivityInnerSymptoms;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

public class MedicalLifeThreatDailog extends Dialog
  implements
  android.view.View.OnClickListener {
  private final String TAG = "DoItLaterdialog";
  /********** General Variables **********/
  public Context context;
  public Dialog d;
  public CustomTextView mMedicationMessageText;
  public CustomTextView mPossibleMedicationCTV;
  private String mCompleteMessageString = "";
  private String mSymptomsName = "";
  private String mSymptomsSlug = "";
  private Boolean mIsMspEnabled;
  private String mSelectedGender = "";

  public MedicalLifeThreatDailog(Context a, String SymptomsName, String SymptomsSlug, Boolean IsMspEnabled, String gender) {
    super(a);
    // The argument must be a ContextThemeWrapper, such as an Activity, or this cast throws
    // ClassCastException; the unwrapped base context is then used for the string lookup and the
    // launch.
    context = ((ContextThemeWrapper) a).getBaseContext();
    mSymptomsName = SymptomsName;
    mSymptomsSlug = SymptomsSlug;
    mIsMspEnabled = IsMspEnabled;
    mSelectedGender = gender;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(0));
    setContentView(R.layout.medical_life_threat_dailog);
    mPossibleMedicationCTV = ((CustomTextView) findViewById(R.id.viewPossibleMedicationCTV));
    mPossibleMedicationCTV.setOnClickListener(this);
    mMedicationMessageText = ((CustomTextView) findViewById(R.id.medicationMessageText));
    // The name is appended with no separator added here, so any spacing between the two parts must
    // come from the resource string.
    mCompleteMessageString = context.getString(R.string.medical_warning_dailog_message_string) +
      mSymptomsName;
    mMedicationMessageText.setText(mCompleteMessageString);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.viewPossibleMedicationCTV:
        /******** goto symptoms data displaying screen *********/
        Intent intent = new Intent(context, ActivityInnerSymptoms.class);
        // The keys come from Utilities, so the target screen reads the same names; IsMspEnabled
        // must not be null, since putBoolean takes a primitive and the Boolean is unboxed.
        Bundle args = new Bundle();
        args.putString(Utilities.M_SYMPTOMS_NAME_KEY, mSymptomsName);
        args.putString(Utilities.M_SYMPTOMS_SLUG_KEY, mSymptomsSlug);
        args.putBoolean(Utilities.M_SYMPTOMS_MSP_ENABLED_KEY, mIsMspEnabled);
        args.putString(Utilities.M_MALE_OR_FEMALE_KEY, mSelectedGender);
        intent.putExtras(args);
        /////////////////////////////////////// Flag added for opening activity from outside ///////////////////////////////////
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The stored context is not an activity, and Android requires the new-task flag when a
        // non-activity context starts an activity.
        context.startActivity(intent);
        /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        break;
    }
  }
}
