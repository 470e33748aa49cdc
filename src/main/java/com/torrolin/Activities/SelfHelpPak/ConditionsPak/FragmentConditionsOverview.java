/*
 * Shows one medical condition as an animated expandable list with five groups: description,
 * symptoms, tests, treatment and an invisible trailing spacer row. onCreateView inflates the
 * layout, reads the three section headings, creates the adapter and sends an analytics event.
 * onActivityCreated then reads the parcelable from the arguments, builds one styled text from the
 * workup, test names and specialist names, and calls populateList. populateList fills the shared
 * items list, attaches the adapter and the click, expand and collapse listeners, and opens the
 * first group. The adapter holds the same list object as the fragment, so icon changes made by the
 * listeners show up when rows are redrawn.
 */
package com.torrolin.Activities.SelfHelpPak.ConditionsPak;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrolin.Models.SelfHelpModels.SymptomsModel.symptomsBriefModels.SymptomBriefModel;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.Utils.expandableListViewLib.AnimatedExpandableListView;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentConditionsOverview extends Fragment {
    /**
     * Created in onCreateView and given its data in populateList, so onCreateView must have run
     * before onActivityCreated reaches populateList.
     */
    private ExampleAdapter adapter;
    private String mConditionDescription;
    private String mConditionSymptoms;
    private String mWorkUpString;
    private String mConditionsTreatment;
    /**
     * Starts at 17 and is overwritten by getGroupView with the height read from each freshly
     * inflated group background layout.
     */
    private int mHeight = 17;
    private MySharedPreferences mySharedPreferences;
    /**
     * The same list object is handed to the adapter by setData, so writes from the expand and
     * collapse listeners are seen by the adapter without copying.
     */
    List<FragmentConditionsOverview.GroupItem> items = new ArrayList<>();
    private String TAG = "FragmentConditionsOverview";
    private ExecutorService executorService;
    private AnimatedExpandableListView listView_fragment_overView;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private View mView;
    private String mSpecialistsHead = "";
    private String mTestsHead = "";
    private String mWorkupHead = "";
    private String mTestStringWithBullets = "";
    private String mSpecialistsStringWithBullets = "";
    /**
     * Child text of the tests group; populateList stores this builder itself in the child item, so
     * its colour and bold spans reach the TextView.
     */
    private SpannableStringBuilder mTestGroupStringSpannableBuilder = new SpannableStringBuilder();
    private ArrayList<String> mSpecialistsArrayList = new ArrayList<>();
    /**
     * Offset where the next span starts; after each append it moves to the builder's length so
     * each span covers only the text just added. For example, a 6-character heading gets spans 0
     * to 6, and a following "\n\nabc\n\n" body gets its black span from 6 to 13.
     */
    private int mStartIndex = 0;
    private ArrayList<String> mTestArrayList = new ArrayList<>();

    public FragmentConditionsOverview() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_conditions_overview, container, false);

        // Used here only to read the stored age and gender for the analytics description.
        mySharedPreferences = new MySharedPreferences(getActivity());
        mSpecialistsHead = getString(R.string.test_sub_heading_specialists_string);
        mTestsHead = getString(R.string.test_head_string);
        mWorkupHead = getString(R.string.workup_head_string);

        //Linking the controls
        listView_fragment_overView = (AnimatedExpandableListView) mView.findViewById(R.id.listView_fragment_overview);

        adapter = new ExampleAdapter(getActivity());

        // The description ends with the stored age and gender separated by a space.
        sendAnalytics(TAG, "Opens FragmentConditionsOverview", "User has opened FragmentConditionsOverview " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
        return mView;
    }

    /**
     * Runs after onCreateView, so the list view and adapter already exist when populateList uses
     * them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle overviewBundle = getArguments();
        // Without arguments nothing is read and no adapter is attached, so the list stays empty.
        if (overviewBundle != null) {
            SymptomBriefModel mSymptomBriefBody = overviewBundle.getParcelable("conditionBriefBody");
            mConditionDescription = mSymptomBriefBody.getDescription();
            mConditionSymptoms = mSymptomBriefBody.getSymptoms();
            mWorkUpString = mSymptomBriefBody.getWorkup();
            mConditionsTreatment = mSymptomBriefBody.getTreatment();
            // These fields live as long as the fragment instance, so they are reset before
            // rebuilding; otherwise a second pass would repeat tests and specialists and append to
            // the old styled text.
            mTestArrayList.clear();
            mSpecialistsArrayList.clear();
            mTestStringWithBullets = "";
            mSpecialistsStringWithBullets = "";
            mTestGroupStringSpannableBuilder = new SpannableStringBuilder();
            mStartIndex = 0;

            //Getting the tests
            try {
                for (int i = 0; i < mSymptomBriefBody.getMedicalTests().size(); ++i) {
                    mTestArrayList.add(mSymptomBriefBody.getMedicalTests().get(i).getName());
                }
            } catch (Exception e) {
            }

            //Getting the specialists
            try {
                for (int i = 0; i < mSymptomBriefBody.getMedicalSpecialties().size(); ++i) {
                    mSpecialistsArrayList.add(mSymptomBriefBody.getMedicalSpecialties().get(i).getName());
                }
            } catch (Exception e) {
            }

            // Each name is followed by a newline, so ["CBC", "MRI"] becomes "CBC\nMRI\n".
            if (mTestArrayList.size() > 0) {
                for (int i = 0; i < mTestArrayList.size(); ++i) {
                    mTestStringWithBullets += mTestArrayList.get(i) + "\n";
                }
            }

            if (mSpecialistsArrayList.size() > 0) {
                for (int i = 0; i < mSpecialistsArrayList.size(); ++i) {
                    mSpecialistsStringWithBullets += mSpecialistsArrayList.get(i) + "\n";
                }
            }

            // Each section is added only when its text is non-empty, in the order workup, tests,
            // specialists, as a blue bold heading followed by a black body.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later at a span's end from taking on
            // that span, so each part keeps its own colour.
            if (mWorkUpString.length() > 0) {
                mTestGroupStringSpannableBuilder.append(mWorkupHead);
                mTestGroupStringSpannableBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.blue_color)), mStartIndex, mTestGroupStringSpannableBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTestGroupStringSpannableBuilder.setSpan(new StyleSpan(Typeface.BOLD), mStartIndex, mTestGroupStringSpannableBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mStartIndex = mTestGroupStringSpannableBuilder.length();

                // The workup body gets two newlines before and after it. The tests body ends with
                // the last name's newline plus one more, and the specialists body gets none after
                // it. With workup "W", tests ["CBC"] and no specialists the text is workupHead +
                // "\n\nW\n\n" + testsHead + "\n\nCBC\n\n".
                mWorkUpString = "\n\n" + mWorkUpString + "\n\n";
                mTestGroupStringSpannableBuilder.append(mWorkUpString);
                mTestGroupStringSpannableBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), mStartIndex, mTestGroupStringSpannableBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mStartIndex = mTestGroupStringSpannableBuilder.length();
            }

            if (mTestStringWithBullets.length() > 0) {
                mTestGroupStringSpannableBuilder.append(mTestsHead);
                mTestGroupStringSpannableBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.blue_color)), mStartIndex, mTestGroupStringSpannableBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTestGroupStringSpannableBuilder.setSpan(new StyleSpan(Typeface.BOLD), mStartIndex, mTestGroupStringSpannableBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mStartIndex = mTestGroupStringSpannableBuilder.length();

                mTestStringWithBullets = "\n\n" + mTestStringWithBullets + "\n";
                mTestGroupStringSpannableBuilder.append(mTestStringWithBullets);
                mTestGroupStringSpannableBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), mStartIndex, mTestGroupStringSpannableBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mStartIndex = mTestGroupStringSpannableBuilder.length();
            }

            if (mSpecialistsStringWithBullets.length() > 0) {
                mTestGroupStringSpannableBuilder.append(mSpecialistsHead);
                mTestGroupStringSpannableBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.blue_color)), mStartIndex, mTestGroupStringSpannableBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTestGroupStringSpannableBuilder.setSpan(new StyleSpan(Typeface.BOLD), mStartIndex, mTestGroupStringSpannableBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mStartIndex = mTestGroupStringSpannableBuilder.length();

                mSpecialistsStringWithBullets = "\n\n" + mSpecialistsStringWithBullets;
                mTestGroupStringSpannableBuilder.append(mSpecialistsStringWithBullets);
                mTestGroupStringSpannableBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), mStartIndex, mTestGroupStringSpannableBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mStartIndex = mTestGroupStringSpannableBuilder.length();
            }

            populateList();
        }
    }

    /**
     * Builds the groups in a fixed order with ids 1 to 5 at positions 0 to 4; the click handler
     * relies on the spacer being at position 4.
     */
    private void populateList() {
        items.clear();
        FragmentConditionsOverview.GroupItem item3 = new FragmentConditionsOverview.GroupItem();
        item3.title = getResources().getString(R.string.description_string);
        // The left image id is 0 for every group, and imgResId1 holds the arrow that the expand
        // and collapse listeners swap.
        item3.imgResId = 0;
        item3.imgResId1 = R.drawable.arrow_right;
        item3.id = 1;

        FragmentConditionsOverview.ChildItem child3 = new ChildItem();
        child3.title = new SpannableStringBuilder(mConditionDescription);
        item3.items.add(child3);
        items.add(item3);

        FragmentConditionsOverview.GroupItem item = new FragmentConditionsOverview.GroupItem();
        item.title = getResources().getString(R.string.symptoms_string_brief);
        item.imgResId = 0;
        item.imgResId1 = R.drawable.arrow_right;
        item.id = 2;

        FragmentConditionsOverview.ChildItem child = new FragmentConditionsOverview.ChildItem();
        child.title = new SpannableStringBuilder(mConditionSymptoms);
        item.items.add(child);
        items.add(item);

        FragmentConditionsOverview.GroupItem item4 = new FragmentConditionsOverview.GroupItem();
        item4.title = getResources().getString(R.string.test_string);
        item4.imgResId = 0;
        item4.imgResId1 = R.drawable.arrow_right;
        item4.id = 3;

        FragmentConditionsOverview.ChildItem child4 = new ChildItem();
        // The tests child uses the builder assembled in onActivityCreated, not a new builder from
        // a plain string like the other children.
        child4.title = mTestGroupStringSpannableBuilder;
        item4.items.add(child4);
        items.add(item4);

        FragmentConditionsOverview.GroupItem item2 = new FragmentConditionsOverview.GroupItem();
        item2.title = getResources().getString(R.string.Treatment_string);
        // imgResId is left at its default of 0 here, the same value the other groups set
        // explicitly.
        item2.imgResId1 = R.drawable.arrow_right;
        item2.id = 4;

        FragmentConditionsOverview.ChildItem child2 = new FragmentConditionsOverview.ChildItem();
        child2.title = new SpannableStringBuilder(mConditionsTreatment);
        item2.items.add(child2);
        items.add(item2);

        //Edge case
        FragmentConditionsOverview.GroupItem item5 = new FragmentConditionsOverview.GroupItem();
        // The spacer has no title and no children; id 5 makes getGroupView hide its content,
        // leaving an empty row after the treatment group.
        item5.id = 5;
        item5.mExpandableGroupHeight = 100;
        items.add(item5);

        adapter.setData(items);
        listView_fragment_overView.setAdapter(adapter);
        listView_fragment_overView.setDividerHeight(0);


        // Clicks on the spacer at position 4 do nothing. Any other click first collapses every
        // group reported expanded, then expands the clicked group or collapses it depending on
        // whether it is still reported expanded. Returning true consumes the click, so the list's
        // default toggling does not also run.
        listView_fragment_overView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                //Add this condition for edge case
                if (groupPosition == 4) {

                } else {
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


                return true;
            }

        });

        listView_fragment_overView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            public void onGroupExpand(int groupPosition) {
                // Only updates the model; getGroupView reads imgResId1 the next time the row is
                // built.
                items.get(groupPosition).imgResId1 = R.drawable.down_arrow;
            }

        });

        listView_fragment_overView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            public void onGroupCollapse(int groupPosition) {
                items.get(groupPosition).imgResId1 = R.drawable.arrow_right;
            }

        });

        //To open the description expandable by default
        listView_fragment_overView.expandGroupWithAnimation(0);
    }


    /**
     * Builds one event with a fixed content type and the custom event "Conditions", and runs what
     * build() returns on a new cached thread pool. Any exception is printed and not rethrown, so
     * analytics cannot stop the screen from opening.
     */
    private void sendAnalytics(String item_name, String content_category, String mGivenContentDescription) {
        try {
            executorService = Executors.newCachedThreadPool();
            firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder().
                    setContext(getActivity()).
                    setItemName(item_name).
                    setItemCotegory(content_category).
                    setContentType("FragmentConditionsOverview").
                    setContentDescription(mGivenContentDescription).
                    setCustomEvent("Conditions");

            executorService.execute(firebaseAnalyticsHelperBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every method reads the list given to setData, so setData must be called before the adapter
     * is attached to the list view.
     */
    private class ExampleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        private LayoutInflater inflater;

        private List<FragmentConditionsOverview.GroupItem> items;

        public ExampleAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<FragmentConditionsOverview.GroupItem> items) {
            this.items = items;
        }

        @Override
        public FragmentConditionsOverview.ChildItem getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).items.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions; each group holds at most one child, so child ids are 0.
            return childPosition;
        }

        /**
         * A new child row is inflated on every call and convertView is not reused; the holder is
         * stored as the tag.
         */
        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                     View convertView, ViewGroup parent) {
            FragmentConditionsOverview.ChildItem item = getChild(groupPosition, childPosition);
            FragmentConditionsOverview.ChildHolder holder;

            holder = new FragmentConditionsOverview.ChildHolder();
            convertView = inflater.inflate(R.layout.expandable_list_child_view, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.textTitle);
            convertView.setTag(holder);

            // The title is a Spannable, so styled text such as the tests group keeps its colours
            // and bold headings.
            if (groupPosition == 2) {
                holder.title.setText(item.title);
            } else {
                holder.title.setText(item.title);
            }
            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            // One child for each content group and zero for the spacer, which therefore has
            // nothing to expand.
            return items.get(groupPosition).items.size();
        }

        @Override
        public FragmentConditionsOverview.GroupItem getGroup(int groupPosition) {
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

            // Like the child rows, each group row is inflated fresh; its arrow icon comes from
            // imgResId1, which the listeners keep in step with expansion.
            FragmentConditionsOverview.GroupItem item = getGroup(groupPosition);
            int id = item.id;

            FragmentConditionsOverview.GroupHolder holder;

            holder = new FragmentConditionsOverview.GroupHolder();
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
            // mExpandableBackgroundId is never set in populateList, so it is 0 here, and
            // setBackgroundResource(0) clears the background.
            holder.mExpandableRelativeLayout.setBackgroundResource(item.mExpandableBackgroundId);
            mHeight = holder.mExpandableRelativeLayout.getHeight();
            // INVISIBLE hides the spacer's content but keeps the space it takes, so the spacer
            // still adds blank height at the end of the list.
            if (id == 5) {
                holder.mExpandableGroupHeightRelativeLayout.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    /**
     * Holds the views found in one inflated group row; set as the row's tag.
     */
    private static class GroupHolder {
        TextView title;
        ImageView img;
        RelativeLayout mExpandableRelativeLayout;
        RelativeLayout mExpandableGroupHeightRelativeLayout;//Edge case

        ImageView img1;
    }

    private static class ChildHolder {
        TextView title;
    }

    /**
     * Model for one group row, shared between the fragment's listeners and the adapter.
     */
    private static class GroupItem {
        String title;
        int imgResId;
        int imgResId1;
        /**
         * Values 1 to 5 follow the order of the groups; 5 marks the spacer that getGroupView
         * hides.
         */
        int id;
        int mExpandableBackgroundId;
        int mExpandableGroupHeight;

        List<FragmentConditionsOverview.ChildItem> items = new ArrayList<>();
    }

    /**
     * The Spannable type lets styled text pass from populateList to the child TextView unchanged.
     */
    private static class ChildItem {

        Spannable title;
    }

}
