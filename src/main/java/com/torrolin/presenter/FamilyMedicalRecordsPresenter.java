/*
 * Runs the network operations for a family member's medical records through Retrofit and
 * MedicalRecordProfileApis: fetching the member's records into a list, deleting a record, fetching
 * one record's details, and uploading a new record file. One shared instance is set up by the
 * nested Builder, which copies the context, error views, operation type, ids, upload model, list
 * view and add-record layout onto it. The caller then invokes checkUserLoggedInRefreshToken, which
 * refreshes an expired token if needed and dispatches to an operation through selectOperation.
 * Each operation reads the bearer token, checks connectivity, switches entries of the errorViews
 * array while a call is in flight or has failed, and handles its result in an enqueue callback. A
 * successful delete fetches the list again, and results go to the hosting activity when it is of
 * the expected type.
 */
package com.torrolin.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torrolin.API.medicalrecordsprofileapis.MedicalRecordProfileApis;
import com.torrolin.Activities.profilePak.medicalrecordpack.ActivityAddRecord;
import com.torrolin.Activities.profilePak.medicalrecordpack.ActivityHealthRecordDetail;
import com.torrolin.Activities.profilePak.medicalrecordpack.ActivityMedicalRecordFile;
import com.torrolin.Adapters.MedicalRecordAdapter.FamilyMemberRecordsAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityaddrecord.AddRecordPojo;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityforgotchangepin.ForgotPinResponsePojo;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityhealthrecordfile.DeleteHealthRecordResponsePojo;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityhealthrecordfile.HealthRecordResponsePojo;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activitymedicalrecordfolder.FamilyMemberRecordsResponsePojo;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * <h>FamilyMedicalRecordsPresenter</h>
 * <P></P>
 * <p>This class is responsible carrying out api specific operations and tasks of Medical Record Api's</p>
 */
public class FamilyMedicalRecordsPresenter {

    // region :: private constants
    private static int OBJECT_COUNTER = 0;
    private final String TAG = "FamilyMedcalRcrdsPrsntr";
    /**
     * Chooses the branch in selectOperation. It is read again when a refresh-token message
     * arrives, so whatever value is stored at that moment decides what runs.
     */
    private int operationType = 0;
    /**
     * Input for the upload. setAddRecordModel ignores null, so a build without a model keeps the
     * one from an earlier build.
     */
    private AddRecordPojo addRecordModel = null;
    /**
     * Used by the delete and detail operations. A zero from the builder leaves the earlier id in
     * place.
     */
    private int recordId = 0;
    /**
     * Used to fetch the list, and used again to reload it after a successful delete. A zero from
     * the builder keeps the earlier value.
     */
    private int memberId;
    /**
     * Backing list handed to each adapter created in setRecyclerView. It is only cleared and
     * refilled in place and never reassigned after the constructor, so later adapters get the same
     * list object.
     */
    private List<FamilyMemberRecordsResponsePojo> familyMemberRecordsResponsePojoList;
    /**
     * Created once in the constructor from the Retrofit instance below and used by every
     * operation.
     */
    private MedicalRecordProfileApis medicalRecordProfileApis = null;
    private Retrofit mRetrofit = null;
    //endregion

    // region  :: private variables
    private FamilyMemberRecordsAdapter mAdapter;
    private RecyclerView recyclerView;
    private ConnectionDetector mConnectionDetector;
    private HandleAPIUtility mHandleAPIUtility;
    /**
     * Used by index: 4 is shown while a call is in flight, 3 when a fetched list is empty, and 0
     * and 5 when there is no connection. The whole array is also passed to HandleAPIUtility. It
     * must hold at least six views, or those accesses throw.
     */
    private View[] errorViews;
    private Context mContext;
    /**
     * Row index removed by refreshAdapter. It must be a valid index into the backing list.
     */
    private int mAdapterPosition;
    private MySharedPreferences mySharedPreferences;
    /**
     * Shown when an empty list is fetched on ActivityMedicalRecordFile. Hidden when the list
     * response is not OK.
     */
    private LinearLayout addRecordLayout;
    //endregion

    /*Constructor*/
    private FamilyMedicalRecordsPresenter(Context context) {
        // These helpers come from the context of the first build only. Later builds reuse the
        // instance, so no constructor runs again.
        mConnectionDetector = ConnectionDetector.getInstance(context);
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mySharedPreferences = new MySharedPreferences(context);
        mRetrofit = mHandleAPIUtility.getRetrofit();
        // Retrofit generates the API implementation once per presenter instance.
        medicalRecordProfileApis = mRetrofit.create(MedicalRecordProfileApis.class);
        familyMemberRecordsResponsePojoList = new ArrayList<>(0);
    }

    /**
     * Shared presenter returned by every later getInstance call.
     */
    private static FamilyMedicalRecordsPresenter instance;

    /**
     * Creates the shared presenter on the first call; OBJECT_COUNTER then stays at 1. Every later
     * call returns that same object and ignores the new arguments, which is why Builder.build
     * re-applies the context and error views itself.
     */
    private static FamilyMedicalRecordsPresenter getInstance(Context context, View[] errorViews) {
        if (OBJECT_COUNTER < 1) {
            OBJECT_COUNTER++;
            instance = new FamilyMedicalRecordsPresenter(context, errorViews);
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * Chains to the one-argument constructor so the helpers, the API and the list exist before the
     * context and error views are stored.
     */
    private FamilyMedicalRecordsPresenter(Context context, View[] errorViews) {
        this(context);
        this.mContext = context;
        this.errorViews = errorViews;
    }

    /**
     * Starts the activity from the stored context. If that context is not an Activity, Android
     * requires FLAG_ACTIVITY_NEW_TASK on the intent.
     */
    private void openHealthRecordDetailActivity(Intent intent) {
        mContext.startActivity(intent);
    }

    /**
     * Zero is treated as "not given" and keeps the earlier id. So a presenter built for one record
     * still holds that id for later builds that leave the id out.
     */
    private void setRecordId(int recordId) {
        if (recordId != 0) {
            this.recordId = recordId;
        }
    }

    /**
     * Same rule as setRecordId: a zero member id keeps the previous one, which the delete flow
     * later reuses for its reload.
     */
    private void setMemberId(int memberId) {
        if (memberId != 0) {
            this.memberId = memberId;
        }
    }

    private void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    /**
     * Reports the operation type stored by the most recent build.
     */
    public int getOperationType() {
        return operationType;
    }

    private void setAddRecordModel(AddRecordPojo addRecordModel) {
        if (addRecordModel != null)
            this.addRecordModel = addRecordModel;
    }

    /**
     * Creates a fresh adapter over the shared list each time a non-null list view is given, so the
     * adapter always belongs to the most recently built view. With a null view, or with the detail
     * operation, the earlier view and adapter stay in place.
     */
    private void setRecyclerView(RecyclerView recyclerView) {
        // no list is needed for the record detail operation
        if (operationType != Utilities.OPERATION_VIEW_RECORD_DETAIL) {
            if (null != recyclerView) {
                this.recyclerView = recyclerView;
                mAdapter = new FamilyMemberRecordsAdapter(mContext, familyMemberRecordsResponsePojoList);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
                // Reverse layout combined with stack-from-end shows the rows in the opposite order
                // to the list, so the last list entry is drawn first.
                mLayoutManager.setReverseLayout(true);
                mLayoutManager.setStackFromEnd(true);
                this.recyclerView.setLayoutManager(mLayoutManager);
                this.recyclerView.setAdapter(mAdapter);
            }
        }
    }

    /**
     * Overwrites the views stored by getInstance, because a reused instance would otherwise keep
     * the first screen's views.
     */
    private void setErrorViews(View[] errorViews) {
        this.errorViews = errorViews;
    }

    /**
     * Overwritten on every build, so callbacks and toasts use the screen that built the presenter
     * most recently.
     */
    private void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Stored only for refreshAdapter.
     */
    private void setAdapterPosition(int position) {
        this.mAdapterPosition = position;
    }

    /**
     * Set on every build, so a build without a layout replaces the earlier one with null.
     */
    public void setAddRecordLayout(LinearLayout addRecordLayout) {
        this.addRecordLayout = addRecordLayout;
    }

    /**
     * <h>checkUserLoggedInRefreshToken</h>
     * <p></p>
     * <p>This method is responsible for checking whether user is logged in or not and if logged in check for the refresh token</p>
     */
    public void checkUserLoggedInRefreshToken() {
        // Built with the current context and error views. Nothing runs at all when the user is not
        // logged in.
        final LoginTracker loginTracker = new LoginTracker(this.mContext, mConnectionDetector, this.errorViews, true);
        if (loginTracker.isUserLoggedIn()) {
            // With an expired token, the operation waits until the refresh finishes. The handler
            // is bound to the main looper so that the operation's view updates happen on the UI
            // thread.
            if (loginTracker.isTokenExpired()) {
                final Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // If the refresh did not yield a token, the pending operation is dropped
                        // without any message here.
                        if (loginTracker.isRefTokenReceived()) {
                            // Passes the field's current value, so a build made while the refresh
                            // was in progress changes which operation runs.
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
     * <h>selectOperation</h>
     * <p></p>
     * <p>This method is responsible for selecting an operation by its type: 1 records list, 2 delete, 3 record detail, 4 upload</p>
     */
    private void selectOperation(int operationType) {
        // A type that matches none of the four cases does nothing. Each case uses the id or model
        // stored by the last build, not an argument to this method.
        switch (operationType) {
            case Utilities.OPERATIION_GET_FAMILY_MEMBER_RECORD:
                callFamilyMemberRecords(this.memberId);
                break;
            case Utilities.OPERATION_DELETE_FAMILY_MEMBER_RECORD:
                callDeleteMemberRecord(this.recordId);
                break;
            case Utilities.OPERATION_VIEW_RECORD_DETAIL:
                callRecordDetail(this.recordId);
                break;
            case Utilities.OPERATION_ADD_RECORD:
                uploadFileToServer(this.addRecordModel);
                break;
        }
    }

    /**
     * <h>callFamilyMemberRecords</h>
     * <p></p>
     * <p>This method is responsible for fetching the family member's medical records from server</p>
     */
    public void callFamilyMemberRecords(int memberId) {
        // A null token ends the call silently, without touching any view.
        String bearer = HandleAPIUtility.getAccesstoken(this.mySharedPreferences);
        if (null != bearer) {
            // Shows the in-flight view at index 4 only if it is hidden, so repeated calls do not
            // toggle it.
            if (mConnectionDetector.isInternetConnected()) {
                // contact server
                if (this.errorViews[4].getVisibility() == View.GONE) {
                    this.errorViews[4].setVisibility(View.VISIBLE);
                }
                Call<List<FamilyMemberRecordsResponsePojo>> call = medicalRecordProfileApis.fetchFamilyMemberRecords(bearer, memberId);
                // Retrofit on Android delivers these callbacks on the main thread, which the view
                // changes below rely on.
                call.enqueue(new Callback<List<FamilyMemberRecordsResponsePojo>>() {
                    @Override
                    public void onResponse(Call<List<FamilyMemberRecordsResponsePojo>> call, Response<List<FamilyMemberRecordsResponsePojo>> response) {

                        try {
                            // HTTP status codes fit in a short, so the cast loses nothing for
                            // valid responses.
                            short statusCode = (short) response.code();
                            // HandleAPIUtility decides whether the status is acceptable and is
                            // also given the error views. Every other status skips the list
                            // update.
                            if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                                List<FamilyMemberRecordsResponsePojo> familyMemberRecordsResponsePojo = response.body();
                                // The rows are replaced even by an empty result (after the last
                                // record is deleted), which also shows the no-data view and, on
                                // ActivityMedicalRecordFile, the add-record layout. A null body
                                // throws here and is only logged.
                                familyMemberRecordsResponsePojoList.clear();
                                familyMemberRecordsResponsePojoList.addAll(familyMemberRecordsResponsePojo);
                                // The adapter also receives the new rows through prepareData, in
                                // addition to the list it was built on. notifyDataSetChanged then
                                // rebinds all rows.
                                mAdapter.prepareData(familyMemberRecordsResponsePojo);
                                mAdapter.notifyDataSetChanged();
                                // For example, a member with two records hides the no-data view at
                                // index 3, while zero records shows it.
                                if (familyMemberRecordsResponsePojo.size() > 0) {
                                    errorViews[3].setVisibility(View.GONE);
                                } else {
                                    // show no data view
                                    errorViews[3].setVisibility(View.VISIBLE);

                                    if (mContext instanceof ActivityMedicalRecordFile) {
                                        // set visibility of addrecord layout
                                        addRecordLayout.setVisibility(View.VISIBLE);
                                    }

                                }
                            } else {
                                // A response that is not OK hides the add-record layout, whatever
                                // screen is current.
                                addRecordLayout.setVisibility(View.GONE);
                            }

                            // Runs after both the OK and the not-OK branch, so the in-flight view
                            // is cleared once a response is handled.
                            if (errorViews[4].getVisibility() == View.VISIBLE) {
                                errorViews[4].setVisibility(View.GONE);
                            }
                        } catch (NullPointerException e) {
                            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
                        }


                        // Asks for a garbage collection after each response. The VM is free to
                        // ignore the request.
                        Runtime.getRuntime().gc();
                    }

                    @Override
                    public void onFailure(Call<List<FamilyMemberRecordsResponsePojo>> call, Throwable t) {
                        // Reached on network or conversion failure. The in-flight view is hidden
                        // and the message is wrapped in a new Exception for handleFailure.
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        if (errorViews[4].getVisibility() == View.VISIBLE)
                            errorViews[4].setVisibility(View.GONE);
                        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                        Runtime.getRuntime().gc();
                    }
                });
            } else {
                // Without a connection, no request is made: views 5 and 0 are shown and the
                // in-flight view is hidden.
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
            }
        }
    }

    /**
     * <h>callDeleteMemberRecord</h>
     * <p></p>
     * <p>This method is responsible for deleting a family member's medical record</p>
     */
    public void callDeleteMemberRecord(int recordId) {
        // A null token ends the delete silently.
        String bearer = HandleAPIUtility.getAccesstoken(this.mySharedPreferences);
        if (null != bearer) {
            if (mConnectionDetector.isInternetConnected()) {
                // contact server
                if (this.errorViews[4].getVisibility() == View.GONE) {
                    this.errorViews[4].setVisibility(View.VISIBLE);
                }
                // The record id is sent together with the bearer token; the member id is not part
                // of this request.
                Call<DeleteHealthRecordResponsePojo> call = medicalRecordProfileApis.deleteFamilyMemberRecord(bearer, recordId);
                call.enqueue(new Callback<DeleteHealthRecordResponsePojo>() {
                    @Override
                    public void onResponse(Call<DeleteHealthRecordResponsePojo> call, Response<DeleteHealthRecordResponsePojo> response) {
                        try {
                            // Hides the in-flight view before the result is read. The reload below
                            // shows it again while the list is being fetched.
                            if (errorViews[4].getVisibility() == View.VISIBLE)
                                errorViews[4].setVisibility(View.GONE);
                            short statusCode = (short) response.code();
                            if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                                DeleteHealthRecordResponsePojo deleteHealthRecordResponsePojo = response.body();
                                // Only the message "deleted", in any letter case, counts as
                                // success. The list is then fetched again for the memberId stored
                                // on the presenter, not one carried by this call. A null body or
                                // message ends in the catch below and is only logged.
                                if (deleteHealthRecordResponsePojo.getMessage().equalsIgnoreCase("deleted")) {
                                    callFamilyMemberRecords(memberId);
                                } else {
                                    // Any other message leaves the list as it is and shows a
                                    // generic failure toast.
                                    HandleAPIUtility.showToast(mContext, mContext.getString(R.string.could_not_process_request_txt));
                                }
                            }
                        } catch (NullPointerException e) {
                            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
                        }

                        Runtime.getRuntime().gc();
                    }

                    @Override
                    public void onFailure(Call<DeleteHealthRecordResponsePojo> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        if (errorViews[4].getVisibility() == View.VISIBLE)
                            errorViews[4].setVisibility(View.GONE);
                        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                        Runtime.getRuntime().gc();
                    }
                });
            } else {
                // Offline handling is the same as for the list fetch: views 5 and 0 are shown, the
                // in-flight view is hidden, and no request is sent.
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[0].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.GONE);
            }

        }
    }

    /**
     * <h>uploadFileToServer</h>
     * <p></p>
     * <p>This method used to upload file to server</p>
     */
    public void uploadFileToServer(AddRecordPojo addRecordModel) {

        // US symbols keep "." as the decimal separator, so Float.valueOf can parse the formatted
        // text whatever the device locale. Rounding mode DOWN truncates instead of rounding.
        DecimalFormat mTwoPointDecimal = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        mTwoPointDecimal.setRoundingMode(RoundingMode.DOWN);
        // The member id for the upload comes from the model, not from the presenter's memberId
        // field.
        int memberId = addRecordModel.getMemberId();
        // The model must not be null and must carry a non-null file path. These reads are outside
        // any try block, so a null here throws to the caller.
        File file = new File(addRecordModel.getFileName());
        addRecordModel.getFileName();
        String mResultPath = addRecordModel.getFileName();
        String description = addRecordModel.getDescription();
        String doctorName = addRecordModel.getDoctorName();
        String recordName = addRecordModel.getRecordName();
        String recordType = addRecordModel.getRecordType();
        // Case-sensitive suffix check: only the all-lower or all-upper forms listed here pass. For
        // example, "photo.Jpg" is rejected with the format toast, and no request is made.
        if (mResultPath.endsWith(".JPG") || mResultPath.endsWith(".jpg") || mResultPath.endsWith(".PNG") || mResultPath.endsWith(".JPEG") || mResultPath.endsWith(".jpeg") || mResultPath.endsWith(".png") || mResultPath.endsWith(".pdf") || mResultPath.endsWith(".PDF") || mResultPath.endsWith(".doc") || mResultPath.endsWith(".DOC") || mResultPath.endsWith(".docx") || mResultPath.endsWith(".DOCX")) {

            // size in MB, truncated to two decimals
            float file_size = Float.parseFloat(String.valueOf(file.length() / 1024)) / 1024;
            // Example: 5,254,143 bytes integer-divides to 5130 KB, and 5130/1024 is 5.0097 MB,
            // which truncates to "5" and passes. 5,254,144 bytes gives 5131 KB, 5.0107 MB and
            // "5.01", which is rejected. A missing file has length 0 and passes this check.
            Float formatedSize = Float.valueOf(mTwoPointDecimal.format(file_size));

            // Files over 5 MB get the size toast, and nothing is sent.
            if (formatedSize <= 5) {

                // A null token skips the upload silently; unlike the size and format checks, no
                // toast is shown.
                String bearer = HandleAPIUtility.getAccesstoken(this.mySharedPreferences);
                if (null != bearer) {
                    if (mConnectionDetector.isInternetConnected()) {
                        // contact server
                        if (this.errorViews[4].getVisibility() == View.GONE) {
                            this.errorViews[4].setVisibility(View.VISIBLE);
                        }
                        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        // The file is sent in the "file_name" part under its own base name. The
                        // record fields follow as plain-text parts in the order the API method
                        // declares.
                        MultipartBody.Part body = MultipartBody.Part.createFormData("file_name", file.getName(), requestFile);
                        RequestBody doctor_name = RequestBody.create(MediaType.parse("text/plain"), doctorName);
                        RequestBody desc = RequestBody.create(MediaType.parse("text/plain"), description);
                        RequestBody des_name = RequestBody.create(MediaType.parse("text/plain"), recordName);
                        RequestBody rec_type = RequestBody.create(MediaType.parse("text/plain"), recordType);
                        // The member id is sent as text, for example 42 becomes the part "42".
                        RequestBody r_for_member_id = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(memberId));
                        Call<ForgotPinResponsePojo> call = medicalRecordProfileApis.uploadFile(bearer, body, r_for_member_id, des_name, doctor_name, desc, rec_type);
                        call.enqueue(new Callback<ForgotPinResponsePojo>() {
                            @Override
                            public void onResponse(Call<ForgotPinResponsePojo> call, Response<ForgotPinResponsePojo> response) {
                                try {
                                    if (errorViews[4].getVisibility() == View.VISIBLE)
                                        errorViews[4].setVisibility(View.GONE);
                                    short statusCode = (short) response.code();
                                    if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                                        ForgotPinResponsePojo respPojo = response.body();
                                        // getMessage returns a boolean here, and true means
                                        // success. The list is not reloaded after an upload.
                                        if (respPojo.getMessage()) {
                                            // Only ActivityAddRecord is told about a successful
                                            // upload. Any other context just gets the log line.
                                            if (mContext instanceof ActivityAddRecord) {
                                                ((ActivityAddRecord) mContext).showUploadSuccessStatus();
                                            }
                                            HandleAPIUtility.showLog(TAG, " onResponse -->> upload successful -->> " + respPojo.getMessage());
                                        } else {
                                            HandleAPIUtility.showToast(mContext, mContext.getString(R.string.could_not_process_request_txt));
                                        }
                                    }

                                } catch (NullPointerException e) {
                                    Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
                                } catch (Exception e) {
                                    Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
                                }

                                Runtime.getRuntime().gc();
                            }

                            @Override
                            public void onFailure(Call<ForgotPinResponsePojo> call, Throwable t) {
                                Log.e(TAG, "onFailure: " + t.getMessage());
                                if (errorViews[4].getVisibility() == View.VISIBLE)
                                    errorViews[4].setVisibility(View.GONE);
                                // Upload failures take the same path as the other calls: the
                                // in-flight view is hidden and the failure is passed to
                                // handleFailure.
                                mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                                Runtime.getRuntime().gc();
                            }
                        });
                    } else {
                        errorViews[5].setVisibility(View.VISIBLE);
                        errorViews[0].setVisibility(View.VISIBLE);
                        errorViews[4].setVisibility(View.GONE);
                    }
                }

            } else {
                // Reached when the truncated size is above 5, as in the 5.01 example above.
                Toast.makeText(mContext, R.string.file_size_upto_5_mb_txt, Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(mContext, mContext.getString(R.string.formatnotvalid_string), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Removes the row at mAdapterPosition from each of the adapter's per-field data and from the
     * shared list. It then reports a single removal, so the view animates only that row. The
     * position must lie inside the list, or ArrayList.remove throws.
     */
    private void refreshAdapter() {
        // NOTE: first we delete data from deleted element and then remove the health record from original list and then update the recycler view
        mAdapter.deleteRecordId(mAdapterPosition);
        mAdapter.deleteRecordTitle(mAdapterPosition);
        mAdapter.deleteRecordType(mAdapterPosition);
        mAdapter.deleteRecordCreatedDate(mAdapterPosition);
        mAdapter.deleteRecordFileLink(mAdapterPosition);
        // An int argument selects List.remove(int index), not remove(Object).
        familyMemberRecordsResponsePojoList.remove(mAdapterPosition);
        mAdapter.notifyItemRemoved(mAdapterPosition);
    }

    /**
     * <h>callRecordDetail</h>
     * <p></p>
     * <p>This method is used to fetch record data from server and pass it to the record detail activity</p>
     */
    public void callRecordDetail(int recordId) {
        // A null token ends the request silently.
        String bearer = HandleAPIUtility.getAccesstoken(this.mySharedPreferences);
        if (null != bearer) {
            if (mConnectionDetector.isInternetConnected()) {
                // contact server
                if (this.errorViews[4].getVisibility() == View.GONE) {
                    this.errorViews[4].setVisibility(View.VISIBLE);
                }
                // Fetches one record by the id passed in, which selectOperation takes from the
                // stored recordId.
                Call<HealthRecordResponsePojo> call = medicalRecordProfileApis.fetchRecordDetails(bearer, recordId);
                call.enqueue(new Callback<HealthRecordResponsePojo>() {
                    @Override
                    public void onResponse(Call<HealthRecordResponsePojo> call, Response<HealthRecordResponsePojo> response) {
                        try {
                            short statusCode = (short) response.code();
                            if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                                HealthRecordResponsePojo recordResponsePojo = response.body();
                                if (recordResponsePojo != null) {
                                    // The record reaches the screen only when the context is
                                    // ActivityHealthRecordDetail. In any other context an OK
                                    // result is dropped.
                                    if (mContext instanceof ActivityHealthRecordDetail) {
                                        ActivityHealthRecordDetail detailActivity = ((ActivityHealthRecordDetail) mContext);
                                        detailActivity.SetRecordDetailData(recordResponsePojo);
                                    }
                                } else {
                                    // An OK status with an empty body shows the generic failure
                                    // toast.
                                    HandleAPIUtility.showToast(mContext, mContext.getString(R.string.could_not_process_request_txt));
                                }
                            }
                        } catch (NullPointerException e) {
                            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse: -->> NullPointerException -->> " + e.getMessage());
                        }
                        // Placed after the try block, so the in-flight view is cleared even when
                        // handling the response threw.
                        if (errorViews[4].getVisibility() == View.VISIBLE)
                            errorViews[4].setVisibility(View.GONE);
                        Runtime.getRuntime().gc();
                    }

                    @Override
                    public void onFailure(Call<HealthRecordResponsePojo> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        if (errorViews[4].getVisibility() == View.VISIBLE)
                            errorViews[4].setVisibility(View.GONE);
                        mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                        Runtime.getRuntime().gc();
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
     * Collects settings and applies them to the shared presenter in build. Ids and the upload
     * model keep their earlier values when left at 0 or null, and a null list view keeps the
     * earlier one. Operation type, adapter position and add-record layout are always overwritten.
     */
    public static class Builder {
        private int operationType = 0;
        private Context context;
        private View[] errorViews;
        private int recordId = 0;
        private int memberId = 0;
        private AddRecordPojo addRecordModel = null;
        private RecyclerView recyclerView;
        private int mAdapterPosition = 0;
        private LinearLayout addRecordLayout;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setErrorViews(View[] errorViews) {
            this.errorViews = errorViews;
            return this;
        }

        public Builder setOperationType(int operationType) {
            this.operationType = operationType;
            return this;
        }

        public Builder setRecordId(int recordId) {
            this.recordId = recordId;
            return this;
        }

        public Builder setMemberId(int memberId) {
            this.memberId = memberId;
            return this;
        }

        public Builder setAddRecordModel(AddRecordPojo addRecordModel) {
            this.addRecordModel = addRecordModel;
            return this;
        }

        public Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public Builder setAddRecordLayout(LinearLayout layout) {
            this.addRecordLayout = layout;
            return this;
        }

        /**
         * Returns null unless both a context and error views were set, so callers must check the
         * result before use.
         */
        public FamilyMedicalRecordsPresenter build() {
            FamilyMedicalRecordsPresenter presenter = null;
            if (null != this.context && null != this.errorViews) {
                presenter = FamilyMedicalRecordsPresenter.getInstance(context, this.errorViews);
                // Set again after getInstance, because an existing instance ignores the arguments
                // passed to it.
                presenter.setContext(this.context);
                presenter.setErrorViews(this.errorViews);
                presenter.setOperationType(this.operationType);
                presenter.setMemberId(this.memberId);
                presenter.setRecordId(this.recordId);
                presenter.setAddRecordModel(this.addRecordModel);
                // Must come after setContext and setOperationType: the adapter needs the context,
                // and the operation type decides whether an adapter is built at all.
                presenter.setRecyclerView(this.recyclerView);
                presenter.setAdapterPosition(this.mAdapterPosition);
                presenter.setAddRecordLayout(this.addRecordLayout);
            }
            return presenter;
        }

        /**
         * Defaults to 0, which refreshAdapter would use as the row to remove.
         */
        public Builder setAdapterPosition(int adapterPosition) {
            this.mAdapterPosition = adapterPosition;
            return this;
        }
    }


    /**
     * Lets a screen receive a fetched record list to bind, and be told to refresh its adapter
     * after a row changes.
     */
    public interface ActivityMedicalRecordFileCommunicator {
        void bindAdapter(List<FamilyMemberRecordsResponsePojo> recordsResponsePojoList);

        void refreshAdapter();
    }

}
