/*
 * Turns a condition's brief model into an expandable "get help" list. The medical specialties and
 * facility categories are copied into parallel name and slug lists. From them the fragment builds
 * up to two titled groups plus one blank trailing group, and binds them through the inner adapter
 * to an AnimatedExpandableListView. Tapping a child of the specialities group opens the doctors
 * list for that speciality. Group taps collapse expanded groups before toggling the tapped one,
 * and the expand and collapse listeners change the arrow drawable in the list the adapter reads
 * from. Analytics events run on an executor.
 */
package com.torrolin.Activities.SelfHelpPak.ConditionsPak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ActivityDoctorsList;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.SelfHelpModels.SymptomsModel.symptomsBriefModels.SymptomBriefModel;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.Utils.expandableListViewLib.AnimatedExpandableListView;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentConditionsGetHelp extends Fragment {

    /**
     * Replaced by a new cached thread pool on every sendAnalytics call, so it only ever refers to
     * the latest pool.
     */
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    private AnimatedExpandableListView listView_fragment_overView;
    private ExampleAdapter adapter;
    private View mView;
    private int mHeight = 17;
    /**
     * The adapter receives this same list object through setData, so the listeners' changes to
     * imgResId1 are what the adapter reads when it next draws a group.
     */
    List<GroupItem> items = new ArrayList<>();
    private String TAG = FragmentConditionsGetHelp.class.getSimpleName();
    /**
     * Parallel with mSpecialtiesSlugArrayList, index for index: the child position in the
     * specialities group selects the name and the slug from both lists.
     */
    private ArrayList<String> mSpecialtiesNameArrayList = new ArrayList<>();
    private ArrayList<String> mSpecialtiesSlugArrayList = new ArrayList<>();
    /**
     * Parallel with mFacilitySlugArrayList in the same way, though only the names are read in the
     * shown code.
     */
    private ArrayList<String> mFacilityNameArrayList = new ArrayList<>();
    private ArrayList<String> mFacilitySlugArrayList = new ArrayList<>();
    /**
     * Counts the titled groups, 0 to 2, which is also the position of the blank trailing group
     * that populateList appends last.
     */
    private int mTotalNumberOfGroups = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_conditions_get_help, container, false);
        listView_fragment_overView = (AnimatedExpandableListView) mView.findViewById(R.id.listView_fragment_get_help);
        // Created without data; populateList calls setData before handing the adapter to the list
        // view.
        adapter = new ExampleAdapter(getActivity());
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // The "conditionBriefBody" argument carries the parcelled SymptomBriefModel whose
            // specialties and facility categories fill the lists.
            SymptomBriefModel mSymptomBriefBody = bundle.getParcelable("conditionBriefBody");
            // All lists and the group counter are reset first, so running this again on the same
            // instance rebuilds the groups instead of appending duplicates.
            mSpecialtiesNameArrayList.clear();
            mSpecialtiesSlugArrayList.clear();
            mFacilityNameArrayList.clear();
            mFacilitySlugArrayList.clear();
            items.clear();
            mTotalNumberOfGroups = 0;
            // If the model or its specialties list is null, the exception is swallowed and the
            // loop stops. The specialities group is then simply left out.
            try {
                for (int i = 0; i < mSymptomBriefBody.getMedicalSpecialties().size(); i++) {
                    mSpecialtiesNameArrayList.add(mSymptomBriefBody.getMedicalSpecialties().get(i).getName());
                    mSpecialtiesSlugArrayList.add(mSymptomBriefBody.getMedicalSpecialties().get(i).getSlug());
                }
            } catch (Exception e) {
            }
            try {

                for (int i = 0; i < mSymptomBriefBody.getMedicalFacilityCategories().size(); i++) {
                    mFacilityNameArrayList.add(mSymptomBriefBody.getMedicalFacilityCategories().get(i).getName());
                    mFacilitySlugArrayList.add(mSymptomBriefBody.getMedicalFacilityCategories().get(i).getSlug());
                }
            } catch (Exception e) {
            }

            // Runs only when arguments exist; without them no adapter is set and the list stays
            // empty.
            populateList();
        }

        sendAnalytics(TAG, "Opens FragmentConditionsGetHelp", "User has opened FragmentConditionsGetHelp");
    }

    private void populateList() {

        // A group is added only when it has entries. So the specialities group, when present, is
        // always at position 0, and the facilities group sits at position 0 or 1.
        if (mSpecialtiesNameArrayList.size() > 0) {
            GroupItem level1 = new GroupItem();
            level1.title = getResources().getString(R.string.specialities_string);
            level1.imgResId = 0;
            level1.imgResId1 = R.drawable.arrow_right;
            // The id marks the group's kind regardless of its position: 1 for specialities, 2 for
            // facilities, 3 for the blank trailer.
            level1.id = 1;

            mTotalNumberOfGroups++;

            /** SPECIALITIES **/
            ChildItem child = null;
            for (int i = 0; i < mSpecialtiesNameArrayList.size(); i++) {
                child = new ChildItem();
                child.title = new SpannableStringBuilder(mSpecialtiesNameArrayList.get(i));
                level1.items.add(child);
            }
            items.add(level1);
        }
        /** Facility **/
        if (mFacilityNameArrayList.size() > 0) {
            GroupItem level2 = new GroupItem();
            level2.title = getResources().getString(R.string.facilities_string);
            level2.imgResId = 0;
            level2.imgResId1 = R.drawable.arrow_right;
            level2.id = 2;
            mTotalNumberOfGroups++;
            for (int i = 0; i < mFacilityNameArrayList.size(); i++) {
                ChildItem child = new ChildItem();
                child.title = new SpannableStringBuilder(mFacilityNameArrayList.get(i));
                level2.items.add(child);
            }
            items.add(level2);
        }

        // The trailing group has no title and no children; getGroupView hides its layout, and
        // group clicks at its position are ignored.
        GroupItem level3 = new GroupItem();
        level3.id = 3;
        level3.mExpandableGroupHeight = 100;
        items.add(level3);

        adapter.setData(items);
        // setData must come before this call so the adapter already holds items when the list
        // first queries it.
        listView_fragment_overView.setAdapter(adapter);
        listView_fragment_overView.setDividerHeight(0);


        listView_fragment_overView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Only the specialities group opens the doctors list
                if (groupPosition == 0 && items.get(groupPosition).id == 1) {
                    MySharedPreferences mySharedPreferences = new MySharedPreferences(getActivity());
                    Intent mIntent = new Intent(getActivity(), ActivityDoctorsList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(Utilities.M_COME_FROM_FILTER, "normal");
                    // childPosition indexes the parallel name and slug lists, which were filled in
                    // the same order as the group's children.
                    bundle.putString(Utilities.SPECIALITY_NAME, mSpecialtiesNameArrayList.get(childPosition));
                    bundle.putString(Utilities.SPECIALITY_SLUG, mSpecialtiesSlugArrayList.get(childPosition));
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                    sendAnalytics(TAG, "Click Speciality", "User Clicked Speciality : " + mSpecialtiesNameArrayList.get(childPosition) + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
                }


                // Returning true marks every child click as handled, including the ones that do
                // nothing.
                return true;
            }
        });

        listView_fragment_overView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // With both groups present, positions 0 and 1 are titled and the blank group is at
                // 2, which equals mTotalNumberOfGroups, so taps on it change nothing.
                if (groupPosition != mTotalNumberOfGroups) {
                    for (int i = 0; i < listView_fragment_overView.getCount(); i++) {
                        if (listView_fragment_overView.isGroupExpanded(i)) {
                            listView_fragment_overView.collapseGroupWithAnimation(i);
                        }
                    }

                    // The expanded state is checked only after the loop has collapsed expanded
                    // groups, and the result decides whether the tapped group expands or
                    // collapses.
                    if (listView_fragment_overView.isGroupExpanded(groupPosition)) {

                        listView_fragment_overView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        listView_fragment_overView.expandGroupWithAnimation(groupPosition);
                    }
                }
                // Returning true stops the default expand and collapse handling, so only the
                // animated calls above change group state.
                return true;
            }
        });


        listView_fragment_overView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Only the model field changes here; the arrow image updates when the adapter next
                // builds that group's view.
                items.get(groupPosition).imgResId1 = R.drawable.down_arrow;
            }
        });

        listView_fragment_overView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                items.get(groupPosition).imgResId1 = R.drawable.arrow_right;
            }
        });

        // Opens whatever group is at position 0. When both lists are empty that is the blank
        // group, which has no children.
        listView_fragment_overView.expandGroupWithAnimation(0);
    }


    /**
     * Holds one group's title, drawables and children; imgResId1 is the arrow swapped by the
     * expand and collapse listeners.
     */
    private static class GroupItem {
        String title;
        int imgResId;
        int imgResId1;
        int mExpandableBackgroundId;
        int id;
        int mExpandableGroupHeight;
        List<ChildItem> items = new ArrayList<>();

    }

    private static class ChildItem {
        Spannable title;
    }

    private static class ChildHolder {
        TextView title;
    }

    private static class GroupHolder {
        TextView title;
        ImageView img;
        ImageView img1;
        RelativeLayout mExpandableRelativeLayout;
        RelativeLayout mExpandableGroupHeightRelativeLayout;
    }

    /**
     * Adapter for our list of {@link GroupItem}s.
     */
    private class ExampleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        private LayoutInflater inflater;

        private List<GroupItem> items;

        public ExampleAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the caller's list reference, so changes made to that list later are seen by the
         * adapter.
         */
        public void setData(List<GroupItem> items) {
            this.items = items;
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).items.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Positions double as ids, and hasStableIds reports them as stable.
            return childPosition;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ChildItem item = getChild(groupPosition, childPosition);
            ChildHolder holder = new ChildHolder();
            // A fresh child view is inflated on every call, so convertView is never reused.
            convertView = inflater.inflate(R.layout.expandable_list_child_view_get_help, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.textTitle);
            convertView.setTag(holder);

            if (groupPosition == 2) {
                holder.title.setText(item.title);
            } else {
                holder.title.setText(item.title);
            }


            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return items.get(groupPosition).items.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final GroupItem item = getGroup(groupPosition);
            int id = item.id;

            GroupHolder holder = new GroupHolder();
            // Like the child views, group views are inflated fresh each time and then filled from
            // the GroupItem.
            convertView = inflater.inflate(R.layout.group_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.textTitle);
            holder.img = (ImageView) convertView.findViewById(R.id.groupImage);
            holder.img1 = (ImageView) convertView.findViewById(R.id.groupImage1);
            holder.mExpandableRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.grouplinear);
            holder.mExpandableGroupHeightRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.groupParent);
            convertView.setTag(holder);

            holder.title.setText(item.title);
            holder.img.setImageResource(item.imgResId);
            holder.img1.setImageResource(item.imgResId1);
            holder.mExpandableRelativeLayout.setBackgroundResource(item.mExpandableBackgroundId);
            mHeight = holder.mExpandableRelativeLayout.getHeight();

            // INVISIBLE hides the blank group's content but still takes up layout space.
            if (id == 3) {
                holder.mExpandableGroupHeightRelativeLayout.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

    }

    /**
     * Builds a FirebaseAnalyticsHelper runnable carrying the item name, category, description,
     * this class name as content type and the "Conditions" custom event, then runs it on a new
     * cached thread pool.
     */
    private void sendAnalytics(String itemName, String itemCotegory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(getActivity())
                .setItemName(itemName)
                .setItemCotegory(itemCotegory)
                .setContentType(FragmentConditionsGetHelp.class.getSimpleName())
                .setContentDescription(contentDescription)
                .setCustomEvent("Conditions");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
