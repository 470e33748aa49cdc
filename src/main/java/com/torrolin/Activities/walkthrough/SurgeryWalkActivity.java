/*
 * Walkthrough step that collects the user's surgeries. A yes/no prompt leads to AddAllActivity,
 * and the names and slugs it returns fill a tag flow layout and are cached as string sets in
 * MySharedPreferences. On creation the cached sets are reloaded, so a user who already picked
 * surgeries sees the tags instead of the prompt. Saving goes through
 * checkUserLoggedInRefreshToken, which refreshes an expired token first. postUserSurgeries then
 * sends the slug list with Retrofit and, on success, either closes in complete-profile mode or
 * opens IllnessWalkActivity. The progress and error layouts in errorViews are shown and hidden
 * around the call, and their try-again buttons repeat the same save path.
 */
package com.torrolin.Activities.walkthrough;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrolin.API.loginsignupapis.OnBoardApis;
import com.torrolin.Activities.walkthrough.addwalkthrough.AddAllActivity;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.Dailog.DoItLaterSecondDialog;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.Models.onboardmodels.SurgeryRequest;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SurgeryWalkActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView yesTV, noTV;
    private TextView addmoreIllness;
    private RelativeLayout doneTV;
    private RelativeLayout backTV;
    private ImageView crossIV;
    private TagFlowLayout addedDataFLOW;
    /**
     * Display names shown as tags. The adapter reads this same list object, so it is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<String> addedNameList = new ArrayList<>();
    /**
     * Slugs that are sent to the server. Unlike the name list, it is replaced by the list returned
     * from AddAllActivity.
     */
    private ArrayList<String> addedSlugList;
    private ConnectionDetector mConnectionDetector;
    private HandleAPIUtility mHandleAPIUtility;
    private OnBoardApis apis;
    private LayoutInflater mInflater;
    private TagAdapter<String> tagAdapter;
    /**
     * Indexes are 0 no internet, 1 slow internet, 2 server error, 3 no data, 4 full-screen
     * progress, and 5 the container that holds them.
     */
    private View[] errorViews = new View[6];
    private LinearLayout yesnoLL;
    private RelativeLayout showAddedIllnessRL;
    private CustomTextView doneskipTV;
    private ProgressBar progressBar;
    private Drawable draw;
    private CustomTextView progressTV;
    private MySharedPreferences mySharedPreferences;
    private RelativeLayout skipRL;
    private String comefrom = "";
    private RelativeLayout doneRL;
    private final int REQUEST_CODE=100;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private String TAG="SurgeryWalkActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surgery_walk);
        // If reading the extras throws, comefrom falls back to empty, which selects the normal
        // walkthrough mode.
        try {
            comefrom = getIntent().getExtras().getString("come_from");
        } catch (Exception e) {
            comefrom = "";
        }
        initViews();
    }

    private void initViews() {
        yesTV = findViewById(R.id.tv_yes);
        noTV = findViewById(R.id.tv_no);
        doneTV = findViewById(R.id.tv_done);
        backTV = findViewById(R.id.tv_back);
        crossIV = findViewById(R.id.iv_cross);
        addedDataFLOW = findViewById(R.id.flow_addedData);
        addmoreIllness = findViewById(R.id.tv_addIllness);
        yesnoLL = findViewById(R.id.ll_yesno);
        showAddedIllnessRL = findViewById(R.id.rl_showAddedIllness);
        doneskipTV = findViewById(R.id.tv_doneskip);
        crossIV.setOnClickListener(this);
        doneTV.setOnClickListener(this);
        backTV.setOnClickListener(this);
        addedSlugList = new ArrayList<>();
        mConnectionDetector = new ConnectionDetector(this);
        progressBar = findViewById(R.id.progress_walkthrough);
        draw = ContextCompat.getDrawable(this, R.drawable.custom_progress_drawable);
        progressTV = findViewById(R.id.tv_progress);
        mySharedPreferences = new MySharedPreferences(this);
        skipRL = findViewById(R.id.rl_skip);
        doneRL = findViewById(R.id.rl_done);
        if (comefrom.equals("complete_profile")) {
            doneRL.setVisibility(View.VISIBLE);
            doneRL.setOnClickListener(this);
        } else {
            skipRL.setVisibility(View.VISIBLE);
        }
        initErrorViews();
        addmoreIllness.setOnClickListener(this);
        mInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The adapter must exist before showProgressBarwithPercentage runs, because that method
        // calls notifyDataChanged on it after loading the cached names.
        tagAdapter = new TagAdapter<String>(addedNameList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Each tag inflates a new blue-outlined text view and takes its text from the
                // field list by position, not from the item passed in.
                final View v = mInflater.inflate(R.layout.inflater_text_blue_stroke, null, false);
                TextView tv = v.findViewById(R.id.tv_inflatertext);
                tv.setText(addedNameList.get(position));
                return v;
            }
        };
        addedDataFLOW.setAdapter(tagAdapter);
        showProgressBarwithPercentage();

        // This check runs after the cache load above. With cached names the prompt stays hidden,
        // and the yes/no listeners are attached only when the prompt is shown.
        if (addedNameList.size() > 0) {
            yesnoLL.setVisibility(View.GONE);
            showAddedIllnessRL.setVisibility(View.VISIBLE);
        } else {
            yesnoLL.setVisibility(View.VISIBLE);
            yesTV.setOnClickListener(this);
            noTV.setOnClickListener(this);
        }
    }

    private void initErrorViews() {
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);
        // Each try-again button routes back to onClick, which hides that button's layout and
        // repeats the save.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        // Only the container is made visible here. The layouts inside it are toggled later by the
        // save path.
        errorViews[5].setVisibility(View.VISIBLE);
        mHandleAPIUtility=HandleAPIUtility.getInstance();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_done: {
                // With no surgeries picked, done skips the server call and returns RESULT_OK to
                // the caller.
                if(addedNameList.size()>0){
                    checkUserLoggedInRefreshToken();
                }else{
                    setResult(RESULT_OK);
                    finish();
                }
            }
            break;
            case R.id.iv_cross: {
                if (comefrom.equals("complete_profile")) {
                    finish();
                } else {
                    DoItLaterSecondDialog dd = new DoItLaterSecondDialog(this);
                    dd.show();
                }
            }
            break;
            case R.id.tv_back: {
                // Opens the allergies step without finishing this screen, so this screen stays on
                // the back stack.
                Intent alcIntent = new Intent(this, AllergiesWalkActivity.class);
                alcIntent.putExtra("come_from", "walk_through");
                startActivity(alcIntent);
                sendAnalytics(TAG,"Clicked back","User has back to open AllergiesWalkActivity");
            }
            break;
            case R.id.tv_addIllness: {
                Intent ii = new Intent(this, AddAllActivity.class);
                ii.putExtra("come_from", Utilities.ADD_SURGERY);
                ii.putStringArrayListExtra("illness_string_list", addedNameList);
                ii.putStringArrayListExtra("illness_id_list", addedSlugList);
                // The current lists are passed so AddAllActivity starts from the existing picks.
                startActivityForResult(ii, REQUEST_CODE);
                sendAnalytics(TAG,"Clicked Add Illness","User has clicked add illness to open AddAllActivity");
            }
            break;
            case R.id.tv_done: {
                // Unlike rl_done, this always posts, even when the slug list is empty.
                checkUserLoggedInRefreshToken();
            }
            break;
            case R.id.tv_yes: {
                Intent i = new Intent(this, AddAllActivity.class);
                i.putExtra("come_from", Utilities.ADD_SURGERY);
                i.putStringArrayListExtra("illness_string_list", addedNameList);
                i.putStringArrayListExtra("illness_id_list", addedSlugList);
                startActivityForResult(i, REQUEST_CODE);
                sendAnalytics(TAG,"Clicked Yes Text","User has clicked yes text to open IllnessWalkActivity");
            }
            break;
            // Answering no saves nothing. It only closes the screen or moves to the illness step.
            case R.id.tv_no: {
                if (comefrom.equals("complete_profile")) {
                    finish();
                } else {
                    Intent surIntent = new Intent(this, IllnessWalkActivity.class);
                    surIntent.putExtra("come_from", "walk_through");
                    startActivity(surIntent);
                    finish();
                    sendAnalytics(TAG,"Clicked No Text","User has clicked no text to open IllnessWalkActivity");
                }
            }
            break;
            // The retry goes through the login and token check again rather than calling
            // postUserSurgeries directly.
            case R.id.try_again_button_internet: {
                errorViews[0].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
            }
            break;
            case R.id.try_again_button_slownet: {
                errorViews[1].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
            }
            break;
            case R.id.try_again_button_server: {
                errorViews[2].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
            }
            break;
            case R.id.try_again_button_no_data: {
                errorViews[3].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
            }
            break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to this request replaces the picks. A cancelled AddAllActivity
        // leaves the lists and the cache unchanged.
        if(requestCode==REQUEST_CODE && resultCode==RESULT_OK){
            // Both lists are cleared first because addDataToList appends. Without the clear, the
            // returned names would be added after the old ones.
            addedSlugList.clear();
            addedNameList.clear();
            addDataToList(data.getStringArrayListExtra("illness_string_list"));
            addedSlugList=data.getStringArrayListExtra("illness_id_list");
            // Stored as sets, which drops duplicates and keeps no order. The names and the slugs
            // are therefore saved separately, not paired by position.
            Set<String> slugset=new HashSet<>(addedSlugList);
            Set<String> nameSet = new HashSet<>(addedNameList);
            mySharedPreferences.putStringSet(Utilities.SURGERY_NAME,nameSet);
            mySharedPreferences.putStringSet(Utilities.SURGERY_SLUG,slugset);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The parameter shadows the field of the same name. Items are appended to the field so the
     * adapter keeps the same list object. The method also hides the prompt, shows the tag area and
     * changes the done/skip label to the next text.
     */
    private void addDataToList(ArrayList<String> addedNameList) {
        if (yesnoLL.getVisibility() == View.VISIBLE) {
            yesnoLL.setVisibility(View.GONE);
        }
        showAddedIllnessRL.setVisibility(View.VISIBLE);
        for(int i=0;i<addedNameList.size();i++){
            this.addedNameList.add(addedNameList.get(i));
        }
        tagAdapter.notifyDataChanged();
        doneskipTV.setText(getResources().getString(R.string.next_txt));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only shows the stored percentage and never changes it in this step. For example, 45 sets the
     * bar to 45 and the label to "45%". The cached sets are appended to the lists, which are still
     * empty because this runs once from initViews.
     */
    private void showProgressBarwithPercentage() {
        int per = mySharedPreferences.getInt("profile_percentag", 0);
        progressBar.setProgressDrawable(draw);
        progressBar.setProgress(per);
        progressTV.setText(String.valueOf(per) + "%");
        Set<String> allergiesSLug = mySharedPreferences.getStringSet(Utilities.SURGERY_SLUG);
        Set<String> allergiesName = mySharedPreferences.getStringSet(Utilities.SURGERY_NAME);
        // The slug set is added only when a name set exists, since onActivityResult writes both
        // together.
        if (allergiesName != null) {
            addedNameList.addAll(allergiesName);
            addedSlugList.addAll(allergiesSLug);
            tagAdapter.notifyDataChanged();
        }
    }


    /**
     * Does nothing when the user is not logged in. For an expired token, the full-screen progress
     * layout is shown while LoginTracker fetches a new token and reports back through the handler.
     */
    private void checkUserLoggedInRefreshToken() {
        final LoginTracker loginTracker = new LoginTracker(this, mConnectionDetector, errorViews, false);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                errorViews[4].setVisibility(View.VISIBLE);
                // Bound to the main looper, so the layout change and the follow-up post run on the
                // UI thread. If isRefTokenReceived reports false, nothing more happens here.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                            errorViews[4].setVisibility(View.GONE);
                            postUserSurgeries();
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {
                postUserSurgeries();
            }
        }
    }


    private void postUserSurgeries() {
        // A new OnBoardApis proxy is created from the shared Retrofit instance on every save.
        Retrofit retrofit=HandleAPIUtility.getInstance().getRetrofit();
        apis = retrofit.create(OnBoardApis.class);
        SurgeryRequest surgeryRequest = new SurgeryRequest();
        surgeryRequest.setSurgery(addedSlugList);
        // The call is built before the connectivity check but enqueued only when online. When
        // offline, the no-internet layout is shown and its button retries.
        Call<SuccessResponse> call = apis.saveUserSurgery(HandleAPIUtility.getAccesstoken(mySharedPreferences),
                surgeryRequest);
        if (mConnectionDetector.isConnectingToInternet()) {
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    errorViews[4].setVisibility(View.INVISIBLE);
                    // Starts at 0 and is then set from the HTTP code. A failure while reading the
                    // code is only logged, which leaves 0 for isResponseOK.
                    short statusCode=0;
                    try{
                        statusCode=(short)response.code();
                    }catch (Exception e){
                        Log.e(TAG,"onResponse: -->> Exception -->> "+e.getMessage());
                    }
                    // A 401 response sends the user to login instead of checking the response
                    // further.
                    if(response.code()==401){
                        mHandleAPIUtility.startLoginActivity(SurgeryWalkActivity.this);
                        sendAnalytics(TAG,"Call save user surgery api failed","User called save user surgery api failed");
                    }else{
                        // HandleAPIUtility decides whether the response counts as success, using
                        // the errorViews passed in. When it returns false, nothing else in this
                        // branch runs.
                        if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                            if(comefrom.equals("complete_profile")){
                                finish();
                            }else {
                                Intent i = new Intent(SurgeryWalkActivity.this, IllnessWalkActivity.class);
                                i.putExtra("come_from", "walk_through");
                                startActivity(i);
                                finish();
                            }
                            sendAnalytics(TAG,"Call save user surgery api success","User called save user surgery api success");
                        }
                    }
                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    errorViews[4].setVisibility(View.INVISIBLE);
                    errorViews[1].setVisibility(View.VISIBLE);
                    sendAnalytics(TAG,"Call save user surgery api failed","User called save user surgery api failed");
                }
            });
        } else {
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call creates a new cached thread pool and runs a FirebaseAnalyticsHelper on it. The
     * helper is built from this activity, with a fixed content type equal to TAG.
     */
    private void sendAnalytics(String itemName,String itemCategory,String contentDescription) {
        executorService= Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder=new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("SurgeryWalkActivity")
                .setContentDescription(contentDescription)
        ;
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
