/*
 * Lists a family member's medical records, flattening each response object into parallel lists of
 * trimmed title, type, reformatted creation date, file link and id that rows are bound from.
 * Tapping a row opens the record detail screen. Tapping download either opens a copy already saved
 * in the public Pictures directory through an app chooser, or creates that file and fills it on a
 * background task that reports into one shared notification. Tapping delete shows a yes/no dialog
 * whose confirmation reaches the row through the adapter's shared viewHolder field. When the
 * context is ActivityMedicalRecordFile, it receives analytics events and the delete request.
 */
package com.torrolin.Adapters.MedicalRecordAdapter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import com.torrolin.Activities.profilePak.medicalrecordpack.ActivityHealthRecordDetail;
import com.torrolin.Activities.profilePak.medicalrecordpack.ActivityImagePreview;
import com.torrolin.Activities.profilePak.medicalrecordpack.ActivityMedicalRecordFile;
import com.torrolin.Global.Dailog.YesNoDialog;
import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.Global.Urls;
import com.torrolin.Global.helper.ExceptionHelper;
import com.torrolin.Global.helper.LogHelper;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activitymedicalrecordfolder.FamilyMemberRecordsResponsePojo;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class FamilyMemberRecordsAdapter extends RecyclerView.Adapter {
    private final String TAG = "FamilyMemberRecordsAdap";
    /**
     * getItemCount reads this list's size while rows are bound from the parallel lists, so a
     * removed row must be taken out of this list and all five parallel lists together.
     */
    private List<FamilyMemberRecordsResponsePojo> familyMemberRecordsResponsePojoList;
    public  interface FamilyMemberRecordAdapterCommunicator {
        void callDeleteMemberRecord(int recordId, int adapterPosition);
        void callViewRecordDetail(int recordId);
    }

    private Context mContext;
    private RecyclerView.ViewHolder viewHolder;
    private TimeFormatHelper mTimeFormatHelperl = new TimeFormatHelper();
    /**
     * Index i of each of these lists belongs to item i of the source list; prepareData rebuilds
     * all of them together.
     */
    private ArrayList<String> mRecordTitleList;
    private ArrayList<String> mRecordTypeList;
    private ArrayList<String> mRecordCreatedDatesList;
    private ArrayList<String> mRecordFileLinkList;
    private ArrayList<Integer> mRecordIdList;

    /**
     * Shared between notifyDownload and the background task, which keeps updating the same
     * notification; notifyDownload must run before startDownload or the task would find this null.
     */
    private NotificationCompat.Builder notificationCompatBuilder;
    /**
     * Every notify call uses this id, so each update replaces the previous notification instead of
     * adding one, and overlapping downloads share a single notification.
     */
    private int NOTIFICATION_ID = 200;
    private PendingIntent pIntent;
    private TaskStackBuilder stackBuilder;
    private Intent resultIntent;
    /**
     * Set only after a download is reported complete, to the same Pictures path the file was
     * written to.
     */
    private File fileOpenPath;
    /**
     * Last path segment of the record most recently passed to downloadFile. DownloadFileAsync
     * copies it when created to name its output file.
     */
    private String mBackendFileDescription;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

    /**
     * The list is kept by reference and turned into the parallel lists straight away, so the
     * context must be set before any row is created.
     */
    public FamilyMemberRecordsAdapter(Context context,
                                      List<FamilyMemberRecordsResponsePojo> familyMemberRecordsResponsePojoList) {
        mContext = context;
        prepareData(familyMemberRecordsResponsePojoList);
    }

    /**
     * Replaces the source list and rebuilds every parallel list from it. Each text field is
     * trimmed, so a null name, type, file name or creation date throws a NullPointerException. The
     * date is converted from the "yyyy-MM-dd" pattern to the "dd MMMM, yyyy" pattern. An empty
     * list gives five empty lists and zero rows.
     */
    public void prepareData(List<FamilyMemberRecordsResponsePojo> familyMemberRecordsResponsePojoList) {

        this.familyMemberRecordsResponsePojoList = familyMemberRecordsResponsePojoList;
        // One builder is reused for every record; replace over its whole length clears the
        // previous record's date before writing the next.
        StringBuilder recordDateSB = new StringBuilder();
        mRecordTitleList = new ArrayList<>(familyMemberRecordsResponsePojoList.size());
        mRecordTypeList = new ArrayList<String>(familyMemberRecordsResponsePojoList.size());
        mRecordCreatedDatesList = new ArrayList<String>(familyMemberRecordsResponsePojoList.size());
        mRecordFileLinkList = new ArrayList<String>(familyMemberRecordsResponsePojoList.size());
        mRecordIdList = new ArrayList<Integer>(familyMemberRecordsResponsePojoList.size());
        for (int count = 0; count < familyMemberRecordsResponsePojoList.size(); count++) {
            recordDateSB.replace(0, recordDateSB.length(),
                    mTimeFormatHelperl.convertDateFormmat(familyMemberRecordsResponsePojoList.get(count).getCreatedAt().trim(),
                            "yyyy-MM-dd", "dd MMMM, yyyy"));
            mRecordTitleList.add(familyMemberRecordsResponsePojoList.get(count).getRecordName().trim());
            mRecordTypeList.add(familyMemberRecordsResponsePojoList.get(count).getRecordType().trim());
            mRecordCreatedDatesList.add(recordDateSB.toString().trim());
            mRecordFileLinkList.add(familyMemberRecordsResponsePojoList.get(count).getFileName().trim());
            mRecordIdList.add(familyMemberRecordsResponsePojoList.get(count).getId());
        }

    }
    /**
     * Each delete method removes one index from one list only; a caller must call all five with
     * the same position, as every later index shifts down by one. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void  deleteRecordCreatedDate(int position) {
        mRecordCreatedDatesList.remove(position);
    }

    public void deleteRecordTitle(int position) {
        mRecordTitleList.remove(position);
    }

    public void deleteRecordType(int position) {
        mRecordTypeList.remove(position);
    }

    /**
     * The int parameter makes this remove by index, not remove the Integer value equal to
     * position.
     */
    public void deleteRecordId (int position) {
        mRecordIdList.remove(position);
    }

    public void deleteRecordFileLink(int position) {
        mRecordFileLinkList.remove(position);
    }


    /**
     * Keeps the most recently created holder until a row's delete is tapped, which keeps that row;
     * getViewHolder returns the one kept.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.family_member_medical_record_row, parent, false);
        RecyclerView.ViewHolder viewHolder = new MedicalRecordViewHolder(view);
        this.viewHolder = viewHolder;
        return viewHolder;
    }

    /**
     * The cast is needed because the adapter is declared raw; onCreateViewHolder only ever creates
     * MedicalRecordViewHolder. Only text is set here, since the click listeners are added once per
     * holder and read the row position at click time.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((MedicalRecordViewHolder) holder).mRecordTitleTxt.setText(mRecordTitleList.get(position));
        ((MedicalRecordViewHolder) holder).mRecordTypeTxt.setText(mRecordTypeList.get(position));
        ((MedicalRecordViewHolder) holder).mRecordDateTxt.setText(mRecordCreatedDatesList.get(position));
    }

    @Override
    public int getItemCount() {
        return familyMemberRecordsResponsePojoList.size();
    }

    /**
     * Handles three click targets per row and serves as the YesNoDialog callback for the delete it
     * started.
     */
    public class MedicalRecordViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, YesNoDialog.YesNoDialogCommunicator {

        private CustomTextView mRecordTitleTxt, mRecordTypeTxt, mRecordDateTxt, mDownloadTxt, mDeleteTxt;

        public MedicalRecordViewHolder(View itemView) {
            super(itemView);
            mRecordTitleTxt  = (CustomTextView) itemView.findViewById(R.id.recordTitleTxt);
            mRecordTypeTxt = (CustomTextView) itemView.findViewById(R.id.recordTypeTxt);
            mRecordDateTxt = (CustomTextView) itemView.findViewById(R.id.recordDateTxt);
            mDownloadTxt = (CustomTextView) itemView.findViewById(R.id.tv_download);
            mDeleteTxt = (CustomTextView) itemView.findViewById(R.id.tv_delete);

            // The whole row container opens the detail screen; the download and delete labels have
            // their own listeners.
            itemView.findViewById(R.id.recordContainer).setOnClickListener(this);
            mDownloadTxt.setOnClickListener(this);
            mDeleteTxt.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.recordContainer:
                    Intent intentHealthRecordDetail = new Intent(mContext, ActivityHealthRecordDetail.class);
                    intentHealthRecordDetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The position is read when the click happens, so it matches the row's current
                    // index after earlier removals.
                    intentHealthRecordDetail.putExtra("RECORD_ID", mRecordIdList.get(getAdapterPosition()));
                    mContext.startActivity(intentHealthRecordDetail);
                    if (mContext instanceof ActivityMedicalRecordFile) {
                        ((ActivityMedicalRecordFile)mContext).sendAnalytics(TAG,"Record Detail",
                                "User opts to view a medical record detail");
                    }
                    break;
                case R.id.tv_download:
                    // The full URL is the base URL joined to the stored relative link.
                    String downloadFileUrl = Urls.mBaseUrl+mRecordFileLinkList.get(getAdapterPosition());
                    String appRootPathSb = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator;
                    downloadFile(downloadFileUrl, getAdapterPosition());
                    if (mContext instanceof ActivityMedicalRecordFile) {
                        ((ActivityMedicalRecordFile)mContext).sendAnalytics(TAG,"Download Record",
                                "User opts to download a medical record");
                    }
                    break;
                case R.id.tv_delete:
                    // the dialog confirms through getViewHolder, so it must give this row
                    FamilyMemberRecordsAdapter.this.viewHolder = this;
                    YesNoDialog yesNoDialog = new YesNoDialog(mContext);
                    yesNoDialog.show();
                    break;
            }
        }


        /**
         * Saves to the public Pictures directory under the link's last path segment. If a file
         * with that name already exists it is opened; if not, it is created and a download is
         * started.
         */
        private void downloadFile(String fileUrl, int position) {

            String fileName = mRecordFileLinkList.get(position);
            // Keeps the text after the last '/', e.g. "records/scan.png" becomes "scan.png". A
            // link with no '/' is kept whole.
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
            // Stored on the adapter so the DownloadFileAsync created next names its output the
            // same way.
            mBackendFileDescription = fileName;
            // Taken from the full URL, for example "png" for a link ending in "scan.png"; any
            // extension outside the lists checked below falls through to the wildcard type.
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
            String endPath = "/Download/"+mBackendFileDescription;
            File fileCompletePath = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()), fileName);
            LogHelper.d(TAG, "downloadFile: -->> fileName -->> " + fileName);
            LogHelper.d(TAG, "downloadFile: -->> fileExtension -->> " + fileExtension);
            LogHelper.d(TAG, "downloadFile: -->> endPath -->> " + endPath);
            LogHelper.d(TAG, "downloadFile: -->> fileCompletePath -->> " + fileCompletePath.toString());

            // A file created below counts as existing on later clicks; a download that fails
            // deletes it.
            if (fileCompletePath.exists()) {
                LogHelper.d(TAG, "downloadFile: -->> file exists");

                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                // These comparisons are exact, so only the all-lowercase and all-uppercase
                // spellings are treated as images; "Jpg" gets the wildcard type.
                if (fileExtension.equals("jpg") ||
                        fileExtension.equals("jpeg") ||
                        fileExtension.equals("png") ||
                        fileExtension.equals("JPG") ||
                        fileExtension.equals("JPEG") ||
                        fileExtension.equals("PNG")) {

                    intent.setType("image/*");
                } else if (fileExtension.equalsIgnoreCase("pdf") || fileExtension.equalsIgnoreCase("PDF")) {
                    intent.setType("application/pdf");
                } else if (fileExtension.equalsIgnoreCase("doc") || fileExtension.equalsIgnoreCase("DOC")
                        || fileExtension.equalsIgnoreCase("docx") || fileExtension.equalsIgnoreCase("DOCX")) {
                    intent.setType("application/msword");
                } else {
                    intent.setType("*/*");
                }
                // FileProvider turns the file into a content URI under the authority given here,
                // which must match a provider the app declares; the read grant lets the chosen app
                // open it.
                intent.setDataAndType(FileProvider.getUriForFile(mContext, "com.myswaasth.provider", fileCompletePath), intent.getType());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent newIntent = Intent.createChooser(intent, mContext.getString(R.string.select_application_txt));
                mContext.startActivity(newIntent);
            } else {
                LogHelper.d(TAG, "downloadFile: -->> file does not exist");
                try {
                    // Creates an empty file right away; false means the file appeared in the
                    // meantime. An IOException is only printed, and the download still starts.
                    if (fileCompletePath.createNewFile()) {
                        LogHelper.d(TAG, "downloadFile: -->> file created -->> true");
                    } else {
                        LogHelper.d(TAG, "downloadFile: -->> file created -->> false");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (fileExtension.equals("jpg") || fileExtension.equals("jpeg") ||
                        fileExtension.equals("png") || fileExtension.equals("JPG") ||
                        fileExtension.equals("JPEG") || fileExtension.equals("PNG")) {
                    // Images also open the preview screen with the URL while the download runs in
                    // the background.
                    Intent intent = new Intent(mContext, ActivityImagePreview.class);
                    intent.putExtra("file_download_url", fileUrl);
                    mContext.startActivity(intent);
                    // Order matters: notifyDownload must set the shared builder before
                    // startDownload creates the task that updates it.
                    notifyDownload();
                    startDownload(fileUrl);
                } else {
                    notifyDownload();
                    startDownload(fileUrl);
                }
            }
        }

        /**
         * Called back by YesNoDialog when the user confirms. The record id and position are read
         * from this holder at that moment. If the context is not ActivityMedicalRecordFile,
         * nothing happens.
         */
        @Override
        public void delete() {
            if (mContext instanceof ActivityMedicalRecordFile) {
                ((ActivityMedicalRecordFile)mContext).callDeleteMemberRecord(mRecordIdList.get(getAdapterPosition()),
                        getAdapterPosition());
                if (mContext instanceof ActivityMedicalRecordFile) {
                    ((ActivityMedicalRecordFile)mContext).sendAnalytics(TAG,"Delete Record",
                            "User opts to delete a medical record");
                }
            }
        }

        @Override
        public void cancel() {

        }
    }


    /**
     * Returns the holder stored by onCreateViewHolder or by the most recent delete tap.
     */
    public RecyclerView.ViewHolder getViewHolder() {
        return this.viewHolder;
    }


    private void startDownload(String url) {

        // A new task is needed for each download because an AsyncTask instance can run only once.
        new DownloadFileAsync().execute(url);

    }

    /**
     * Builds a fresh builder for each download and replaces the shared one, so a task still
     * running sends its later updates through the newest builder under the same id.
     */
    private void notifyDownload() {

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationCompatBuilder = new NotificationCompat.Builder(mContext);
        notificationCompatBuilder
                .setContentTitle("HealthRecords Document")
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.ic_file_download_white_24dp);
        android.app.Notification notification = notificationCompatBuilder.build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    class DownloadFileAsync extends AsyncTask<String, String, String> {


        private InputStream input;
        private OutputStream output;
        private File fileDir;
        private File fileCompletePath;
        private String endPath;
        /**
         * Because this is copied when the task is constructed, a later download tap that changes
         * the field cannot redirect this task's output.
         */
        private final String mFileName = mBackendFileDescription;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                // An explicit connect is made so the content length can be read before the body is
                // streamed.
                conexion.connect();
                String s;
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(aurl[0]);
                s = "/Download/" + mFileName +"."+fileExtension;


                // getting file length
                int lenghtOfFile = conexion.getContentLength();
                // getContentLength gives -1 when the server sends no length; that case disables
                // the percentage below.
                LogHelper.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                // input stream to read file
                input = url.openStream();

                endPath = "/Download/" + mFileName;
                // This is the same Pictures path downloadFile checks, so the stream overwrites the
                // empty file created there.
                fileCompletePath = new File(new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getPath()), mFileName);
                // Output stream to write file
                output = new FileOutputStream(fileCompletePath);
                // Bytes are copied in 5 KB chunks until read returns -1.
                byte data[] = new byte[1024*5];
                long total = 0;

                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // The percentage uses long arithmetic before dividing, for example 2560 of
                    // 10240 bytes gives 25. It is skipped when the length is unknown or zero,
                    // which avoids dividing by zero.
                    if (lenghtOfFile > 0) {
                        // publishProgress hands the string to onProgressUpdate on the main thread.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }
                    output.write(data, 0, count);

                }
                // Completion is shown only when the bytes read equal the reported length, or when
                // no length was reported; otherwise the notification keeps its in-progress text.
                if (lenghtOfFile < 0 || total == lenghtOfFile) {


                    // The same builder keeps its progress bar and swaps in a done icon and text.
                    notificationCompatBuilder.setContentText("Download Completed");
                    notificationCompatBuilder.setSmallIcon(R.drawable.ic_done_white_24dp);
                    android.app.Notification notification = notificationCompatBuilder.build();
                    NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(NOTIFICATION_ID, notification);

                    endPath = "/Download/" + mFileName;
                    fileOpenPath = new File(new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).getPath()), mFileName);


                }
            } catch (Exception e) {
                LogHelper.e("Exception", ">>" + e.toString());
                ExceptionHelper.handleException(TAG, e);
                new File(new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getPath()), mFileName).delete();
                // A zero maximum with indeterminate false removes the progress bar from the
                // notification.
                notificationCompatBuilder.setProgress(0, 0, false);
                notificationCompatBuilder.setContentText("Download failed");
                android.app.Notification notification = notificationCompatBuilder.build();
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(NOTIFICATION_ID, notification);

            } finally {
                // Separate try blocks let the input stream close even when flushing or closing the
                // output fails; close errors are ignored.
                try {
                    if (output != null) {
                        output.flush();
                        output.close();
                    }
                } catch (Exception e) {
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception e) {
                }
            }
            // The result is unused; onPostExecute does nothing with it.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Each progress string is parsed back to an int and shown against a maximum of 100.
            LogHelper.d("ANDRO_ASYNC", progress[0]);
            notificationCompatBuilder.setProgress(100, Integer.parseInt(progress[0]), false);
            android.app.Notification notification = notificationCompatBuilder.build();
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, notification);

        }

        @Override
        protected void onPostExecute(String unused) {
        }
    }
}
