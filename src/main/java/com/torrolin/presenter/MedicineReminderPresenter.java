/*
 * Runs the medicine reminder requests to the server and keeps the local reminder tables and alarms
 * in step with the server's list. Callers set up the one shared presenter through the nested
 * Builder, which writes the operation type, reminder id, request bodies and views into the single
 * instance. They then call checkUserLoggedInRefreshToken, which refreshes the access token when
 * needed and dispatches the chosen operation through selectOperation. Each operation sends a
 * Retrofit request and, in its callback, updates views, opens another screen or fetches the list
 * again. Fetched lists go through setUpAlarm, which wipes the local tables and alarms and rebuilds
 * them one reminder at a time, filling the list adapter when asked.
 */
package com.torrolin.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torrolin.API.MedicineReminderApis;
import com.torrolin.Activities.profilePak.medicineReminderPak.ActivityAddMedicineReminder;
import com.torrolin.Activities.profilePak.medicineReminderPak.ActivityReminderDetail;
import com.torrolin.Activities.profilePak.medicineReminderPak.ActivitySaveReminder;
import com.torrolin.Activities.profilePak.medicineReminderPak.ReminderSQLiteOpenHelper;
import com.torrolin.Activities.profilePak.medicineReminderPak.SaveReminderDBExecutor;
import com.torrolin.Activities.profilePak.medicineReminderPak.SaveReminderExecutor;
import com.torrolin.Adapters.medicineReminderAdapter.MedicineReminderAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.completeprofilemodels.medicineremindermodels.ReminderMessageResponsePojo;
import com.torrolin.Models.completeprofilemodels.medicineremindermodels.activityaddmedicinereminder.GetRemindersResponsePojo;
import com.torrolin.Models.completeprofilemodels.medicineremindermodels.activityreminderdetail.ActivateDeactivateReminderPostPojo;
import com.torrolin.Models.completeprofilemodels.medicineremindermodels.activityreminderdetail.ReminderDetailResponsePojo;
import com.torrolin.Models.completeprofilemodels.medicineremindermodels.activitysavereminder.CreateReminderResponsePojo;
import com.torrolin.Models.completeprofilemodels.medicineremindermodels.activitysavereminder.CreateUpdateReminderPostPojo;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * A single presenter per process: the private constructor and getInstance allow only one object,
 * and the Builder is the public way to reach it. Because that object is shared, pending callbacks
 * read whatever values the most recent build assigned, not the values in place when their request
 * started.
 */
public class MedicineReminderPresenter {

    /**
     * Counts created instances. getInstance builds the presenter only while this is 0, so it rises
     * to 1 once and no shown code changes it after that.
     */
    private static int OBJECT_COUNTER = 0;

    /**
     * Holds the single presenter. getInstance sets it once, and every Builder.build that passes
     * validate then receives this same object.
     */
    private static MedicineReminderPresenter instance;

    /**
     * When true, callGetReminderDetail does not show its progress entry, and on success it opens
     * ActivitySaveReminder for editing instead of binding the detail screen.
     */
    private boolean isEditButtonClicked;

    private final String TAG = "MedicineReminderPresntr";

    /**
     * Status views supplied by the screen. The code indexes entries 0 to 5, so the array needs at
     * least six elements whenever a request or an offline branch runs. Entry 4 is made visible
     * while a request is pending and hidden when the reply or failure arrives, and entries 5 and 0
     * are shown when there is no connection.
     */
    private View[] errorViews;

    /**
     * Replaced on every build, so a callback acts on whichever screen was set last, not
     * necessarily the one that started the request.
     */
    private Context context;

    private RecyclerView recyclerView;

    /**
     * Created anew each time a non-null RecyclerView is set. setUpAlarm adds reminders to it
     * whenever it is not in activate/deactivate mode.
     */
    private MedicineReminderAdapter mMedicineReminderAdapter;

    private LinearLayout noRemindersLayout;

    /**
     * One of the Utilities.OPERATION_* codes handled by selectOperation. 0 means none, and
     * Builder.validate refuses it. callGetReminders also reads this inside its callbacks to decide
     * how much of the UI to touch.
     */
    private int operationType = 0;

    /**
     * Target id for the delete, detail, update and activate/deactivate calls. selectOperation
     * passes it on, while the public call methods take the id as a parameter.
     */
    private int reminderId = 0;

    private int adapterPosition;

    private CreateUpdateReminderPostPojo createUpdateReminderPostPojo;

    private ActivateDeactivateReminderPostPojo activateDeactivateReminderPostPojo;

    private Retrofit mRetrofit;

    private MedicineReminderApis medicineReminderApis;

    private HandleAPIUtility mHandleAPIUtility;

    //This class object provide us current status whether the internet connection is available or not
    private ConnectionDetector mConnectionDetector;

    private MySharedPreferences mySharedPreferences;


    /**
     * Runs once per process through getInstance. The context given here only feeds the connection
     * detector and the shared preferences wrapper; the context field is set later through
     * setContext. The Retrofit service for the reminder endpoints is created here and reused by
     * every call.
     */
    private MedicineReminderPresenter(Context context) {
        mConnectionDetector = ConnectionDetector.getInstance(context);
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mySharedPreferences = new MySharedPreferences(context);
        mRetrofit = mHandleAPIUtility.getRetrofit();
        medicineReminderApis = mRetrofit.create(MedicineReminderApis.class);
    }


    /**
     * Lazy creation guarded by OBJECT_COUNTER: the first call builds the presenter with its
     * context, and later calls return that same object and ignore their argument.
     */
    private static MedicineReminderPresenter getInstance(Context context) {
        if (OBJECT_COUNTER < 1) {
            OBJECT_COUNTER++;
            instance = new MedicineReminderPresenter(context);
        }
        return instance;
    }

    public void setErrorViews(View[] errorViews) {
        this.errorViews = errorViews;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setNoRemindersLayout(LinearLayout noRemindersLayout) {
        this.noRemindersLayout = noRemindersLayout;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    /**
     * Needs the context field to be set first, since the adapter and layout manager are built from
     * it. A null argument leaves the previous RecyclerView and adapter in place, which the single
     * presenter keeps between builds.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null) {
            this.recyclerView = recyclerView;

            this.mMedicineReminderAdapter = new MedicineReminderAdapter(context);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            // A reversed layout draws adapter position 0 at the bottom and later positions above
            // it, so the reminder added last appears at the top.
            linearLayoutManager.setReverseLayout(true);
            linearLayoutManager.setStackFromEnd(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(mMedicineReminderAdapter);
        }
    }

    public void setCreateUpdateReminderPostPojo(CreateUpdateReminderPostPojo createUpdateReminderPostPojo) {
        this.createUpdateReminderPostPojo = createUpdateReminderPostPojo;
    }

    public void setActivateDeactivateReminderPostPojo(ActivateDeactivateReminderPostPojo activateDeactivateReminderPostPojo) {
        this.activateDeactivateReminderPostPojo = activateDeactivateReminderPostPojo;
    }

    public void setReminderId(int reminderId) {
        this.reminderId = reminderId;
    }

    public void setEditButtonClicked(boolean editButtonClicked) {
        isEditButtonClicked = editButtonClicked;
    }

    public int getOperationType() {
        return operationType;
    }

    /**
     * Entry point after build. If no user is logged in, nothing happens. With a valid token it
     * dispatches operationType at once; with an expired token it asks for a refresh and dispatches
     * from the handler, so the operation runs only after the refresh has replied.
     */
    public void checkUserLoggedInRefreshToken() {
        final LoginTracker loginTracker = new LoginTracker(context, mConnectionDetector, errorViews, true);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                // Bound to the main looper, so the dispatched call and any view changes it makes
                // run on the UI thread, whatever thread the refresh reply comes from.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // If the refresh failed, the operation is not run. operationType is read
                        // at reply time, so a build that happens in between changes what runs.
                        if (loginTracker.isRefTokenReceived()) {
                            selectOperation(operationType);
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {
                selectOperation(operationType);
            }
        }
    }


    /**
     * Maps the operation code to its call, and unknown codes, including 0, do nothing. The home
     * variant reuses callGetReminders, which checks operationType itself to keep away from the
     * views.
     */
    private void selectOperation(int operationType) {
        switch (operationType) {

            case Utilities.OPERATION_GET_REMINDERS:
                callGetReminders();
                break;

            case Utilities.OPERATION_CREATE_REMINDER:
                callCreateReminder();
                break;

            case Utilities.OPERATION_DELETE_REMINDER:
                callDeleteReminder(reminderId);
                break;

            case Utilities.OPERATION_GET_REMINDER_DETAIL:
                callGetReminderDetail(reminderId);
                break;

            case Utilities.OPERATION_UPDATE_REMINDER:
                callUpdateReminder(reminderId, createUpdateReminderPostPojo);
                break;

            case Utilities.OPERATION_ACTIVATE_DEACTIVATE_REMINDER:
                callActivateDeactivateReminder(reminderId, activateDeactivateReminderPostPojo);
                break;

            case Utilities.OPERATION_GET_REMINDERS_AT_ACTIVITY_HOME:

                //Fetches the reminders only to schedule their alarms, without touching the views
                callGetReminders();
                break;

            default:
                break;
        }
    }

    /**
     * Fetches every reminder and passes the list to setUpAlarm. Outside home mode it shows
     * progress entry 4 while waiting and shows the offline entries when there is no connection. In
     * home mode none of these views are shown or hidden.
     */
    public void callGetReminders() {

        final String accesstoken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        // Without a stored token the method returns with no request sent and no view changed.
        if (accesstoken != null) {
            if (mConnectionDetector.isInternetConnected()) {
                if (operationType != Utilities.OPERATION_GET_REMINDERS_AT_ACTIVITY_HOME) {
                    if (errorViews[4].getVisibility() == View.GONE) {
                        errorViews[4].setVisibility(View.VISIBLE);
                    }
                }
                Call<List<GetRemindersResponsePojo>> call = medicineReminderApis.fetchReminders(accesstoken);
                call.enqueue(new Callback<List<GetRemindersResponsePojo>>() {
                    @Override
                    public void onResponse(Call<List<GetRemindersResponsePojo>> call, Response<List<GetRemindersResponsePojo>> response) {

                        try {
                            // Narrowed to short for isResponseOK. HTTP codes from 100 to 599 fit
                            // in a short, so the value is unchanged.
                            short statusCode = (short) response.code();
                            List<GetRemindersResponsePojo> getRemindersResponsePojoList;
                            // In home mode a 200 goes straight to setUpAlarm with true, which
                            // rebuilds stored rows and alarms without touching the adapter or
                            // views. Any other code falls through to isResponseOK.
                            if (operationType == Utilities.OPERATION_GET_REMINDERS_AT_ACTIVITY_HOME && statusCode == 200) {
                                getRemindersResponsePojoList = response.body();
                                setUpAlarm(getRemindersResponsePojoList, true);
                            } else if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                                getRemindersResponsePojoList = response.body();
                                if (getRemindersResponsePojoList.size() > 0) {
                                    // This is the mode in effect when the list is fetched again
                                    // after a toggle dispatched through selectOperation. Rows and
                                    // alarms are rebuilt, while the list views and adapter are
                                    // left as they are.
                                    if (operationType == Utilities.OPERATION_ACTIVATE_DEACTIVATE_REMINDER) {
                                        setUpAlarm(getRemindersResponsePojoList, true);
                                    } else {
                                        noRemindersLayout.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        setUpAlarm(getRemindersResponsePojoList, false);
                                    }
                                } else {
                                    // An empty list still clears the stored rows and the
                                    // scheduled alarms, as after deleting the last reminder.
                                    setUpAlarm(getRemindersResponsePojoList, true);
                                    noRemindersLayout.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }
                            // Outside home mode, progress entry 4 is hidden after every response
                            // that reaches here, whether its status was accepted or not.
                            if (operationType != Utilities.OPERATION_GET_REMINDERS_AT_ACTIVITY_HOME) {
                                if (errorViews[4].getVisibility() == View.VISIBLE) {
                                    errorViews[4].setVisibility(View.GONE);
                                }
                            }
                        } catch (NullPointerException e) {
                            Log.e(TAG, "callGetReminders: -->> onResponse: -->> NullPointerException -->> " + e.getMessage());
                        } catch (Exception e) {
                            Log.e(TAG, "callGetReminders: -->> onResponse: -->> NullPointerException -->> " + e.getMessage());
                        }
                        // Requests a garbage collection after each response. The runtime may treat
                        // this only as a hint.
                        Runtime runtime = Runtime.getRuntime();
                        runtime.gc();
                    }

                    // A transport failure of the list fetch is logged and hides progress outside
                    // home mode. Unlike the other calls, it does not pass the error to
                    // handleFailure.
                    @Override
                    public void onFailure(Call<List<GetRemindersResponsePojo>> call, Throwable t) {
                        Log.e(TAG, "callGetReminders: -->> onFailure: " + t.getMessage());
                        if (operationType != Utilities.OPERATION_GET_REMINDERS_AT_ACTIVITY_HOME) {
                            if (errorViews[4].getVisibility() == View.VISIBLE) {
                                errorViews[4].setVisibility(View.GONE);
                            }
                        }
                        Runtime runtime = Runtime.getRuntime();
                        runtime.gc();
                    }
                });
            } else if (operationType != Utilities.OPERATION_GET_REMINDERS_AT_ACTIVITY_HOME) {
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
            }
        }
    }


    /**
     * Posts createUpdateReminderPostPojo, which must have been set through the Builder first. It
     * returns to the list screen only when the body's message is true and the current context is
     * ActivitySaveReminder. Alarms and local rows are not touched here.
     */
    public void callCreateReminder() {

        final String accesstoken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        if (accesstoken != null) {
            if (mConnectionDetector.isInternetConnected()) {
                if (errorViews[4].getVisibility() == View.GONE) {
                    errorViews[4].setVisibility(View.VISIBLE);
                }
                Call<CreateReminderResponsePojo> call = medicineReminderApis.createReminder(accesstoken, createUpdateReminderPostPojo);
                call.enqueue(new Callback<CreateReminderResponsePojo>() {
                    @Override
                    public void onResponse(Call<CreateReminderResponsePojo> call, Response<CreateReminderResponsePojo> response) {

                        try {
                            short statusCode = (short) response.code();
                            if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                                CreateReminderResponsePojo createReminderResponsePojo = response.body();
                                // For this response type getMessage returns a boolean. False
                                // leaves the user on the current screen with progress hidden, and
                                // a null body throws inside the try and is only logged.
                                if (createReminderResponsePojo.getMessage()) {
                                    if (context instanceof ActivitySaveReminder) {
                                        openRemindersListActivity();
                                    }
                                }
                            }

                            if (errorViews[4].getVisibility() == View.VISIBLE) {
                                errorViews[4].setVisibility(View.GONE);
                            }
                        } catch (NullPointerException e) {
                            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
                        }
                        Runtime runtime = Runtime.getRuntime();
                        runtime.gc();
                    }

                    @Override
                    public void onFailure(Call<CreateReminderResponsePojo> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        if (errorViews[4].getVisibility() == View.VISIBLE) {
                            errorViews[4].setVisibility(View.GONE);
                        }
                        // The Throwable is wrapped in a new Exception that carries only its
                        // message, then passed to handleFailure together with the status views.
                        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);

                        Runtime runtime = Runtime.getRuntime();
                        runtime.gc();
                    }
                });
            } else {
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the list screen and finishes the current one. The cast requires context to be an
     * ActivitySaveReminder at the time of the call.
     */
    private void openRemindersListActivity() {
        Intent intentAddMedicineReminder = new Intent(context, ActivityAddMedicineReminder.class);
        // If the list screen is already in the task, the activities above it are closed, so it
        // comes to the top rather than being stacked a second time.
        intentAddMedicineReminder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intentAddMedicineReminder);
        ((ActivitySaveReminder) context).finish();
    }

    /**
     * Deletes one reminder on the server. A reply whose message equals "deleted", ignoring case,
     * also removes the local row and fetches the whole list again, which rebuilds rows and alarms
     * in setUpAlarm.
     */
    public void callDeleteReminder(final int reminderId) {

        final String accesstoken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        if (accesstoken != null) {
            if (mConnectionDetector.isInternetConnected()) {
                if (errorViews[4].getVisibility() == View.GONE) {
                    errorViews[4].setVisibility(View.VISIBLE);
                }
                Call<ReminderMessageResponsePojo> call = medicineReminderApis.deleteReminder(accesstoken, reminderId);
                call.enqueue(new Callback<ReminderMessageResponsePojo>() {
                    @Override
                    public void onResponse(Call<ReminderMessageResponsePojo> call, Response<ReminderMessageResponsePojo> response) {

                        try {
                            short statusCode = (short) response.code();
                            if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                                ReminderMessageResponsePojo reminderMessageResponsePojo = response.body();
                                if (reminderMessageResponsePojo.getMessage().equalsIgnoreCase("deleted")) {
                                    ReminderSQLiteOpenHelper reminderSQLiteOpenHelper = new ReminderSQLiteOpenHelper(context);
                                    SQLiteDatabase sqLiteDatabase = reminderSQLiteOpenHelper.getReadableDatabase();
                                    // The local row is removed before the new fetch, so the table
                                    // no longer holds the deleted reminder even if that fetch then
                                    // fails.
                                    sqLiteDatabase.delete("ReminderEntries", "reminder_id = " + reminderId, null);
                                    sqLiteDatabase.close();
                                    // The new fetch runs with the current operationType, which is
                                    // OPERATION_DELETE_REMINDER when the delete was dispatched by
                                    // selectOperation. It therefore takes the branch that shows
                                    // the list and fills the adapter.
                                    callGetReminders();
                                }
                            }

                            if (errorViews[4].getVisibility() == View.VISIBLE) {
                                errorViews[4].setVisibility(View.GONE);
                            }
                        } catch (NullPointerException e) {
                            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
                        }
                        Runtime runtime = Runtime.getRuntime();
                        runtime.gc();
                    }

                    @Override
                    public void onFailure(Call<ReminderMessageResponsePojo> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        if (errorViews[4].getVisibility() == View.VISIBLE) {
                            errorViews[4].setVisibility(View.GONE);
                        }
                        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);

                        Runtime runtime = Runtime.getRuntime();
                        runtime.gc();
                    }
                });
            } else {
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
            }
        }
    }


    /**
     * Loads one reminder. In edit mode no progress is shown, and success opens
     * ActivitySaveReminder with the response and id as extras. Otherwise the response is bound
     * into ActivityReminderDetail when that is the current context, and ignored for any other
     * screen.
     */
    public void callGetReminderDetail(final int reminderId) {

        final String accesstoken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        if (accesstoken != null) {
            if (mConnectionDetector.isInternetConnected()) {
                // Edit mode keeps progress hidden while the detail loads. Entry 4 is still hidden
                // again when the reply arrives.
                if (!isEditButtonClicked) {
                    if (errorViews[4].getVisibility() == View.GONE) {
                        errorViews[4].setVisibility(View.VISIBLE);
                    }
                }
                Call<ReminderDetailResponsePojo> call = medicineReminderApis.fetchReminderDetail(accesstoken, reminderId);
                call.enqueue(new Callback<ReminderDetailResponsePojo>() {
                    @Override
                    public void onResponse(Call<ReminderDetailResponsePojo> call, Response<ReminderDetailResponsePojo> response) {

                        try {
                            short statusCode = (short) response.code();
                            if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                                ReminderDetailResponsePojo reminderDetailResponsePojo = response.body();
                                // isEditButtonClicked is read when the reply arrives, so a build
                                // in between changes which path is taken.
                                if (isEditButtonClicked) {
                                    Intent intentSaveReminder = new Intent(context, ActivitySaveReminder.class);
                                    intentSaveReminder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intentSaveReminder.putExtra("come_from", Utilities.COME_FROM_REMINDER_DETAIL);
                                    intentSaveReminder.putExtra("REMINDER_UPDATE_POJO", reminderDetailResponsePojo);
                                    // The extras tell ActivitySaveReminder which screen opened it
                                    // and hand it the loaded reminder and its id. Passing the pojo
                                    // through putExtra requires its type to be Serializable or
                                    // Parcelable.
                                    intentSaveReminder.putExtra("REMINDER_ID", reminderId);
                                    context.startActivity(intentSaveReminder);
                                } else {
                                    if (context instanceof ActivityReminderDetail) {
                                        ((ActivityReminderDetail) context).bindData(reminderDetailResponsePojo);
                                    }
                                }
                            }
                            if (errorViews[4].getVisibility() == View.VISIBLE) {
                                errorViews[4].setVisibility(View.GONE);
                            }
                        } catch (NullPointerException e) {
                            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
                        }
                        Runtime runtime = Runtime.getRuntime();
                        runtime.gc();
                    }

                    @Override
                    public void onFailure(Call<ReminderDetailResponsePojo> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        if (errorViews[4].getVisibility() == View.VISIBLE) {
                            errorViews[4].setVisibility(View.GONE);
                        }
                        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);

                        Runtime runtime = Runtime.getRuntime();
                        runtime.gc();
                    }
                });
            } else {
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the edited body for reminderId; both parameters shadow the fields of the same names. A
     * reply of "update", ignoring case, deletes the local row and returns to the list screen, so
     * context must be an ActivitySaveReminder at that point.
     */
    public void callUpdateReminder(final int reminderId, CreateUpdateReminderPostPojo createUpdateReminderPostPojo) {

        final String accesstoken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        if (accesstoken != null) {
            if (mConnectionDetector.isInternetConnected()) {
                if (errorViews[4].getVisibility() == View.GONE) {
                    errorViews[4].setVisibility(View.VISIBLE);
                }
                Call<ReminderMessageResponsePojo> call = medicineReminderApis.updateReminder(accesstoken, reminderId, createUpdateReminderPostPojo);
                call.enqueue(new Callback<ReminderMessageResponsePojo>() {
                    @Override
                    public void onResponse(Call<ReminderMessageResponsePojo> call, Response<ReminderMessageResponsePojo> response) {

                        try {
                            short statusCode = (short) response.code();
                            if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                                ReminderMessageResponsePojo reminderMessageResponsePojo = response.body();
                                // Only a message equal to "update", ignoring case, counts as
                                // success. Any other message keeps the user on the screen with
                                // progress hidden.
                                if (reminderMessageResponsePojo.getMessage().equalsIgnoreCase("update")) {
                                    ReminderSQLiteOpenHelper reminderSQLiteOpenHelper = new ReminderSQLiteOpenHelper(context);
                                    SQLiteDatabase sqLiteDatabase = reminderSQLiteOpenHelper.getReadableDatabase();
                                    // Only the edited reminder's row is dropped here. Its alarms
                                    // stay until setUpAlarm next runs, cancelling and rebuilding
                                    // them all.
                                    sqLiteDatabase.delete("ReminderEntries", "reminder_id = " + reminderId, null);
                                    sqLiteDatabase.close();
                                    openRemindersListActivity();
                                }
                            }
                            if (errorViews[4].getVisibility() == View.VISIBLE) {
                                errorViews[4].setVisibility(View.GONE);
                            }
                        } catch (NullPointerException e) {
                            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
                        }
                        Runtime runtime = Runtime.getRuntime();
                        runtime.gc();
                    }

                    @Override
                    public void onFailure(Call<ReminderMessageResponsePojo> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        if (errorViews[4].getVisibility() == View.VISIBLE) {
                            errorViews[4].setVisibility(View.GONE);
                        }
                        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);

                        Runtime runtime = Runtime.getRuntime();
                        runtime.gc();
                    }
                });
            } else {
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns a reminder on or off on the server. On an accepted reply it shows a toast that matches
     * the message, calls setReminderOnOff on the detail or save screen, and fetches the list again
     * so setUpAlarm rebuilds alarms with the new active flag.
     */
    public void callActivateDeactivateReminder(final int reminderId, ActivateDeactivateReminderPostPojo activateDeactivateReminderPostPojo) {

        final String accesstoken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        if (accesstoken != null) {
            if (mConnectionDetector.isInternetConnected()) {
                if (errorViews[4].getVisibility() == View.GONE) {
                    errorViews[4].setVisibility(View.VISIBLE);
                }
                Call<ReminderMessageResponsePojo> call = medicineReminderApis.activateDeactivateReminder(accesstoken, reminderId, activateDeactivateReminderPostPojo);
                call.enqueue(new Callback<ReminderMessageResponsePojo>() {
                    @Override
                    public void onResponse(Call<ReminderMessageResponsePojo> call, Response<ReminderMessageResponsePojo> response) {

                        try {
                            short statusCode = (short) response.code();
                            if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                                ReminderMessageResponsePojo reminderMessageResponsePojo = response.body();
                                // The toast depends on the exact message, ignoring case. Any other
                                // message shows no toast but still runs the steps that follow.
                                if (reminderMessageResponsePojo.getMessage().equalsIgnoreCase("reminder deactivate")) {
                                    Toast.makeText(context, context.getString(R.string.reminder_turned_off_txt), Toast.LENGTH_SHORT).show();
                                } else if (reminderMessageResponsePojo.getMessage().equalsIgnoreCase("reminder activate")) {
                                    Toast.makeText(context, context.getString(R.string.reminder_turned_on_txt), Toast.LENGTH_SHORT).show();
                                }

                                // Only these two screens receive setReminderOnOff. With any other
                                // context, only the toast and the new fetch happen.
                                if (context instanceof ActivityReminderDetail) {
                                    ((ActivityReminderDetail) context).setReminderOnOff();
                                } else if (context instanceof ActivitySaveReminder) {
                                    ((ActivitySaveReminder) context).setReminderOnOff();
                                }
                                // When this call was dispatched by selectOperation, operationType
                                // is OPERATION_ACTIVATE_DEACTIVATE_REMINDER. The new fetch
                                // therefore rebuilds alarms and rows without refilling the
                                // adapter.
                                callGetReminders();
                            } else {
                                // A rejected status hides entries 0 to 3 and reports the problem
                                // with a generic toast instead.
                                errorViews[0].setVisibility(View.GONE);
                                errorViews[1].setVisibility(View.GONE);
                                errorViews[2].setVisibility(View.GONE);
                                errorViews[3].setVisibility(View.GONE);
                                Toast.makeText(context, context.getString(R.string.something_went_wrong_txt), Toast.LENGTH_SHORT).show();
                            }
                            if (errorViews[4].getVisibility() == View.VISIBLE) {
                                errorViews[4].setVisibility(View.GONE);
                            }
                        } catch (NullPointerException e) {
                            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
                        }
                        Runtime runtime = Runtime.getRuntime();
                        runtime.gc();
                    }

                    @Override
                    public void onFailure(Call<ReminderMessageResponsePojo> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        if (errorViews[4].getVisibility() == View.VISIBLE) {
                            errorViews[4].setVisibility(View.GONE);
                        }
                        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);

                        Runtime runtime = Runtime.getRuntime();
                        runtime.gc();
                    }
                });
            } else {
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
            }
        }

    }


    /**
     * Rebuilds local state from the server's list. It empties ReminderEntries, AlarmEntries and
     * SnoozeEntries and calls cancelAllAlarms. Then, for each reminder, it schedules alarms if the
     * reminder is active, adds it to the adapter if asked, and inserts one row. Each task is
     * waited on with get, so reminders are handled one at a time in list order. With
     * isActivateDeactivate true the adapter is neither filled nor refreshed. An empty list leaves
     * the tables empty and calls scheduleAlarms with an empty set.
     */
    private void setUpAlarm(final List<GetRemindersResponsePojo> getRemindersResponsePojoList, boolean isActivateDeactivate) {
        // Collects the start times returned by each active reminder's executor. Because it is a
        // set, equal times from different reminders are kept once before scheduleAlarms receives
        // them.
        Set<Long> alarmStartTimeSet = new HashSet<>();


        String frequency;
        String mAlarmStartDate;
        String mAlarmEndDate;
        String mAlarmDay = null;
        String mAlarmStartTime = null;
        String mSelectedDays;
        String medicationName;
        String medicationType;
        String amount;
        String noOfTimes = null;
        int reminderId;
        int mSelectedDaysOption = 0;
        int isActive;
        int mIntervalOfDays = 0;

        ArrayList<String> mTimingList;

        // Sized for the eleven columns put for each reminder. The same object is reused, and each
        // pass overwrites all eleven keys, so no value carries over from the previous reminder;
        // the next pass changes it only after get() has returned for the insert.
        ContentValues contentValues = new ContentValues(11);//Size of the hash map

        // Two single-thread executors: the first runs the alarm tasks and the second the row
        // inserts. Both are shut down after the loop.
        ExecutorService executorService1 = Executors.newSingleThreadExecutor();

        ExecutorService executorService2 = Executors.newSingleThreadExecutor();

        // Opened here to clear the three tables before anything is rebuilt. The row inserts
        // themselves go through SaveReminderDBExecutor.
        ReminderSQLiteOpenHelper reminderSQLiteOpenHelper = new ReminderSQLiteOpenHelper(context, 1);
        SQLiteDatabase sqLiteDatabase = reminderSQLiteOpenHelper.getReadableDatabase();

        /*
            Delete all the data from the ReminderEntries table
         */
        sqLiteDatabase.execSQL("delete from ReminderEntries");

        /*
            Delete all the data from the AlarmEntries table
         */
        sqLiteDatabase.execSQL("delete from AlarmEntries");

        /*
            Delete all the data from the SnoozeEntries table
         */
        sqLiteDatabase.execSQL(" delete from SnoozeEntries");

        // Built with only a context so cancelAllAlarms can run. If no reminder in the list is
        // active, this is also the object whose scheduleAlarms is called at the end.
        SaveReminderExecutor mSaveReminderExecutor = new SaveReminderExecutor.Builder().setContext(context).build();

        mSaveReminderExecutor.cancelAllAlarms();


        HashMap<Integer, String> mWeekDaysHashMap = new HashMap<>(7);

        Future<Set<Long>> timeSet;

        Future<Integer> futureReminderDBInsertionCounter;


        // A failure inside the try below is logged and the loop moves on to the next reminder. The
        // failed reminder gets no row and, if the failure came before scheduling, no alarms.
        for (int i = 0; i < getRemindersResponsePojoList.size(); i++) {
            frequency = getRemindersResponsePojoList.get(i).getFrequency();
            mTimingList = (ArrayList<String>) getRemindersResponsePojoList.get(i).getTiming();
            mAlarmStartDate = getRemindersResponsePojoList.get(i).getStartDate();
            mAlarmEndDate = getRemindersResponsePojoList.get(i).getEndDate();
            mSelectedDays = getRemindersResponsePojoList.get(i).getDaysName();
            reminderId = getRemindersResponsePojoList.get(i).getId();


            //Joining all the timings of the reminder
            mAlarmStartTime = "";
            // Example: timings [" 08:00", "20:00 "] become "08:00, 20:00". An empty timing list
            // leaves the empty string.
            for (int k = 0; k < mTimingList.size(); k++) {
                if (k == 0) {
                    mAlarmStartTime = mTimingList.get(k).trim();
                } else {
                    mAlarmStartTime = mAlarmStartTime + ", " + mTimingList.get(k).trim();
                }
            }

            // Lower-casing makes the match ignore case. A null frequency throws here, outside the
            // per-reminder try, which ends setUpAlarm and lands in the caller's catch.
            switch (frequency.toLowerCase()) {
                case "everyday":
                    mSelectedDaysOption = 1;
                    mAlarmDay = mSelectedDays;
                    break;

                case "interval":
                    mSelectedDaysOption = 2;
                    // Example: a days value of "3" gives mIntervalOfDays 3 and a day text of
                    // every_txt, 3 and days_txt joined by spaces. A non-numeric value throws
                    // NumberFormatException here, outside the per-reminder try, so the remaining
                    // reminders are not processed.
                    mIntervalOfDays = Integer.valueOf(mSelectedDays);
                    mAlarmDay = context.getString(R.string.every_txt) + " " + mIntervalOfDays + " " + context.getString(R.string.days_txt);
                    break;

                case "selected":
                    mSelectedDaysOption = 3;
                    //Each reminder gets its own set of week days
                    mWeekDaysHashMap = new HashMap<>(7);
                    // Example: "Mon, Wed" gives the day text "Mon, Wed" and the map {2=Mon,
                    // 4=Wed}. Each part is trimmed before it is used.
                    String[] mSelectedDaysArr = mSelectedDays.split(",");
                    for (int j = 0; j < mSelectedDaysArr.length; j++) {
                        String tempDay = mSelectedDaysArr[j].trim();
                        if (j == 0) {
                            mAlarmDay = tempDay;
                        } else {
                            mAlarmDay = mAlarmDay + ", " + tempDay;
                        }
                        //SUN=1, MON=2, TUE=3, WED=4, THU=5, FRI=6, SAT=7

                        switch (tempDay) {
                            // Matching is exact and case-sensitive, so a part such as "mon" or
                            // "Monday" still appears in the day text but adds no map entry.
                            case "Sun":
                                mWeekDaysHashMap.put(1, tempDay);
                                break;
                            case "Mon":
                                mWeekDaysHashMap.put(2, tempDay);
                                break;

                            case "Tue":
                                mWeekDaysHashMap.put(3, tempDay);
                                break;

                            case "Wed":
                                mWeekDaysHashMap.put(4, tempDay);
                                break;

                            case "Thu":
                                mWeekDaysHashMap.put(5, tempDay);
                                break;

                            case "Fri":
                                mWeekDaysHashMap.put(6, tempDay);
                                break;

                            case "Sat":
                                mWeekDaysHashMap.put(7, tempDay);
                                break;
                        }


                    }
                    break;
            }

            try {


                //Getting the medication data from the response
                medicationName = getRemindersResponsePojoList.get(i).getMedicationName().trim();
                medicationType = getRemindersResponsePojoList.get(i).getMedicationType().trim();
                amount = getRemindersResponsePojoList.get(i).getAmount();
                // Only active reminders are handed to SaveReminderExecutor. Inactive ones are
                // still stored with is_active 0 and, outside activate/deactivate mode, added to
                // the adapter.
                if (getRemindersResponsePojoList.get(i).getIsActive()) {
                    isActive = 1;
                    //Scheduling the alarm as per the time start and end date of the reminder
                    mSaveReminderExecutor = new SaveReminderExecutor.Builder()
                            .setContext(context)
                            .setSelectedDayOption(mSelectedDaysOption)
                            .setIntervalOfDays(mIntervalOfDays)
                            .setAlarmStartDate(mAlarmStartDate)
                            .setAlarmEndDate(mAlarmEndDate)
                            .setTimingList(mTimingList)
                            .setWeekDaysHashMap(mWeekDaysHashMap)
                            .setAmount(amount)
                            .setMedicationName(medicationName)
                            .setMedicationType(medicationType)
                            .setReminderId(reminderId)
                            .setFrequency(frequency)
                            .setInterval(mSelectedDays)
                            .setIsActive(isActive)
                            .build();
                    // submit runs the executor as a Callable on the alarm thread, and get blocks
                    // until it returns the start times. An exception thrown inside it comes back
                    // here wrapped in ExecutionException and is caught below.
                    timeSet = executorService1.submit(mSaveReminderExecutor);
                    alarmStartTimeSet.addAll(timeSet.get());
                } else {
                    isActive = 0;
                }

                // Skipped in activate/deactivate mode, which leaves the list on screen as it was.
                // Otherwise each reminder adds its day text, joined times, id, amount, name and
                // type, in the same order for every reminder.
                if (!isActivateDeactivate) {
                    //Storing the reminder in the adapter
                    mMedicineReminderAdapter.addReminderDay(mAlarmDay);
                    mMedicineReminderAdapter.addReminderTime(mAlarmStartTime);
                    mMedicineReminderAdapter.addReminderId(reminderId);
                    mMedicineReminderAdapter.addAmount(amount);
                    mMedicineReminderAdapter.addMedicationName(medicationName);
                    mMedicineReminderAdapter.addMedicationType(medicationType);
                }
                contentValues.put("reminder_id", reminderId);
                contentValues.put("is_active", isActive);
                contentValues.put("medication_name", medicationName);
                contentValues.put("medication_type", medicationType);
                contentValues.put("amount", amount);
                contentValues.put("alarm_interval", mSelectedDays);
                contentValues.put("frequency", frequency);
                contentValues.put("start_date", mAlarmStartDate);
                contentValues.put("end_date", mAlarmEndDate);
                contentValues.put("timings", mAlarmStartTime);
                contentValues.put("no_of_times", noOfTimes);

                /*
                    Creating the object for th SaveReminderDBExecutor Class
                    And pass the required parameters and execute the thread for the execution
                 */
                SaveReminderDBExecutor saveReminderDBExecutor = new SaveReminderDBExecutor.Builder()
                        .setContext(context)
                        .setContentValues(contentValues)
                        .build();
                // The insert runs on the second executor, and get waits for its count. Rows are
                // therefore inserted in list order, and the count is only logged.
                futureReminderDBInsertionCounter = executorService2.submit(saveReminderDBExecutor);
                int recordsInsertedCounter = futureReminderDBInsertionCounter.get();
                HandleAPIUtility.showLog(TAG, " setUpAlarm -->> recordsInsertedCounter -->> " + recordsInsertedCounter);
            } catch (Exception e) {
                Log.e(TAG, "setUpAlarm: -->> Exception -->> " + e.getMessage());
            }
        }

        // Called on the last executor built in the loop, or on the context-only one when no
        // reminder is active, with the start times of all active reminders together.
        mSaveReminderExecutor.scheduleAlarms(alarmStartTimeSet);

        // The list is redrawn once, after all reminders have been added, rather than once per
        // item.
        if (!isActivateDeactivate) {
            mMedicineReminderAdapter.notifyDataSetChanged();
        }

        /*
            Shut down both the ExecutorService objects
         */
        executorService1.shutdown();
        executorService2.shutdown();

        /*
            Closing database connection
         */
        sqLiteDatabase.close();
    }

    /**
     * Collects one screen's settings and copies them into the shared presenter on build. Values
     * left unset keep their defaults (null, 0 or false), and those defaults overwrite whatever the
     * previous build set. The one exception is a null RecyclerView, which keeps the previous one.
     */
    public static class Builder {
        private Context context;
        private View[] errorViews;
        private LinearLayout noRemindersLayout;
        private int operationType = 0;
        private RecyclerView recyclerView;
        private CreateUpdateReminderPostPojo createUpdateReminderPostPojo;
        private int reminderId = 0;
        private int adapterPosition = 0;
        private ActivateDeactivateReminderPostPojo activateDeactivateReminderPostPojo;
        private boolean isEditButtonClicked;

        public Builder() {

        }

        public Builder setErrorViews(View[] errorViews) {
            this.errorViews = errorViews;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setNoRemindersLayout(LinearLayout noRemindersLayout) {
            this.noRemindersLayout = noRemindersLayout;
            return this;
        }

        public Builder setOperationType(int operationType) {
            this.operationType = operationType;
            return this;
        }

        public Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public Builder setCreateUpdateReminderPostPojo(CreateUpdateReminderPostPojo createUpdateReminderPostPojo) {
            this.createUpdateReminderPostPojo = createUpdateReminderPostPojo;
            return this;
        }

        public Builder setActivateDeactivateReminderPostPojo(ActivateDeactivateReminderPostPojo activateDeactivateReminderPostPojo) {
            this.activateDeactivateReminderPostPojo = activateDeactivateReminderPostPojo;
            return this;
        }

        public Builder setReminderId(int reminderId) {
            this.reminderId = reminderId;
            return this;
        }

        public Builder setEditButtonClicked(boolean editButtonClicked) {
            isEditButtonClicked = editButtonClicked;
            return this;
        }

        /**
         * Returns null when validate fails, so without a context and an operation type the caller
         * gets no presenter. Otherwise it fetches the single instance and assigns the collected
         * values, replacing those from the previous build.
         */
        public MedicineReminderPresenter build() {
            MedicineReminderPresenter medicineReminderPresenter = null;
            if (validate()) {
                medicineReminderPresenter = MedicineReminderPresenter.getInstance(context);
                medicineReminderPresenter.setContext(context);
                medicineReminderPresenter.setErrorViews(errorViews);
                medicineReminderPresenter.setNoRemindersLayout(noRemindersLayout);
                medicineReminderPresenter.setOperationType(operationType);
                // Runs after setContext because setRecyclerView builds the adapter and layout
                // manager from the context just assigned.
                medicineReminderPresenter.setRecyclerView(recyclerView);
                medicineReminderPresenter.setCreateUpdateReminderPostPojo(createUpdateReminderPostPojo);
                medicineReminderPresenter.setReminderId(reminderId);
                medicineReminderPresenter.setEditButtonClicked(isEditButtonClicked);
                medicineReminderPresenter.setActivateDeactivateReminderPostPojo(activateDeactivateReminderPostPojo);
            }
            return medicineReminderPresenter;
        }

        /**
         * Requires a context and a non-zero operation type. Every other value may stay unset.
         */
        private boolean validate() {
            return (context != null && operationType != 0);
        }
    }

}
