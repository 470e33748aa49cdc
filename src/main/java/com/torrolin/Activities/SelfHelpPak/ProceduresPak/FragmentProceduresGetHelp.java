/*
 * Shows the medical specialties linked to a procedure as an animated expandable list and opens a
 * doctors list when a specialty is tapped. onCreateView inflates the layout and creates the
 * adapter. onActivityCreated then reads a ProcedureBriefModel from the fragment arguments and
 * copies specialty names and slugs into parallel lists. populateList turns those lists into group
 * items, attaches click, expand and collapse listeners, and opens the first group. The adapter
 * holds the same group list as the fragment, and the expand/collapse listeners swap arrow
 * drawables on those items, which getGroupView reads when it redraws.
 */
package com.torrolin.Activities.SelfHelpPak.ProceduresPak;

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
import com.torrolin.Models.SelfHelpModels.ProceduresModel.ProcedureBriefModel;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.Utils.expandableListViewLib.AnimatedExpandableListView;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentProceduresGetHelp extends Fragment {

    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private AnimatedExpandableListView listView_fragment_overView;
    private View mView;
    private MySharedPreferences mySharedPreferences;
    private int mHeight = 17;
    /**
     * Passed to the adapter by reference in populateList, so changes made here, such as the arrow
     * drawables set by the expand/collapse listeners, are what the adapter draws.
     */
    List<GroupItem> items = new ArrayList<GroupItem>();
    private ExampleAdapter adapter;

    private String TAG = "ProceduresGetHelp";

    //To Save Values
    private ArrayList<String> mSpecialtiesNameArrayList = new ArrayList<>();
    /**
     * Kept index-aligned with the specialty name list, so one child position in the specialties
     * group gives both the displayed name and the slug sent to the doctors list.
     */
    private ArrayList<String> mSpecialtiesSlugArrayList = new ArrayList<>();
    private ArrayList<String> mFacilityNameArrayList = new ArrayList<>();
    private ArrayList<String> mFacilitySlugArrayList = new ArrayList<>();

    /**
     * Counts only the content groups built in populateList, so it equals the index of the trailing
     * spacer group that is always appended after them; e.g. with specialties only it is 1 and the
     * spacer sits at position 1.
     */
    private int mTotalNumberOfGroups = 0;

    public FragmentProceduresGetHelp() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_conditions_get_help,
                container, false);
        listView_fragment_overView = (AnimatedExpandableListView) mView
                .findViewById(R.id.listView_fragment_get_help);
        // Built here because populateList, called later from onActivityCreated, hands this adapter
        // to the list view; Fragment calls onCreateView before onActivityCreated.
        adapter = new ExampleAdapter(getActivity());
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The model arrives under the "proceduresBriefData" key as a Parcelable; nothing is
            // built when the fragment has no arguments.
            ProcedureBriefModel mProcedureBriefBody = (ProcedureBriefModel) bundle.getParcelable("proceduresBriefData");

            // The lists and group counter are reset so a repeated onActivityCreated on the same
            // instance does not append duplicate groups or push the counter past the spacer's
            // index.
            mSpecialtiesNameArrayList.clear();
            mSpecialtiesSlugArrayList.clear();
            items.clear();
            mTotalNumberOfGroups = 0;

            // Any exception while reading the model, such as a null specialties list, stops the
            // copy silently, and the screen is built from whatever entries were copied before it.
            try {
                for (int i = 0; i < mProcedureBriefBody.getMedicalSpecialties().size(); i++) {
                    mSpecialtiesNameArrayList.add(mProcedureBriefBody.getMedicalSpecialties().get(i).getName());
                    mSpecialtiesSlugArrayList.add(mProcedureBriefBody.getMedicalSpecialties().get(i).getSlug());
                }
            } catch (Exception e) {

            }

            populateList();

            sendAnalytics(TAG, "Open FragmentProceduresGetHelp",
                    "User opens FragmentProceduresGetHelp");
        }
    }

    private void populateList() {


        // The specialties group gets id 1 and is added first, so whenever it exists it is at group
        // position 0, which the child click listener relies on.
        if (mSpecialtiesNameArrayList.size() > 0) {
            GroupItem item = new GroupItem();


            item.title = getResources().getString(R.string.specialities_string);

            item.imgResId = 0;
            item.imgResId1 = R.drawable.arrow_right;
            item.id = 1;

            // Counted here and in the facilities branch so mTotalNumberOfGroups matches the number
            // of real groups ahead of the spacer.
            mTotalNumberOfGroups++;

            for (int i = 0; i < mSpecialtiesNameArrayList.size(); i++) {
                ChildItem child = new ChildItem();
                child.title = new SpannableStringBuilder(mSpecialtiesNameArrayList.get(i));


                item.items.add(child);
            }

            items.add(item);
        }


        // The facilities group (id 2) is added only when the facility name list has entries, and
        // it always comes after the specialties group.
        if (mFacilityNameArrayList.size() > 0) {
            GroupItem item2 = new GroupItem();


            item2.title = getResources().getString(R.string.facilities_string);

            item2.imgResId = 1;
            item2.imgResId1 = R.drawable.arrow_right;
            item2.id = 2;

            mTotalNumberOfGroups++;

            for (int i = 0; i < mFacilityNameArrayList.size(); i++) {
                ChildItem child = new ChildItem();

                child.title = new SpannableStringBuilder(mFacilityNameArrayList.get(i));


                item2.items.add(child);
            }

            items.add(item2);
        }


        // A group with id 3, no title and no children is always appended last; getGroupView hides
        // its content, and the group click listener ignores taps on it.
        GroupItem item3 = new GroupItem();
        item3.id = 3;
        item3.mExpandableGroupHeight = 100;
        items.add(item3);


        // The adapter keeps the same list object, so the listeners below, which index items by
        // group position, act on exactly the groups the adapter shows.
        adapter.setData(items);
        listView_fragment_overView.setAdapter(adapter);
        listView_fragment_overView.setDividerHeight(0);


        listView_fragment_overView
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v,
                                                int groupPosition, int childPosition, long id) {

                        // Only taps in group 0 open the doctors list; every other child tap is
                        // consumed by returning true without doing anything.
                        if (groupPosition == 0) //For specialities.
                        {

                            mySharedPreferences = new MySharedPreferences(getActivity());
                            Intent intent = new Intent(getActivity(), ActivityDoctorsList.class);
                            Bundle bundle = new Bundle();
                            bundle.putString(Utilities.M_COME_FROM_FILTER, "normal");
                            // childPosition indexes the name and slug lists directly because the
                            // children of group 0 were created from the name list in the same
                            // order.
                            bundle.putString(Utilities.SPECIALITY_NAME, mSpecialtiesNameArrayList.get(childPosition));
                            bundle.putString(Utilities.SPECIALITY_SLUG, mSpecialtiesSlugArrayList.get(childPosition));
                            intent.putExtras(bundle);
                            startActivity(intent);

                            // The event text joins the specialty name with the "age" and "gender"
                            // values read from MySharedPreferences.
                            sendAnalytics(TAG, "Click Speciality", "User Clicked Speciality : "
                                    + mSpecialtiesNameArrayList.get(childPosition) + mySharedPreferences.getString("age") + " "
                                    + mySharedPreferences.getString("gender"));

                        } else {


                            return true;
                        }

                        return true;
                    }
                });

        listView_fragment_overView
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(final ExpandableListView parent, final View v,
                                                int groupPosition, final long id) {

                        // A tap on the spacer (position equal to mTotalNumberOfGroups) is consumed
                        // with no change. Any other tap first collapses every expanded group, so
                        // opening one group closes the others, then toggles the tapped group.
                        // Returning true in both branches stops the default expand behavior from
                        // also running.
                        if (groupPosition != mTotalNumberOfGroups) {
                            for (int i = 0; i < listView_fragment_overView.getCount(); i++) {
                                if (listView_fragment_overView.isGroupExpanded(i)) {
                                    listView_fragment_overView.collapseGroupWithAnimation(i);
                                }
                            }


                            if (listView_fragment_overView.isGroupExpanded(groupPosition)) {
                                listView_fragment_overView.collapseGroupWithAnimation(groupPosition);
                            } else {
                                listView_fragment_overView
                                        .expandGroupWithAnimation(groupPosition);
                            }

                            return true;
                        } else {
                            return true;
                        }
                    }
                });

        listView_fragment_overView
                .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    public void onGroupExpand(int groupPosition) {
                        // Only the item's field changes here; the new arrow shows when
                        // getGroupView next builds this group's row.
                        items.get(groupPosition).imgResId1 = R.drawable.down_arrow;
                    }
                });

        listView_fragment_overView
                .setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                    public void onGroupCollapse(int groupPosition) {
                        items.get(groupPosition).imgResId1 = R.drawable.arrow_right;
                    }
                });

        // Opens the first group as soon as the list is built; when there are no specialties, group
        // 0 is a facilities group or the spacer.
        listView_fragment_overView.expandGroupWithAnimation(0);
    }

    private static class GroupHolder {
        TextView title;
        ImageView img;
        ImageView img1;
        RelativeLayout mExpandableGroupHeightRelativeLayout;
        RelativeLayout mExpandableRelativeLayout;
    }

    private static class ChildHolder {
        TextView title;
    }

    /**
     * imgResId is the left icon and imgResId1 is the arrow swapped by the expand/collapse
     * listeners. id marks the kind of group: 1 for specialties, 2 for facilities, 3 for the
     * spacer.
     */
    private static class GroupItem {
        String title;
        int imgResId;
        int imgResId1;
        int mExpandableBackgroundId;
        int id;
        int mExpandableGroupHeight;

        List<ChildItem> items = new ArrayList<ChildItem>();
    }

    private static class ChildItem {

        Spannable title;
    }

    /**
     * Serves the groups and children that setData supplies, and the view builders below render
     * them through AnimatedExpandableListView.
     */
    private class ExampleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        private LayoutInflater inflater;

        private List<GroupItem> items;

        public ExampleAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Stores the reference without copying, so it must be called before the adapter is
         * attached to the list; the getters below fail on a null list.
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
            return childPosition;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition,
                                     boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder;
            ChildItem item = getChild(groupPosition, childPosition);
            holder = new ChildHolder();
            // A new row is inflated on every call and the passed convertView is not reused, so
            // each row gets a fresh holder.
            convertView = inflater.inflate(
                    R.layout.expandable_list_child_view_get_help, parent, false);

            holder.title = (TextView) convertView
                    .findViewById(R.id.textTitle);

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

        /**
         * Builds a new row for each group from the group's title, icon, arrow and background. The
         * row for the id-3 spacer keeps its space in the list while its groupParent content is
         * invisible.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupHolder holder;
            GroupItem item = getGroup(groupPosition);

            int idGroup = item.id;
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.group_item,
                    parent, false);

            holder.title = (TextView) convertView
                    .findViewById(R.id.textTitle);
            holder.img = (ImageView) convertView
                    .findViewById(R.id.groupImage);

            holder.img1 = (ImageView) convertView
                    .findViewById(R.id.groupImage1);

            holder.mExpandableRelativeLayout = (RelativeLayout) convertView
                    .findViewById(R.id.grouplinear);

            holder.mExpandableGroupHeightRelativeLayout = (RelativeLayout) convertView
                    .findViewById(R.id.groupParent);


            convertView.setTag(holder);

            holder.title.setText(item.title);
            holder.img.setImageResource(item.imgResId);
            holder.img1.setImageResource(item.imgResId1);
            holder.mExpandableRelativeLayout.setBackgroundResource(item.mExpandableBackgroundId);

            mHeight = holder.mExpandableRelativeLayout.getHeight();


            // The check uses the item's id rather than its position, because the spacer's position
            // shifts with the number of content groups.
            if (idGroup == 3) {
                holder.mExpandableGroupHeightRelativeLayout.setVisibility(View.INVISIBLE);
            }


            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    //To send Analytics To firebase
    private void sendAnalytics(String mContentType, String mItemName, String mDescription) {
        // A new cached thread pool is created on each call and runs the Runnable built by
        // FirebaseAnalyticsHelper off the calling thread. The first argument is sent as the item
        // name, the second as the item category, and the content type is fixed to the fragment's
        // name.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(getActivity())
                .setItemName(mContentType)
                .setItemCotegory(mItemName)
                .setContentType("FragmentProceduresGetHelp")
                .setContentDescription(mDescription)
                .setCustomEvent("Procedures");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

}
