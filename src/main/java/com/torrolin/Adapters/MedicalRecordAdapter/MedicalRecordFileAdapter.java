/*
 * Binds RecordModel items into a row layout supplied by the caller and shows only each item's
 * name. Download opens the image preview screen with no extras. Delete shows a ConfirmationDialog,
 * and a yes removes the item from the list and redraws every row. The list is held by reference,
 * so removals also change the caller's list.
 */
package com.torrolin.Adapters.MedicalRecordAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrolin.Activities.profilePak.medicalrecordpack.ActivityImagePreview;
import com.torrolin.Global.Dailog.ConfirmationDialog;
import com.torrolin.Models.medicalrecordmodels.RecordModel;
import com.torrolin.R;

import java.util.List;

public class MedicalRecordFileAdapter
        extends RecyclerView.Adapter<MedicalRecordFileAdapter.ViewHolder> {

    private final List<RecordModel> records;
    private Context context;
    /**
     * The layout must contain tv_name, tv_download and tv_delete, which binding uses; the month
     * and date views are looked up but never set.
     */
    private final int rowLayout;
    private final LayoutInflater layoutInflater;

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView monthTV;
        private TextView dateTV;
        private TextView fullNameTV;
        private TextView delTV;
        private TextView downloadTV;
        public ViewHolder(View view){

            super(view);

            fullNameTV = (TextView)view.findViewById(R.id.tv_name);
            monthTV = (TextView)view.findViewById(R.id.tv_month);
            dateTV = (TextView)view.findViewById(R.id.tv_date);
            delTV = (TextView)view.findViewById(R.id.tv_delete);
            downloadTV = (TextView)view.findViewById(R.id.tv_download);
        }
    }


    public MedicalRecordFileAdapter(Context context, LayoutInflater layoutInflater, List<RecordModel> people,
                                    @LayoutRes int rowLayout) {
        this.records = people;
        this.context = context;
        this.layoutInflater = layoutInflater;
        this.rowLayout = rowLayout;
    }

    @Override
    public MedicalRecordFileAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Uses the caller's inflater and leaves attaching the row to RecyclerView.
        View v = layoutInflater.inflate(rowLayout, parent, false);
        return new MedicalRecordFileAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final RecordModel person = records.get(position);

        holder.fullNameTV.setText(person.getName());
        // New listeners are made on every bind, replacing those from the row's previous item.
        holder.downloadTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,ActivityImagePreview.class));
            }
        });
        holder.delTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = context.getResources().getString(R.string.delete_record_string);
                final ConfirmationDialog deleteRecordDialog = new ConfirmationDialog(context,msg);
                deleteRecordDialog.show();
                deleteRecordDialog.setonYesNoListener(new ConfirmationDialog.YesNoListener() {

                    @Override
                    public void onYesClicked() {
                        // The position was captured when the row was bound. notifyDataSetChanged
                        // rebinds every visible row, which refreshes the positions the listeners
                        // hold after each removal.
                        records.remove(position);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onNoClicked() {
                        // Only the no choice dismisses the dialog here.
                        deleteRecordDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {return records.size();}
}
