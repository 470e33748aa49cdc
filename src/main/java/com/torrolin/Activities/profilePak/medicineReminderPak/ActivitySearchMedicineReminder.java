/*
 * Lets the user type or pick a medicine name and then opens the save-reminder screen with it. The
 * name field is written both by the search box's text watcher and by the adapter callback, so
 * whichever fires last decides the name sent. A fixed list of names goes to the adapter. The add
 * button needs non-blank search text as well as a name.
 */
package com.torrolin.Activities.profilePak.medicineReminderPak;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.torrolin.Adapters.medicineReminderAdapter.ReminderSearchMedicineAdapter;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivitySearchMedicineReminder extends AppCompatActivity implements
View.OnClickListener,
TextWatcher,
ReminderSearchMedicineAdapter.MedicineComunnicator
{

    private final String TAG = "ActivitySrchMedcnRmndr";

    private CustomEditText mAllMedicationSearchET;
    /**
     * Null until the user types or picks from the list; the later of the two wins.
     */
    private String mMedicineName;
    private ReminderSearchMedicineAdapter mAdapter;
    private RecyclerView mAllMedicationsRecycler;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;
    private LinkedList<Integer> viewTypeList;
    private LinkedList<String> medicineNameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_medicine_reminder);

        inItViews();


        viewTypeList = new LinkedList<>();
        medicineNameList = new LinkedList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        //fixed medicine names shown in the list
        medicineNameList.add("Paracetamol");
        medicineNameList.add("Ceptran");
        medicineNameList.add("Lariago");
        medicineNameList.add("Spasmindon");
        medicineNameList.add("Cobadex");
        medicineNameList.add("Corex");
        medicineNameList.add("Mebendazole");
        medicineNameList.add("Traxol");
        medicineNameList.add("Tetvac");

        // The adapter is given this activity, which implements the adapter's MedicineComunnicator
        // callback.
        mAdapter = new ReminderSearchMedicineAdapter(this, medicineNameList);
        mAllMedicationsRecycler.setLayoutManager(linearLayoutManager);
        mAllMedicationsRecycler.setAdapter(mAdapter);
    }

    private void inItViews() {

        Toolbar toolbar = findViewById(R.id.searchMedicieAddReminderToolBar);
        setSupportActionBar(toolbar);

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(upArrow);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        mAllMedicationSearchET = findViewById(R.id.all_medication_search_ET);
        // Every edit to the search box replaces mMedicineName through afterTextChanged.
        mAllMedicationSearchET.addTextChangedListener(this);
        findViewById(R.id.addTxt).setOnClickListener(this);

        mAllMedicationsRecycler = findViewById(R.id.all_medications_recycler);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, and true is returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        Intent intentSaveReminder;
        switch (view.getId())
        {
            case R.id.addTxt:
                // A name picked from the list is not enough while the search box is blank; the box
                // must hold non-space text and the name must be non-null.
                if(!(mAllMedicationSearchET.getText().toString().trim().length() < 1) && mMedicineName != null)
                {

                    intentSaveReminder = new Intent(this, ActivitySaveReminder.class);
                    // CLEAR_TOP brings back an existing save screen in the task, dropping anything
                    // above it, instead of stacking a new one.
                    intentSaveReminder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentSaveReminder.putExtra("come_from", Utilities.COME_FROM_SEARCH_MEDICINE_REMINDER);
                    intentSaveReminder.putExtra("REMINDER_MEDICINE_NAME", mMedicineName);
                    startActivity(intentSaveReminder);

                    sendAnalytics(TAG,
                            "Add Medicine Name",
                            " Add medicine name whci user has searched through searcg box");
                }else {
                    // Shown when the search box is blank or no name has been set yet.
                    Toast.makeText(this, R.string.add_a_medicine_txt, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Stores the trimmed text, so typing "  Corex " sets "Corex", and clearing the box sets an
        // empty string rather than null.
        mMedicineName = mAllMedicationSearchET.getText().toString().trim();
    }

    @Override
    public void onMedicineSet(String medicineName) {
        // Called for a pick from the list; it overrides any typed text until the box is edited
        // again.
        mMedicineName = medicineName;
    }

    /**
     * Creates a fresh cached thread pool on each call and runs the analytics helper built from
     * these values on it.
     */
    public void sendAnalytics(String itemName, String itemCategory, String contentDescription)
    {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivitySearchMedicineReminder")
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
