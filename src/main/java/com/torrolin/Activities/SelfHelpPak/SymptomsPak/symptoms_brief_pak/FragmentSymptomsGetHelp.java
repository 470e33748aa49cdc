/*
 * Shows the help options for one symptom as an animated expandable list. onActivityCreated reads a
 * SymptomBriefModel from the fragment arguments and copies specialty and facility names and slugs
 * into parallel lists. populateList then turns these into up to two groups plus a trailing
 * childless group and binds them to the adapter. Tapping a specialty child opens
 * ActivityDoctorsList with that specialty's name and slug. Opening the screen and each specialty
 * tap are logged through FirebaseAnalyticsHelper on a background executor. onCreateView must run
 * first, because it creates the list view and the adapter that populateList uses.
 */
package com.torrolin.Activities.SelfHelpPak.SymptomsPak.symptoms_brief_pak;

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
import com.torrolin.Utils.expandableListViewLib.AnimatedExpandableListView;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentSymptomsGetHelp extends Fragment {
    private View mView;
    private AnimatedExpandableListView listView_fragment_overView;
    private ExampleAdapter adapter;
    /**
     * Starts at 17 and is overwritten each time getGroupView builds a group row.
     */
    private int mHeight = 17;
    /**
     * The adapter receives this same list through setData, not a copy. The expand and collapse
     * listeners change arrow icons on these objects, and the adapter reads them when it next
     * builds a group row.
     */
    List<GroupItem> items = new ArrayList<GroupItem>();
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private String TAG = "symptomsGetHelp";
    /**
     * Name and slug lists are parallel: index j of a name list and index j of the matching slug
     * list come from the same model entry. A child's position in its group is also its index here.
     */
    private ArrayList<String> mSpecialtiesNameArrayList = new ArrayList<>();
    private ArrayList<String> mSpecialtiesSlugArrayList = new ArrayList<>();
    private ArrayList<String> mFacilityNameArrayList = new ArrayList<>();
    private ArrayList<String> mFacilitySlugArrayList = new ArrayList<>();
    /**
     * Counts the groups that have content, so 0, 1 or 2. The trailing group is always appended
     * after them, so its position equals this count. For example, with only facilities the count
     * is 1 and the trailing group sits at position 1.
     */
    private int mTotalNumberOfGroups = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_symptoms_get_help, container, false);
        listView_fragment_overView = (AnimatedExpandableListView) mView.findViewById(R.id.listView_fragment_get_help);
        adapter = new ExampleAdapter(getActivity());
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key must match the one the caller used when it put the parcelable into the
            // arguments.
            SymptomBriefModel mSymptomBriefBody = bundle.getParcelable("symtomBriefBody");
            // Everything is cleared before refilling, so a repeat call rebuilds the list instead
            // of appending duplicates.
            mSpecialtiesNameArrayList.clear();
            mSpecialtiesSlugArrayList.clear();
            mFacilityNameArrayList.clear();
            mFacilitySlugArrayList.clear();
            items.clear();
            mTotalNumberOfGroups = 0;
            // Any exception, such as a null model or a null specialties list, silently ends the
            // copy. Entries copied before it stay, and an empty result means no Specialities group
            // is built.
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

            populateList();
        }
        // Sent whether or not arguments were present.
        sendAnalytics(TAG, "Open FragmentSymptomsGetHelp", "User opens FragmentSymptomsGetHelp");
    }

    /**
     * Group ids are fixed (1 Specialities, 2 Facilities, 3 trailing), but positions shift. If
     * there are no specialties, Facilities is at position 0 and the trailing group at 1.
     */
    private void populateList() {
        if (mSpecialtiesNameArrayList.size() > 0) {
            GroupItem sampleGroup = new GroupItem();
            sampleGroup.title = getResources().getString(R.string.specialities_string);
            sampleGroup.imgResId = 0;
            sampleGroup.imgResId1 = R.drawable.arrow_right;
            sampleGroup.id = 1;
            mTotalNumberOfGroups++;

            for (int j = 0; j < mSpecialtiesNameArrayList.size(); j++) {
                ChildItem ci = new ChildItem();
                // Children are added in list order, so childPosition later indexes straight back
                // into the name and slug lists.
                ci.title = new SpannableStringBuilder(mSpecialtiesNameArrayList.get(j));
                sampleGroup.items.add(ci);
            }

            items.add(sampleGroup);
        }

        if (mFacilityNameArrayList.size() > 0) {
            GroupItem sampleGroup1 = new GroupItem();
            sampleGroup1.title = getResources().getString(R.string.facilities_string);
            sampleGroup1.imgResId = 0;
            sampleGroup1.imgResId1 = R.drawable.arrow_right;
            sampleGroup1.id = 2;
            mTotalNumberOfGroups++;

            for (int j = 0; j < mFacilityNameArrayList.size(); j++) {
                ChildItem ci = new ChildItem();
                ci.title = new SpannableStringBuilder(mFacilityNameArrayList.get(j));
                sampleGroup1.items.add(ci);
            }

            items.add(sampleGroup1);
        }

        // Trailing group without children; its header is hidden in getGroupView
        GroupItem sampleGroup2 = new GroupItem();
        sampleGroup2.id = 3;
        sampleGroup2.mExpandableGroupHeight = 100;
        items.add(sampleGroup2);

        // The adapter must have its data before it is attached, because it reads items on every
        // group and child query.
        adapter.setData(items);
        listView_fragment_overView.setAdapter(adapter);
        listView_fragment_overView.setDividerHeight(0);
        listView_fragment_overView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Only acts when position 0 holds the Specialities group (id 1). Taps on facility
                // children fall through with no action. Returning true marks the click as handled
                // either way.
                if (groupPosition == 0 && items.get(groupPosition).id == 1) {
                    Intent intent = new Intent(getActivity(), ActivityDoctorsList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(Utilities.M_COME_FROM_FILTER, "normal");
                    // The destination receives the same specialty's name and slug by sharing
                    // childPosition across the parallel lists.
                    bundle.putString(Utilities.SPECIALITY_NAME, mSpecialtiesNameArrayList.get(childPosition));
                    bundle.putString(Utilities.SPECIALITY_SLUG, mSpecialtiesSlugArrayList.get(childPosition));
                    intent.putExtras(bundle);
                    startActivity(intent);
                    sendAnalytics(TAG, "User Clicked Speciality", "User Clicked Speciality : " + mSpecialtiesNameArrayList.get(childPosition));
                }
                return true;
            }

        });

        listView_fragment_overView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Ignores taps on the trailing group, whose position always equals
                // mTotalNumberOfGroups.
                if (groupPosition != mTotalNumberOfGroups) {
                    // The bound is the list's flat row count, which includes every group header
                    // plus any visible child rows, so it covers every group index. Expanded groups
                    // are collapsed before the tapped one is handled.
                    for (int i = 0; i < listView_fragment_overView.getCount(); i++) {
                        if (listView_fragment_overView.isGroupExpanded(i)) {
                            listView_fragment_overView.collapseGroupWithAnimation(i);
                        }
                    }
                    if (listView_fragment_overView.isGroupExpanded(groupPosition)) {
                        listView_fragment_overView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        listView_fragment_overView.expandGroupWithAnimation(groupPosition);
                    }
                }
                // Returning true stops ExpandableListView from running its own expand or collapse
                // toggle on top of the animated one.
                return true;
            }
        });

        listView_fragment_overView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Only the model changes here; the arrow updates when the adapter next builds this
                // group's row.
                items.get(groupPosition).imgResId1 = R.drawable.down_arrow;
            }
        });

        listView_fragment_overView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                items.get(groupPosition).imgResId1 = R.drawable.arrow_right;
            }
        });

        // Opens whichever group is first. If there are neither specialties nor facilities, that is
        // the trailing group, which has no children.
        listView_fragment_overView.expandGroupWithAnimation(0);

    }

    private static class GroupItem {
        String title;
        int imgResId;
        int imgResId1;
        int id;
        int mExpandableGroupHeight;
        int mExpandableBackgroundId;
        List<ChildItem> items = new ArrayList<ChildItem>();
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
     * Builds rows straight from the shared GroupItem list. Ids are simply positions.
     */
    private class ExampleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

        private LayoutInflater inflater;

        private List<GroupItem> items;

        public ExampleAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }

        public void setData(List<GroupItem> items) {
            this.items = items;
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).items.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                     View convertView, ViewGroup parent) {
            ChildItem item = getChild(groupPosition, childPosition);
            ChildHolder holder;
            // Inflates a new row on every call and ignores convertView, so no recycled view
            // carries over old text.
            convertView = inflater.inflate(R.layout.expandable_list_child_view_get_help, parent, false);
            holder = new ChildHolder();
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            GroupItem item = getGroup(groupPosition);
            int id = item.id;
            GroupHolder holder;
            // Like child rows, each group row is inflated fresh, and the holder is stored only as
            // the view's tag.
            convertView = inflater.inflate(R.layout.group_item, parent, false);
            holder = new GroupHolder();
            holder.title = (TextView) convertView.findViewById(R.id.textTitle);
            holder.img = (ImageView) convertView.findViewById(R.id.groupImage);
            holder.img1 = (ImageView) convertView.findViewById(R.id.groupImage1);
            holder.mExpandableRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.grouplinear);

            holder.mExpandableGroupHeightRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.groupParent);
            convertView.setTag(holder);

            holder.title.setText(item.title);
            holder.img.setImageResource(item.imgResId);
            holder.img1.setImageResource(item.imgResId1);
            // No group built in populateList sets mExpandableBackgroundId, so it stays 0.
            // View.setBackgroundResource treats 0 as removing the background.
            holder.mExpandableRelativeLayout.setBackgroundResource(item.mExpandableBackgroundId);
            mHeight = holder.mExpandableRelativeLayout.getHeight();
            // The trailing group's header uses INVISIBLE rather than GONE, so it keeps its layout
            // space as blank room at the end of the list.
            if (id == 3) {
                holder.mExpandableGroupHeightRelativeLayout.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, and the group list is only rebuilt in populateList before it is
            // bound.
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }
    }

    /**
     * Each call creates a new cached thread pool and builder and replaces the previous ones in the
     * fields. The Runnable returned by build() is run there, so the UI thread does not wait for
     * it.
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(getActivity())
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("FragmentSymptomsGetHelp")
                .setContentDescription(contentDescription)
                .setCustomEvent("Symptoms");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
