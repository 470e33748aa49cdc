/*
 * Shows a procedure summary as an accordion list of up to four titled sections plus a hidden
 * spacer row at the end. onCreateView inflates the layout, builds the adapter and logs an
 * analytics event. onActivityCreated then reads a ProcedureBriefModel from the fragment arguments.
 * It turns the description, specialty names, complications and optional test guidance into strings
 * and one styled span, then calls populateList. populateList makes each non-empty string a
 * GroupItem with one ChildItem, gives the shared items list to ExampleAdapter, and installs
 * listeners that close other sections and swap the arrow icon.
 */
package com.torrolin.Activities.SelfHelpPak.ProceduresPak;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrolin.Models.SelfHelpModels.ProceduresModel.ProcedureBriefModel;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.Utils.expandableListViewLib.AnimatedExpandableListView;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Section content is fixed once per onActivityCreated call, and the fields below carry the
 * extracted text from that method to populateList.
 */
public class FragmentProceduresOverview extends Fragment {


    private View mView;
    private AnimatedExpandableListView listView_fragment_overView;
    private ExampleAdapter adapter;
    private int mHeight = 17;
    /**
     * Group rows in display order. The same list object goes to the adapter and is indexed by the
     * click and expand listeners, so positions here match adapter positions.
     */
    List<GroupItem> items = new ArrayList<GroupItem>();
    private ExecutorService executorService;
    private MySharedPreferences mySharedPreferences;
    private String TAG = "ProceduresOverview";
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    /**
     * Each text field defaults to an empty string, and populateList treats an empty string as a
     * section to leave out.
     */
    private String mProcedureDescription = "";
    private String mProcedureSpeciality = "";
    private String mProcedurePossibleComplications = "";
    private String mProcedureDoINeedTestContent = "";
    private String mProcedureDoINeedTestAttributionText = "";
    private ArrayList<String> mSpecialityArrayList = new ArrayList<>();
    /**
     * Heading and body text for the test-guidance section, built as styled runs appended one after
     * another.
     */
    private SpannableStringBuilder mSpannableDoINeedThisTestString = new SpannableStringBuilder();
    /**
     * Offset where the next styled run begins. After each append it moves to the builder's length,
     * so the next span covers only newly appended text.
     */
    private int mStrartIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_conditions_overview, container, false);
        mySharedPreferences = new MySharedPreferences(getActivity());
        listView_fragment_overView = (AnimatedExpandableListView) mView.findViewById(R.id.listView_fragment_overview);
        adapter = new ExampleAdapter(getActivity());
        // The event description is the fixed phrase followed by the stored age and gender,
        // separated by spaces.
        sendAnalytics(TAG, "Open FragmentProceduresOverview", "User opens FragmentProceduresOverview" + " " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments nothing below runs, so no groups are built and the list never gets an
        // adapter.
        Bundle bundle = getArguments();
        if (bundle != null) {
            ProcedureBriefModel mProceduresBriefBody = bundle.getParcelable("proceduresBriefData");

            // Every accumulator is reset first. Otherwise a second onActivityCreated call, for
            // example after the host activity is recreated, would append duplicate groups, names
            // or spans to the previous values.
            items.clear();
            mSpecialityArrayList.clear();
            mProcedureSpeciality = "";
            mProcedureDoINeedTestContent = "";
            mProcedureDoINeedTestAttributionText = "";
            mSpannableDoINeedThisTestString = new SpannableStringBuilder();
            mStrartIndex = 0;

            mProcedureDescription = mProceduresBriefBody.getDescription();

            try {
                // A failure here, such as a null specialties list, is printed and skipped, keeping
                // whatever names were collected before it.
                for (int i = 0; i < mProceduresBriefBody.getMedicalSpecialties().size(); i++) {
                    mSpecialityArrayList.add(mProceduresBriefBody.getMedicalSpecialties().get(i).getName());
                }
            } catch (Exception ae) {
                ae.printStackTrace();
            }

            try {
                // For the names Cardiology and Surgery, the result is both names, each ending in a
                // line break. With no names it stays empty and populateList hides the specialists
                // section.
                for (int i = 0; i < mSpecialityArrayList.size(); i++) {
                    // Each name is followed by a line break.
                    mProcedureSpeciality += mSpecialityArrayList.get(i) + "\n";
                }
            } catch (Exception ae) {
                ae.printStackTrace();
            }

            mProcedurePossibleComplications = mProceduresBriefBody.getPossibleComplications();

            try {
                // Content and attribution are each copied only when the nested object and that
                // field are non-null. Otherwise they keep the empty defaults set above.
                if (mProceduresBriefBody.getDoINeedThisTest() != null && mProceduresBriefBody.getDoINeedThisTest().getContent() != null) {
                    mProcedureDoINeedTestContent = mProceduresBriefBody.getDoINeedThisTest().getContent();
                }

                if (mProceduresBriefBody.getDoINeedThisTest() != null && mProceduresBriefBody.getDoINeedThisTest().getAttributionText() != null) {
                    mProcedureDoINeedTestAttributionText = mProceduresBriefBody.getDoINeedThisTest().getAttributionText();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Builds a blue bold heading followed by black body text. With a heading of length 10
            // and content of length 40, the heading run spans 0 to 12 and mStrartIndex becomes 12.
            // The body run then spans 12 to 54, and mStrartIndex ends at 54 for the attribution
            // block.
            if (mProcedureDoINeedTestContent.length() > 0) {
                mSpannableDoINeedThisTestString.append("\n\n" + getResources().getString(R.string.do_i_need_test_group_item_string));
                mSpannableDoINeedThisTestString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.blue_color)), mStrartIndex, mSpannableDoINeedThisTestString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSpannableDoINeedThisTestString.setSpan(new StyleSpan(Typeface.BOLD), mStrartIndex, mSpannableDoINeedThisTestString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mStrartIndex = mSpannableDoINeedThisTestString.length();
                // The prefix also changes this field, but the field is non-empty exactly when the
                // content was, which is what populateList checks.
                mProcedureDoINeedTestContent = "\n\n" + mProcedureDoINeedTestContent;
                mSpannableDoINeedThisTestString.append(mProcedureDoINeedTestContent);
                mSpannableDoINeedThisTestString.setSpan(new ForegroundColorSpan(Color.BLACK), mStrartIndex, mSpannableDoINeedThisTestString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mStrartIndex = mSpannableDoINeedThisTestString.length();
            }

            // The attribution gets its own blue bold heading. It is displayed only inside the test
            // section, which populateList adds only when content was present.
            if (mProcedureDoINeedTestAttributionText.length() > 0) {
                mSpannableDoINeedThisTestString.append("\n\n" + getResources().getString(R.string.how_this_was_created_string));

                mSpannableDoINeedThisTestString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.blue_color)), mStrartIndex, mSpannableDoINeedThisTestString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSpannableDoINeedThisTestString.setSpan(new StyleSpan(Typeface.BOLD), mStrartIndex, mSpannableDoINeedThisTestString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                mStrartIndex = mSpannableDoINeedThisTestString.length();
                // A trailing line break ends the attribution body. mStrartIndex is not advanced
                // afterwards because nothing else is appended.
                mProcedureDoINeedTestAttributionText = "\n\n" + mProcedureDoINeedTestAttributionText + "\n";
                mSpannableDoINeedThisTestString.append(mProcedureDoINeedTestAttributionText);
                mSpannableDoINeedThisTestString.setSpan(new ForegroundColorSpan(Color.BLACK), mStrartIndex, mSpannableDoINeedThisTestString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            populateList();
        }
    }

    /*This function is used for populating the list*/
    private void populateList() {

        // Groups are added in a fixed order, so positions shift when a section is skipped. Without
        // a description the specialists group sits at position 0, which is why the listeners check
        // the id field rather than the position.
        if (!mProcedureDescription.equals("")) {
            GroupItem item1 = new GroupItem();

            item1.title = getResources().getString(R.string.description_string);
            // Zero leaves the left image empty, while imgResId1 holds the arrow that the expand
            // and collapse listeners swap.
            item1.imgResId = 0;
            item1.imgResId1 = R.drawable.arrow_right;
            item1.id = 1;

            ChildItem child = new ChildItem();
            child.title = new SpannableStringBuilder(mProcedureDescription);
            item1.items.add(child);

            items.add(item1);
        }

        if (!mProcedureSpeciality.equals("")) {
            GroupItem item2 = new GroupItem();

            item2.title = getResources().getString(R.string.specialists_string);
            item2.imgResId = 0;
            item2.imgResId1 = R.drawable.arrow_right;
            item2.id = 2;

            ChildItem child = new ChildItem();
            child.title = new SpannableStringBuilder(mProcedureSpeciality);
            item2.items.add(child);

            items.add(item2);
        }

        if (!mProcedurePossibleComplications.equals("")) {
            GroupItem item3 = new GroupItem();

            item3.title = getResources().getString(R.string.possible_complications_string);
            item3.imgResId = 0;
            item3.imgResId1 = R.drawable.arrow_right;
            item3.id = 3;

            ChildItem child = new ChildItem();
            child.title = new SpannableStringBuilder(mProcedurePossibleComplications);
            item3.items.add(child);

            items.add(item3);
        }

        if (!mProcedureDoINeedTestContent.equals("")) {
            GroupItem item4 = new GroupItem();

            item4.title = getResources().getString(R.string.do_i_need_this_test_string);
            item4.imgResId1 = R.drawable.arrow_right;
            item4.id = 4;

            ChildItem child = new ChildItem();
            // The child gets a copy of the styled builder, so its colour and bold spans carry
            // through to the TextView.
            child.title = new SpannableStringBuilder(mSpannableDoINeedThisTestString);
            item4.items.add(child);

            items.add(item4);
        }

        // The spacer group is always added, so the list is never empty and the
        // expandGroupWithAnimation(0) call below always has a group at position 0. The spacer has
        // no children, and getGroupView hides its row.
        GroupItem item5 = new GroupItem();
        item5.id = 5;
        item5.mExpandableGroupHeight = 100;
        items.add(item5);

        // setData stores this same list object, so icon changes the listeners make to its
        // GroupItems are seen by the adapter.
        adapter.setData(items);
        listView_fragment_overView.setAdapter(adapter);
        listView_fragment_overView.setDividerHeight(0);

        // In order to show animations, we need to use a custom click handler for our ExpandableListView.
        listView_fragment_overView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Clicks on the spacer group are consumed without expanding anything.
                if (items.get(groupPosition).id != 5) {
                    // Collapses each open group before toggling the clicked one, so opening a
                    // section closes the others.
                    for (int i = 0; i < listView_fragment_overView.getCount(); i++) {
                        if (listView_fragment_overView.isGroupExpanded(i)) {
                            listView_fragment_overView.collapseGroupWithAnimation(i);
                        }
                    }
                    // We call collapseGroupWithAnimation(int) and
                    // expandGroupWithAnimation(int) to animate group
                    // expansion/collapse.
                    if (listView_fragment_overView.isGroupExpanded(groupPosition)) {
                        listView_fragment_overView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        listView_fragment_overView.expandGroupWithAnimation(groupPosition);
                    }
                }
                // Returning true consumes the click, so the list's own non-animated expand does
                // not also run.
                return true;
            }

        });

        // The expand and collapse listeners only update the model's arrow icon. The new icon
        // appears when getGroupView next draws that row.
        listView_fragment_overView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {
                items.get(groupPosition).imgResId1 = R.drawable.down_arrow;
            }
        });

        listView_fragment_overView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            public void onGroupCollapse(int groupPosition) {
                items.get(groupPosition).imgResId1 = R.drawable.arrow_right;
            }
        });

        // Opens the first section on load, which is the description when it exists.
        listView_fragment_overView.expandGroupWithAnimation(0);

    }

    /*This function is used for sending analytics to firebase*/
    private void sendAnalytics(String item_name, String item_cotegory, String content_description) {
        // Each call creates a new thread pool and runs the built analytics task on it, so the
        // logging runs off the calling thread.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(getActivity())
                .setItemName(item_name)
                .setItemCotegory(item_cotegory)
                .setContentType("FragmentProceduresOverview")
                .setContentDescription(content_description)
                .setCustomEvent("Procedures");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

    /**
     * One text block per section; every GroupItem built in populateList holds exactly one, and the
     * spacer holds none.
     */
    private static class ChildItem {
        Spannable title;
    }

    private static class ChildHolder {
        TextView title;
    }

    /**
     * Model for one accordion row. id is 1 for description, 2 specialists, 3 complications, 4 test
     * guidance or 5 spacer, independent of list position.
     */
    private static class GroupItem {
        String title;
        int imgResId;
        int imgResId1;
        int id;
        int mExpandableBackgroundId;
        int mExpandableGroupHeight;

        List<ChildItem> items = new ArrayList<ChildItem>();
    }

    private static class GroupHolder {
        TextView title;
        ImageView img;
        ImageView img1;
        RelativeLayout mExpandableRelativeLayout;
        RelativeLayout mExpandableGroupHeightRelativeLayout;
    }

    /**
     * Reads the list passed to setData. setData must run before the list asks for any count or
     * view, because items is null until then.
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
            // Ids are plain positions, and hasStableIds below reports them as stable.
            return childPosition;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition,
                                     boolean isLastChild, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call instead of reusing convertView. It sets the
            // child's spannable as the text so the colour and bold styling are kept.
            ChildItem item = getChild(groupPosition, childPosition);
            ChildHolder holder = new ChildHolder();
            View view = inflater.inflate(R.layout.expandable_list_child_view,
                    parent, false);
            holder.title = (TextView) view.findViewById(R.id.textTitle);
            view.setTag(holder);

            if (groupPosition == 2) {
                holder.title.setText(item.title);
            } else {
                holder.title.setText(item.title);
            }

            return view;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {

            // A content group returns 1 and the spacer returns 0.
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
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupItem item = getGroup(groupPosition);
            int id = item.id;

            // Like the child view, the group row is inflated fresh each time and filled from the
            // GroupItem.
            GroupHolder holder = new GroupHolder();
            View view = inflater.inflate(R.layout.group_item, parent,
                    false);
            holder.title = (TextView) view.findViewById(R.id.textTitle);
            holder.img = (ImageView) view.findViewById(R.id.groupImage);
            holder.img1 = (ImageView) view.findViewById(R.id.groupImage1);
            holder.mExpandableRelativeLayout = (RelativeLayout) view.findViewById(R.id.grouplinear);
            holder.mExpandableGroupHeightRelativeLayout = (RelativeLayout) view.findViewById(R.id.groupParent);
            view.setTag(holder);

            holder.title.setText(item.title);
            // Resource 0 clears the image, so groups that leave imgResId at 0 show no left image.
            holder.img.setImageResource(item.imgResId);
            holder.img1.setImageResource(item.imgResId1);
            // mExpandableBackgroundId is never set in this class, so passing 0 here removes the
            // row background.
            holder.mExpandableRelativeLayout.setBackgroundResource(item.mExpandableBackgroundId);
            mHeight = holder.mExpandableRelativeLayout.getHeight();
            // INVISIBLE, unlike GONE, keeps the spacer row's space in the layout while showing
            // nothing.
            if (id == 5) {
                holder.mExpandableGroupHeightRelativeLayout.setVisibility(View.INVISIBLE);
            }
            return view;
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
}
