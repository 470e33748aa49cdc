/*
 * Lets the user pick a profile photo from the gallery or take one with the camera, previews it,
 * compresses it and uploads it as a multipart request, then moves on to the gender step or returns
 * a result to the caller. The "come_from" extra read in onCreate decides whether Skip/Next or a
 * Done control is shown and where a successful upload leads. resultPath and isPhotoClicked are the
 * shared state: openGallery and openCamera clear them, onActivityResult fills them, and Next and
 * Done upload only when both are set. On API 23 and later, permission requests go through the
 * verify methods, onRequestPermissionsResult, two explanation dialogs and a trip to app settings
 * that onResume picks up. Done and the retry buttons go through checkUserLoggedInRefreshToken,
 * which refreshes an expired token before calling uploadFile.
 */
package com.torrolin.Activities.walkthrough;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrolin.API.loginsignupapis.SignUpApis;
import com.torrolin.Global.CompressImage;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.Dailog.DoItLaterDialog;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Urls;
import com.torrolin.Global.Utils;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ProfilePictureWalkActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = "ProfilePictureWalk";
    /**
     * Request codes for startActivityForResult and requestPermissions; onActivityResult and
     * onRequestPermissionsResult branch on them, so each must stay distinct within its own
     * callback.
     */
    private final static int SELECT_PICTURE = 102;//gallery
    private final static int REQUEST_IMAGE_CAPTURE = 103;//camera
    private final static int REQUEST_CODE_SETTINGS = 168;
    private final static int REQUEST_CODE_PERMISSION = 1;
    private final static int REQUEST_CODE_PERMISSION_STORAGE = 2;
    private int hitApiNo;
    /**
     * verifyStoragePermissions requests both entries together, and the storage branch of
     * onRequestPermissionsResult walks the results in this order.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private ImageView crossIV;
    private TextView cameraTV, galleryTV;
    private RelativeLayout skipTV, nextTV, skipRL, doneRL;
    private CircleImageView simpleDraweeView;
    private SignUpApis apis;
    /**
     * Indexes 0 to 3 hold the no-internet, slow-internet, server-error and no-data layouts, 4 the
     * full-screen progress layout and 5 their group container, all set in initErrorViews. The same
     * array is passed to LoginTracker and HandleAPIUtility, so changing the index order changes
     * what those helpers receive.
     */
    private View[] errorViews = new View[6];
    private ProgressBar progressBar;
    private CustomTextView progressTV;
    private Drawable draw;
    private MySharedPreferences mySharedPreferences;
    /**
     * comefrom is "complete_profile" when Done should replace Next; after an upload,
     * "walk_through" leads to the gender step and any other value returns RESULT_OK. resultPath
     * holds the chosen or captured image path, later replaced by the compressed file's path; empty
     * means nothing was chosen.
     */
    private String comefrom = "", resultPath = "";
    private Utils uploadUtils;
    /**
     * mEnterFromSetting is set when the settings screen returns RESULT_OK and consumed once in
     * onResume. isPhotoClicked becomes true on any RESULT_OK result and is cleared each time a new
     * pick starts.
     */
    private boolean mEnterFromSetting, isPhotoClicked;
    private HandleAPIUtility handleAPIUtility;
    private ConnectionDetector mConnectionDetector;
    private CompressImage compressImage;
    /**
     * Remembers which source was last requested, so onResume repeats the matching permission check
     * after a return from settings.
     */
    private boolean isOpenCamera;
    private Uri imageUri;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private String mClickedImage;
    private RelativeLayout backTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_picture_walk);
        progressBar = findViewById(R.id.progress_walkthrough);
        crossIV = findViewById(R.id.iv_cross);
        cameraTV = findViewById(R.id.tv_camera);
        galleryTV = findViewById(R.id.tv_gallery);
        skipTV = findViewById(R.id.tv_skip);
        nextTV = findViewById(R.id.tv_next);
        skipRL = findViewById(R.id.rl_skip);
        doneRL = findViewById(R.id.rl_done);
        crossIV.setOnClickListener(this);
        cameraTV.setOnClickListener(this);
        galleryTV.setOnClickListener(this);
        skipTV.setOnClickListener(this);
        nextTV.setOnClickListener(this);
        progressTV = findViewById(R.id.tv_progress);
        simpleDraweeView = findViewById(R.id.iv_profile);
        draw = ContextCompat.getDrawable(this, R.drawable.custom_progress_drawable);
        mySharedPreferences = new MySharedPreferences(this);
        compressImage = new CompressImage();
        uploadUtils = new Utils(this);
        initErrorViews();
        mConnectionDetector = new ConnectionDetector(ProfilePictureWalkActivity.this);
        // The extra is read directly from getExtras(), so callers are expected to always start
        // this screen with "come_from" set.
        if (getIntent() != null) {
            comefrom = getIntent().getExtras().getString("come_from");
        }
        // For "complete_profile", Done is shown and Next becomes INVISIBLE, so it still takes its
        // layout space; only Done gets a listener here. Every other value shows the Skip container
        // instead.
        if (comefrom.equals("complete_profile")) {
            doneRL.setVisibility(RelativeLayout.VISIBLE);
            nextTV.setVisibility(RelativeLayout.INVISIBLE);
            doneRL.setOnClickListener(this);
        } else {
            skipRL.setVisibility(RelativeLayout.VISIBLE);
        }
        // Shows the stored picture and completion percentage before any new pick.
        showProgressBarwithPercentage();
    }

    /**
     * Builds the picture URL by appending the stored relative path to Urls.mImageBaseUrl and loads
     * it with Glide, using the placeholder until it arrives. The same stored percentage drives
     * both the bar and the label, so a stored 40 sets progress 40 and the text "40%".
     */
    private void showProgressBarwithPercentage() {
        String url = mySharedPreferences.getString("profile_pic", "");
        String imageUrl = Urls.mImageBaseUrl + url;
        Log.d(TAG, "showProgressBarwithPercentage: " + imageUrl);
        // Reads the same "profile_percentag" key that addPercentagetoSharedPreference raises, so
        // the spelling must match in both places.
        int per = mySharedPreferences.getInt("profile_percentag");
        Glide.with(this).load(imageUrl).asBitmap().centerCrop().placeholder(R.drawable.ic_profile).into(simpleDraweeView);

        // The custom drawable is applied before the progress value, so the first progress is drawn
        // with it.
        progressBar.setProgressDrawable(draw);
        progressBar.setProgress(per);
        progressTV.setText(String.valueOf(per) + "%");
    }

    private void initErrorViews() {
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        // Each try-again button routes to onClick, which hides its own layout and runs the token
        // check and upload again.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        errorViews[4] = (RelativeLayout) findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_group_layout);

        // Only the group container is made visible; the layouts inside it are toggled one by one
        // by the code that handles each error.
        errorViews[5].setVisibility(View.VISIBLE);
        // Kept for uploadFile, which takes its Retrofit instance and response checks from this
        // helper.
        handleAPIUtility = HandleAPIUtility.getInstance();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cross:
                // From the profile-completion screen, the cross closes without setting a result;
                // in the walkthrough it shows DoItLaterDialog and leaves this screen open.
                if (comefrom.equals("complete_profile")) {
                    finish();
                } else {
                    DoItLaterDialog dd = new DoItLaterDialog(ProfilePictureWalkActivity.this);
                    dd.show();
                }
                break;
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.tv_camera:
                // The source is recorded before the permission check, so onResume can repeat the
                // right check if the user detours through settings.
                isOpenCamera = true;
                // Runtime permission checks apply from API 23; older releases grant permissions at
                // install time, so the camera opens directly there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        verifyCameraPermissions();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        openCamera();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_gallery:
                // Marks the gallery as the source, so a return from settings repeats the storage
                // check rather than the camera check.
                isOpenCamera = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    verifyStoragePermissions();
                } else {
                    openGallery();
                }

                break;
            case R.id.tv_skip:
                // Skip leaves the picture unchanged and continues the walkthrough, marking the
                // gender screen as reached from the walkthrough too.
                Intent genderIntent = new Intent(this, GenderWalkActivity.class);
                genderIntent.putExtra("come_from", "walk_through");
                startActivity(genderIntent);
                finish();
                sendAnalytics("ProfilePictureWalk", "Clicked  skip", "User clicked on skip text to open GenderWalkActivity");
                break;
            case R.id.tv_next:
                // Next uploads only when a pick in this session succeeded and left a path;
                // otherwise it behaves like Skip. Unlike Done, it calls uploadFile directly,
                // without the token check.
                if (!resultPath.equals("") && isPhotoClicked) {
                    uploadFile();
                } else {
                    Intent genderIntent1 = new Intent(this, GenderWalkActivity.class);
                    genderIntent1.putExtra("come_from", "walk_through");
                    startActivity(genderIntent1);
                    finish();
                    sendAnalytics("ProfilePictureWalk", "Clicked Next Text", "User clicked on next text to open GenderWalkActivity");
                }
                break;
            case R.id.rl_done:
                // Done with a new photo goes through the token check before uploading; without one
                // it reports RESULT_OK at once.
                if (!resultPath.equals("") && isPhotoClicked) {
                    checkUserLoggedInRefreshToken();
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * Nothing happens when no user is logged in. With a valid token it uploads at once. With an
     * expired token it shows the progress layout and passes LoginTracker a main-thread Handler;
     * when a message arrives, the upload runs only if isRefTokenReceived reports success.
     */
    private void checkUserLoggedInRefreshToken() {
        final LoginTracker loginTracker = new LoginTracker(ProfilePictureWalkActivity.this, mConnectionDetector, errorViews, false);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                errorViews[4].setVisibility(View.VISIBLE);
                Handler refreshTokenHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                            errorViews[4].setVisibility(View.GONE);
                            uploadFile();
                        }
                    }
                };
                loginTracker.getRefreshToken(refreshTokenHandler);
            } else {
                uploadFile();
            }
        }
    }


    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, but both storage permissions are requested; if the
     * write permission is already granted, the gallery opens immediately.
     */
    public void verifyStoragePermissions() {
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    REQUEST_CODE_PERMISSION_STORAGE
            );
        } else {
            openGallery();
        }
    }


    /**
     * The camera needs both the camera permission and write access, because the photo is saved to
     * public storage. They are requested in the order camera, then storage, which
     * onRequestPermissionsResult reads as index 0 and 1.
     */
    public void verifyCameraPermissions() throws IOException {
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permission1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED || permission1 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
        } else {
            openCamera();
        }
    }

    /**
     * Requests both permissions under REQUEST_CODE_PERMISSION, so the answer is handled by the
     * camera branch of onRequestPermissionsResult, which opens the camera when both are granted,
     * whichever dialog called this.
     */
    private void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(ProfilePictureWalkActivity.this, Manifest.permission.CAMERA)) {
        }
        // permissions are requested whether or not a rationale should be shown
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_CODE_PERMISSION);
    }

    /**
     * The "no" text sits on the positive button and only dismisses; the "yes" text sits on the
     * negative button and asks for the permissions again.
     */
    private void openPermissionDailogDetail() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.permission));
        alert.setMessage(getResources().getString(R.string.permissionneededtotakeyoupicture));
        alert.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                requestCameraPermission();
            }
        });
        alert.show();
    }

    /* open dailog for other setting permission*/
    public void openAppPermissionDailog() {
        // Shown when the system will no longer show its own prompt, so the only way forward is the
        // app's page in system settings. The "no" and "yes" button placement matches the other
        // dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.grantpermission));
        alert.setMessage(getResources().getString(R.string.opensettingsforopencamera));
        alert.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The "package:" URI opens the details page for this app, and
                // REQUEST_CODE_SETTINGS lets onActivityResult flag the return for onResume.
                Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(myAppSettings, REQUEST_CODE_SETTINGS);
            }
        });
        alert.show();
    }

    /**
     * Clears the previous choice first, so a cancelled picker leaves isPhotoClicked false and Next
     * or Done will not upload an old path.
     */
    private void openGallery() {
        isPhotoClicked = false;
        resultPath = "";
        // ACTION_GET_CONTENT with an image MIME type and CATEGORY_OPENABLE asks for an image that
        // can be opened as a stream, shown through a chooser. If no activity can handle it, the
        // exception is caught and nothing happens.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    SELECT_PICTURE);
        } catch (android.content.ActivityNotFoundException ex) {
        }
    }

    /**
     * Clears the previous choice, then acts only if some activity can take a picture.
     * createImageFile sets resultPath to the target file before the camera starts, which is the
     * path onActivityResult later reads.
     */
    private void openCamera() throws IOException {
        isPhotoClicked = false;
        resultPath = "";
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                if (photoFile == null) return;
            } catch (IOException ex) {
                return;
            }

            Log.d(TAG, "openCamera: " + photoFile);
            // The authority string must match a FileProvider declared for this app; otherwise
            // getUriForFile throws an IllegalArgumentException.
            Uri photoURI = FileProvider.getUriForFile(this, "com.myswaasth.provider", photoFile);

            // Every activity that can handle the capture intent gets read and write access to the
            // URI, because any of them may be the one that writes the photo.
            final List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // EXTRA_OUTPUT makes the camera write the full-size image to this URI instead of
            // returning a thumbnail in the result intent.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }


    /**
     * Builds a prefix from "JPEG_" and a timestamp to the second. createTempFile adds a generated
     * part and ".jpg", so two captures in the same second still get different names.
     * createTempFile throws IOException if the DCIM/Camera directory cannot be written.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Setting resultPath here is what links the capture result back to this file.
        resultPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so a cancelled pick keeps the state that openGallery or
        // openCamera cleared. isPhotoClicked is set for any OK result, including the settings
        // return.
        if (resultCode == RESULT_OK) {
            isPhotoClicked = true;
            if (requestCode == SELECT_PICTURE) {
                Uri selectedFileURI = data.getData();
                String schemeOfUri = selectedFileURI.getScheme();
                Log.d(TAG, "onActivityResult: uri" + schemeOfUri);
                // content URIs are resolved through getDriveFileAbsolutePath and other schemes
                // through getPath; both must yield a real file path for the extension check and
                // compression.
                if (schemeOfUri.equals("content")) {
                    try {
                        resultPath = uploadUtils.getDriveFileAbsolutePath(selectedFileURI);
                        Log.d(TAG, "onActivityResult: " + resultPath);
                        // The extension test is case-sensitive and covers six exact forms, so
                        // "photo.Jpg" is rejected. After a rejection resultPath still goes to
                        // compressImage below, and uploadFile repeats the check on whatever
                        // compressImage returns.
                        if (resultPath.endsWith(".JPG") || resultPath.endsWith(".JPEG") ||
                                resultPath.endsWith(".PNG") || resultPath.endsWith(".jpg") || resultPath.endsWith(".jpeg") || resultPath.endsWith(".png")) {
                            Glide.with(this).load(resultPath).asBitmap().centerCrop().placeholder(R.drawable.ic_profile).into(simpleDraweeView);
                        } else {
                            HandleAPIUtility.showToast(this, getResources().getString(R.string.formatnotvalid_string));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "File : " + uploadUtils.getPath(this, selectedFileURI));

                    resultPath = uploadUtils.getPath(this, selectedFileURI);
                    if (resultPath.endsWith(".JPG") || resultPath.endsWith(".JPEG") ||
                            resultPath.endsWith(".PNG") || resultPath.endsWith(".jpg") || resultPath.endsWith(".jpeg") || resultPath.endsWith(".png")) {
                        Glide.with(this).load(resultPath).asBitmap().centerCrop().placeholder(R.drawable.ic_profile).into(simpleDraweeView);

                    } else {
                        HandleAPIUtility.showToast(this, getResources().getString(R.string.formatnotvalid_string));
                    }
                }
                // resultPath is replaced by the compressed file's path, and that is the file
                // uploadFile sends.
                resultPath = compressImage.compressImage(resultPath);
                Log.d(TAG, "onActivityResult: " + resultPath);
            }
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                // resultPath is a plain absolute path with no scheme, so Uri.parse keeps it whole
                // as the URI's path, and getPath returns the same string.
                Uri imageUri = Uri.parse(resultPath);
                Log.d(TAG, "onActivityResult: " + resultPath);
                File file = new File(imageUri.getPath());
                try {
                    // Opening and closing the stream only confirms that the camera wrote the file.
                    // If it is missing, the method returns early, leaving resultPath uncompressed
                    // and isPhotoClicked true.
                    InputStream ims = new FileInputStream(file);
                    try {
                        ims.close();
                    } catch (IOException ignored) {
                    }
                    Glide.with(this).load(resultPath).asBitmap().centerCrop().placeholder(R.drawable.ic_profile).into(simpleDraweeView);
                } catch (FileNotFoundException e) {
                    return;
                }
                // Adds the new photo to the media index so it appears in gallery apps; nothing
                // waits for the scan to finish.
                MediaScannerConnection.scanFile(this,
                        new String[]{imageUri.getPath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                // For a scheme-less path, toString() equals the path itself, so compressImage gets
                // the captured file's path.
                resultPath = compressImage.compressImage(imageUri.toString());
                Log.d(TAG, "onActivityResult: " + resultPath);

            }
            if (requestCode == REQUEST_CODE_SETTINGS) {
                mEnterFromSetting = true;
            }
        }
    }

    /**
     * Checks the extension, then the size, then connectivity before sending. An empty resultPath
     * fails the extension test and only shows the format toast.
     */
    private void uploadFile() {
        Retrofit retrofit = handleAPIUtility.getChatRetrofit();
        apis = retrofit.create(SignUpApis.class);
        File file = new File(resultPath);
        if (resultPath.endsWith(".JPG") || resultPath.endsWith(".JPEG") ||
                resultPath.endsWith(".PNG") || resultPath.endsWith(".jpg") || resultPath.endsWith(".jpeg") || resultPath.endsWith(".png")) {
            // size in MB
            float file_size = Float.parseFloat(String.valueOf(file.length() / 1024)) / 1024;
            Log.d(TAG, "uploadFile: size" + file_size + "  " + file.length());
            if (file_size <= 5) {
                // The image is sent as a multipart part named "file" with the file's own name,
                // together with the stored access token.
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part imageFileBody = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
                // When offline, the no-internet layout is shown, and its retry button goes through
                // the token check before uploading again.
                if (mConnectionDetector.isConnectingToInternet()) {
                    errorViews[4].setVisibility(LinearLayout.VISIBLE);
                    // Camera, gallery and skip are disabled while the request runs, so a new pick
                    // cannot change resultPath mid-upload.
                    setClickableView(false);
                    Call<SuccessResponse> call = apis.uploadPicture(HandleAPIUtility.getAccesstoken(mySharedPreferences), imageFileBody);
                    call.enqueue(new Callback<SuccessResponse>() {
                        @Override
                        public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                            errorViews[4].setVisibility(LinearLayout.INVISIBLE);
                            hitApiNo = 1;
                            setClickableView(true);
                            // A 401 sends the user to login. Any other code goes to isResponseOK
                            // along with errorViews, and only an accepted code reads the body.
                            if (response.code() == 401) {
                                handleAPIUtility.startLoginActivity(ProfilePictureWalkActivity.this);
                                sendAnalytics("ProfilePictureWalk", "Call upload file api failed", "User called upload file api failed");
                            } else if (handleAPIUtility.isResponseOK((short) response.code(), errorViews)) {
                                if (response.body().getSuccess()) {
                                    Glide.with(ProfilePictureWalkActivity.this).load(Urls.mImageBaseUrl + response.body().getImageUrl()).asBitmap().centerCrop().placeholder(R.drawable.ic_profile).into(simpleDraweeView);

                                    // The percentage is updated before navigating, so the next
                                    // screen and the caller read the new values from preferences.
                                    addtoSharedPreference(response.body());
                                    if (comefrom.equals("walk_through")) {
                                        Intent genderIntent = new Intent(ProfilePictureWalkActivity.this, GenderWalkActivity.class);
                                        genderIntent.putExtra("come_from", "walk_through");
                                        startActivity(genderIntent);
                                        finish();
                                    } else {
                                        mySharedPreferences.putString("profile_pic", response.body().getImageUrl());
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }

                                } else {
                                    // A body reporting failure shows the size toast only when
                                    // getFileSize() is false; other failures show nothing here.
                                    // The "success" analytics event is sent for any accepted
                                    // response code, whatever the body says.
                                    if (!response.body().getFileSize()) {
                                        HandleAPIUtility.showReleaseToast(ProfilePictureWalkActivity.this, getResources().getString(R.string.sizegreaterthanfive_string));
                                    }
                                }
                                sendAnalytics("ProfilePictureWalk", "Call upload file api success", "User called upload file api success");
                            } else {
                                sendAnalytics("ProfilePictureWalk", "Call upload file api failed", "User called upload file api failed");
                            }
                        }

                        @Override
                        public void onFailure(Call<SuccessResponse> call, Throwable t) {
                            hitApiNo = 1;
                            errorViews[4].setVisibility(LinearLayout.INVISIBLE);
                            // The progress layout is hidden and the failure is passed with
                            // errorViews to handleFailure, so the error shown comes from that
                            // helper.
                            handleAPIUtility.handleFailure((Exception) t, errorViews);
                            sendAnalytics("ProfilePictureWalk", "Call upload file api failed", "User called upload file api failed");
                        }
                    });
                } else {
                    errorViews[0].setVisibility(View.VISIBLE);
                    hitApiNo = 1;
                }
            } else {
                HandleAPIUtility.showReleaseToast(this, getResources().getString(R.string.sizegreaterthanfive_string));
            }
        } else {
            HandleAPIUtility.showReleaseToast(this, getResources().getString(R.string.formatnotvalid_string));
        }
    }

    /**
     * The percentage must be updated before profile_pic is overwritten, because it checks whether
     * a picture was already stored.
     */
    private void addtoSharedPreference(SuccessResponse body) {
        addPercentagetoSharedPreference();
        mySharedPreferences.putString("profile_pic", body.getImageUrl());
    }

    /**
     * Adds 10 only for the first picture: with nothing stored and 30 saved, the result is 40; with
     * a picture already stored, 30 stays 30.
     */
    private void addPercentagetoSharedPreference() {
        String url = mySharedPreferences.getString("profile_pic", "");
        int per = mySharedPreferences.getInt("profile_percentag", 0);
        if (url.equals("")) {
            mySharedPreferences.putInt("profile_percentag", per + 10);
        } else {
            mySharedPreferences.putInt("profile_percentag", per + 0);
        }
    }

    /**
     * Only camera, gallery and skip are toggled; Next, Done and the cross stay clickable.
     */
    private void setClickableView(boolean clickbaleView) {
        cameraTV.setClickable(clickbaleView);
        galleryTV.setClickable(clickbaleView);
        skipTV.setClickable(clickbaleView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            String camerapermission = permissions[0];
            String storagepermission = permissions[1];
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                try {
                    openCamera();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // After a denial, a false rationale flag means the system will not prompt again,
                // so the user is sent toward settings; a true flag shows the explanation dialog.
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                if (!showRationale) {
                    mEnterFromSetting = false;
                    openAppPermissionDailog();
                } else {
                    if (Manifest.permission.CAMERA.equals(camerapermission)) {
                        openPermissionDailogDetail();
                    }
                }
            } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!showRationale) {
                    mEnterFromSetting = false;
                    openAppPermissionDailog();
                } else {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(storagepermission)) {
                        openPermissionDailogDetail();
                    }
                }

            }
        } else if (requestCode == REQUEST_CODE_PERMISSION_STORAGE) {
            // The gallery opens at the first granted entry, at most once, even if a later entry is
            // denied. For example, with read granted and write denied, the gallery opens at index
            // 0 and a dialog is also shown at index 1.
            final int len = permissions.length;
            boolean galleryOpened = false;
            for (int i = 0; i < len; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (!galleryOpened) {
                        galleryOpened = true;
                        openGallery();
                    }
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (!showRationale) {
                        mEnterFromSetting = false;
                        openAppPermissionDailog();
                    } else {
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                            openPermissionDailogDetail();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mEnterFromSetting) {
            mEnterFromSetting = false;
            if (isOpenCamera) {
                try {
                    verifyCameraPermissions();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                verifyStoragePermissions();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onBackPressed() {
        if (errorViews[0].getVisibility() == View.VISIBLE)
            errorViews[0].setVisibility(View.GONE);
        if (errorViews[1].getVisibility() == View.VISIBLE)
            errorViews[1].setVisibility(View.GONE);
        if (errorViews[2].getVisibility() == View.VISIBLE)
            errorViews[2].setVisibility(View.GONE);
        if (errorViews[3].getVisibility() == View.VISIBLE)
            errorViews[3].setVisibility(View.GONE);
        setClickableView(true);
    }

    /**
     * Each call creates a new cached thread pool and runs the built helper on it; execute requires
     * the helper to be a Runnable, so logging happens off the main thread. The content type is
     * always this activity's name.
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ProfilePictureWalkActivity")
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
