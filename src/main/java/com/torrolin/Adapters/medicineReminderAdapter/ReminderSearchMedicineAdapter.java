/*
 * Shows medicine names for choosing one while setting up a reminder, with a suggestions header on
 * the first row only. It keeps each row's bound container in an array indexed by position. A tap
 * can then reset the colour of the previously chosen row and highlight the new one.
 * previousPosition and rowHighlighted keep that choice so a row gets its highlight back when it is
 * bound again. A tap also passes the name to ActivitySearchMedicineReminder through onMedicineSet
 * and opens ActivitySaveReminder with it.
 */
package com.torrolin.Adapters.medicineReminderAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torrolin.Activities.profilePak.medicineReminderPak.ActivitySaveReminder;
import com.torrolin.Activities.profilePak.medicineReminderPak.ActivitySearchMedicineReminder;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

import java.util.Arrays;
import java.util.LinkedList;

public class ReminderSearchMedicineAdapter extends RecyclerView.Adapter {

    private final String TAG = "ReminderSearchMedicineAdapter";
    private Context context;
    private String[] medicineNameArr;
    private LinkedList<String> medicineNameList;
    private LinkedList<Integer> viewTypeList;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView allMedicationsRecycler;
    /**
     * Slot i holds the container of the holder now bound at position i, or null when no bound
     * holder shows that position.
     */
    private LinearLayout[] medicineNameContainerArr;
    /**
     * The last tapped position starts at 0 with rowHighlighted false, so no row is coloured until
     * the first tap.
     */
    private int previousPosition = 0;
    private boolean rowHighlighted = false;

    public interface MedicineComunnicator {
        void onMedicineSet(String medicineName);
    }

    /**
     * This constructor leaves the container array null; the first bind creates it at the list's
     * size then.
     */
    public ReminderSearchMedicineAdapter(Context context, LinearLayoutManager linearLayoutManager) {
        this.context = context;
        this.linearLayoutManager = linearLayoutManager;
        medicineNameList = new LinkedList<String>();
    }

    /**
     * Keeps the caller's list, so names added later can make the list longer than this array;
     * binding enlarges the array to match.
     */
    public ReminderSearchMedicineAdapter(Context context, LinkedList<String> medicineNameList) {
        this.context = context;
        this.medicineNameList = medicineNameList;
        medicineNameContainerArr = new LinearLayout[medicineNameList.size()];

    }

    public void addMedicineName(String medicineName) {
        medicineNameList.add(medicineName);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.medicine_search_row, parent, false);
        RecyclerView.ViewHolder viewHolder = new MedicineViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MedicineViewHolder) {

            // Only the first row shows the suggestions header. Other rows hide it, because a
            // recycled holder may still carry row 0's visibility.
            if (position == 0) {
                ((MedicineViewHolder) holder).mSuggestionsContainer.setVisibility(View.VISIBLE);
            } else {
                ((MedicineViewHolder) holder).mSuggestionsContainer.setVisibility(View.GONE);
            }

            ((MedicineViewHolder) holder).mMedicineNameTxt.setText(medicineNameList.get(position));

            // keep the container array as large as the list, which may have grown since construction
            if (medicineNameContainerArr == null) {
                medicineNameContainerArr = new LinearLayout[medicineNameList.size()];
            } else if (medicineNameContainerArr.length < medicineNameList.size()) {
                medicineNameContainerArr = Arrays.copyOf(medicineNameContainerArr, medicineNameList.size());
            }
            // Each slot holds the container currently bound at that position, or null.
            for (int i = 0; i < medicineNameContainerArr.length; i++) {
                // A recycled holder may still occupy the slot of its old position. Clearing that
                // slot stops a later tap from recolouring a view that now shows another name.
                if (medicineNameContainerArr[i] == ((MedicineViewHolder) holder).mMedicineNameContainer) {
                    medicineNameContainerArr[i] = null;
                }
            }
            // For example, a holder first bound at row 2 and then rebound at row 9 clears slot 2
            // and fills slot 9. Its colour then depends only on rowHighlighted and
            // previousPosition.
            medicineNameContainerArr[position] = ((MedicineViewHolder) holder).mMedicineNameContainer;
            ((MedicineViewHolder) holder).mMedicineNameContainer.setBackgroundColor(ContextCompat.getColor(context,
                    rowHighlighted && position == previousPosition ? R.color.app_background_color : R.color.colorPureWhite));

            ((MedicineViewHolder) holder).mMedicineNameContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tapping the row that is already chosen just paints it highlighted again.
                    if (position == previousPosition) {
                        LinearLayout mMedicineNameContainer = (LinearLayout) medicineNameContainerArr[previousPosition].findViewById(R.id.medicineNameContainer);
                        mMedicineNameContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.app_background_color));
                        previousPosition = position;
                    } else {
                        LinearLayout mMedicineNameContainer;
                        // The old row's slot is null when no bound holder shows it, so there is no
                        // view to reset.
                        if (medicineNameContainerArr[previousPosition] != null) {
                            mMedicineNameContainer = (LinearLayout) medicineNameContainerArr[previousPosition].findViewById(R.id.medicineNameContainer);
                            mMedicineNameContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPureWhite));
                        }

                        // findViewById on the container returns the container itself, since a view
                        // matches its own id.
                        mMedicineNameContainer = (LinearLayout) medicineNameContainerArr[position].findViewById(R.id.medicineNameContainer);
                        mMedicineNameContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.app_background_color));
                        previousPosition = position;
                    }
                    // From here on, binding paints the row at previousPosition highlighted.
                    rowHighlighted = true;

                    // The cast requires the context to be ActivitySearchMedicineReminder; it runs
                    // before the save screen is started.
                    ActivitySearchMedicineReminder activitySearchMedicineReminder = (ActivitySearchMedicineReminder) context;
                    activitySearchMedicineReminder.onMedicineSet(medicineNameList.get(position));


                    Intent intentSaveReminder = new Intent(context, ActivitySaveReminder.class);
                    // The save screen receives a come-from marker and the chosen medicine name.
                    intentSaveReminder.putExtra("come_from", Utilities.COME_FROM_SEARCH_MEDICINE_REMINDER);
                    intentSaveReminder.putExtra("REMINDER_MEDICINE_NAME", medicineNameList.get(position));
                    context.startActivity(intentSaveReminder);

                    if(context instanceof ActivitySearchMedicineReminder){
                        ((ActivitySearchMedicineReminder)context).sendAnalytics(TAG, "Add Medicine Name", "User selected medicine name via taping on medicine name list");
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list, which addMedicineName can grow after construction.
        return medicineNameList.size();
    }

    /**
     * Holds the row's name text, the header container and the name container that gets recoloured
     * on selection.
     */
    class MedicineViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView mMedicineNameTxt;
        private LinearLayout mSuggestionsContainer, mMedicineNameContainer;

        public MedicineViewHolder(View itemView) {
            super(itemView);
            mMedicineNameTxt = (CustomTextView) itemView.findViewById(R.id.medicineNameTxt);
            mSuggestionsContainer = (LinearLayout) itemView.findViewById(R.id.suggestionsContainer);
            mMedicineNameContainer = (LinearLayout) itemView.findViewById(R.id.medicineNameContainer);
        }
    }

}
