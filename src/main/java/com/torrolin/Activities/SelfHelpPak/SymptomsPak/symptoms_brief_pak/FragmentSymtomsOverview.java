/*
 * Shows the brief for one symptom, passed in the arguments under "symtomBriefBody", as an animated
 * expandable list with four text sections and an empty bottom spacer. onCreateView inflates the
 * layout, loads the three heading strings and creates the adapter, and onActivityCreated relies on
 * all of these. onActivityCreated resets the collected state, builds one styled text from the
 * workup, test names and specialty names, and then calls populateList. populateList fills the
 * shared items list, gives it to the adapter, and wires listeners that collapse open groups before
 * toggling the clicked one and that swap the arrow icon stored in items. An analytics event is
 * sent on every onActivityCreated, even when there are no arguments.
 */
package com.torrolin.Activities.SelfHelpPak.SymptomsPak.symptoms_brief_pak;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrolin.Models.SelfHelpModels.SymptomsModel.symptomsBriefModels.SymptomBriefModel;
import com.torrolin.R;
import com.torrolin.Utils.expandableListViewLib.AnimatedExpandableListView;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentSymtomsOverview extends Fragment {


    private View mView;
    /**
     * Starts at 17 and is overwritten with a layout height each time a group view is built.
     */
    private int mHeight=17;
    /**
     * The same list object is given to the adapter, so changes made here, such as arrow icons set
     * by the listeners, show up the next time a group is drawn.
     */
    List<GroupItem> items = new ArrayList<GroupItem>();
    private AnimatedExpandableListView listView_fragment_overView;
    private ExampleAdapter adapter;

    private String TAG = "SymptomOVERVIEW";
    private String mSpecialistsHead= "";
    private String mTestsHead= "";
    private String mWorkupHead= "";

    private String mConditionDescription;
    private String mConditionSymptoms;
    private String mWorkUpString;
    private String mConditionsTreatment;
    private String mTestStringWithBullets="";
    private String mSpecialistsStringWithBullets="";
    /**
     * Holds the combined text for the tests group. It is handed to that group's child directly,
     * not copied.
     */
    private SpannableStringBuilder mTestGroupStringSpannableBuilder = new SpannableStringBuilder();
    private ArrayList<String> mSpecialistsArrayList = new ArrayList<>();
    /**
     * Start offset of the next span. After each section it equals the builder length, so each span
     * covers only the text just appended.
     */
    private int mStartIndex=0;
    private ArrayList<String> mTestArrayList =new ArrayList<>();

    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;

    public FragmentSymtomsOverview() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_symptoms_overview,container,false);

        mSpecialistsHead = getString(R.string.test_sub_heading_specialists_string);
        mTestsHead = getString(R.string.test_head_string);
        mWorkupHead = getString(R.string.workup_head_string);
        listView_fragment_overView = (AnimatedExpandableListView)
                mView.findViewById(R.id.listView_fragment_overview);
        adapter = new ExampleAdapter(getActivity());
        return mView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
              // Without arguments nothing is built and the list stays empty, but analytics is
              // still sent below.
              Bundle mBundle = getArguments();
             if(mBundle!=null) {
                 // Everything below appends to these fields, so they are reset first. This lets a
                 // second call rebuild the content instead of doubling it.
                 items.clear();
                 mTestArrayList.clear();
                 mSpecialistsArrayList.clear();
                 mTestStringWithBullets = "";
                 mSpecialistsStringWithBullets = "";
                 // A new builder is used rather than clearing the old one, because the previous
                 // tests child may still hold the old builder.
                 mTestGroupStringSpannableBuilder = new SpannableStringBuilder();
                 mStartIndex = 0;
                 SymptomBriefModel mSymptomBriefBody = (SymptomBriefModel) mBundle.getParcelable("symtomBriefBody");
                 Log.d(TAG, "onCreateView: VAlue "+mSymptomBriefBody.getDescription());
                 mConditionDescription = mSymptomBriefBody.getDescription();
                 mConditionSymptoms = mSymptomBriefBody.getSymptoms();
                 mWorkUpString = mSymptomBriefBody.getWorkup();
                 mConditionsTreatment = mSymptomBriefBody.getTreatment();
                 // An exception anywhere in this loop, such as from a missing tests list, ends it
                 // and keeps the names already added.
                 try {
                     for (int i = 0; i < mSymptomBriefBody.getMedicalTests().size(); i++)
                         mTestArrayList.add(mSymptomBriefBody.getMedicalTests().get(i).getName());
                 }catch(Exception e){}

                 try {
                     for (int j = 0; j < mSymptomBriefBody.getMedicalSpecialties().size(); j++)
                         mSpecialistsArrayList.add(mSymptomBriefBody.getMedicalSpecialties().get(j).getName());
                 }
                 catch(Exception e){}

                 if (mTestArrayList.size() > 0) {
                     for (int k = 0; k < mTestArrayList.size(); k++) {
                         // Puts one name per line. For example, tests "A" and "B" give "A\nB\n".
                         mTestStringWithBullets = mTestStringWithBullets + mTestArrayList.get(k) + "\n";
                     }
                 }
                 if (mSpecialistsArrayList.size() > 0) {
                     for (int l = 0; l < mSpecialistsArrayList.size(); l++) {
                         mSpecialistsStringWithBullets = mSpecialistsStringWithBullets + mSpecialistsArrayList.get(l) + "\n";
                     }
                 }

                 // Each of the three sections is added only when it has text, so empty sections
                 // leave no heading behind.
                 if(mWorkUpString.length()>0){

                     mTestGroupStringSpannableBuilder.append(mWorkupHead);
                     // EXCLUSIVE_EXCLUSIVE keeps text appended later from growing this span.
                     // Without it, the body text would also turn blue. For example, a 6-character
                     // heading gets blue bold over 0–6.
                     mTestGroupStringSpannableBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.blue_color)), mStartIndex, mTestGroupStringSpannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                     mTestGroupStringSpannableBuilder.setSpan(new StyleSpan(Typeface.BOLD), mStartIndex, mTestGroupStringSpannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                     mStartIndex = mTestGroupStringSpannableBuilder.length();


                     // The body is padded with blank lines. With a 10-character workup, the body
                     // spans 6–20, and the tests heading would start at 20.
                     mWorkUpString = "\n\n"+mWorkUpString+"\n\n";
                     mTestGroupStringSpannableBuilder.append(mWorkUpString);
                     mTestGroupStringSpannableBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), mStartIndex, mTestGroupStringSpannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                     mStartIndex = mTestGroupStringSpannableBuilder.length();


                 }
                 if(mTestStringWithBullets.length()>0) {
                     mTestGroupStringSpannableBuilder.append(mTestsHead);
                     mTestGroupStringSpannableBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.blue_color)), mStartIndex, mTestGroupStringSpannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                     mTestGroupStringSpannableBuilder.setSpan(new StyleSpan(Typeface.BOLD), mStartIndex, mTestGroupStringSpannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                     mStartIndex = mTestGroupStringSpannableBuilder.length();


                     // The tests body gets one trailing newline here, on top of the newline after
                     // the last name.
                     mTestStringWithBullets = "\n\n" + mTestStringWithBullets + "\n";
                     mTestGroupStringSpannableBuilder.append(mTestStringWithBullets);
                     mTestGroupStringSpannableBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), mStartIndex, mTestGroupStringSpannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                     mStartIndex = mTestGroupStringSpannableBuilder.length();


                 }
                 if(mSpecialistsStringWithBullets.length()>0) {
                     mTestGroupStringSpannableBuilder.append(mSpecialistsHead);
                     mTestGroupStringSpannableBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.blue_color)), mStartIndex, mTestGroupStringSpannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                     mTestGroupStringSpannableBuilder.setSpan(new StyleSpan(Typeface.BOLD), mStartIndex, mTestGroupStringSpannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                     mStartIndex = mTestGroupStringSpannableBuilder.length();


                     // The specialties section is last, so it gets no trailing padding.
                     mSpecialistsStringWithBullets = "\n\n" + mSpecialistsStringWithBullets;
                     mTestGroupStringSpannableBuilder.append(mSpecialistsStringWithBullets);
                     mTestGroupStringSpannableBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), mStartIndex, mTestGroupStringSpannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                     mStartIndex = mTestGroupStringSpannableBuilder.length();



                 }

                 // Runs only after the combined text is finished, because the tests child takes
                 // the builder as it stands.
                 populateList();

             }
             sendAnalytics(TAG,"Open FragmentSymtomsOverview","User opens FragmentSymtomsOverview");
    }


    /**
     * Builds the five groups in a fixed order, from description to spacer, with ids 1–5, each text
     * group having one child. It then attaches the adapter and listeners and opens the first
     * group. It appends to items, so the caller clears the list first.
     */
    private void populateList() {

        GroupItem item = new GroupItem();
        item.title = getResources().getString(R.string.description_string);
        item.imgResId = 0;
        item.imgResId1 = R.drawable.arrow_right;
        item.id=1;
        ChildItem child = new ChildItem();
        child.title = new SpannableStringBuilder(mConditionDescription);
        item.items.add(child);
        items.add(item);

        item = new GroupItem();
        item.title =getResources().getString(R.string.symptoms_string_brief);
        item.imgResId = 0;
        item.imgResId1 = R.drawable.arrow_right;
        item.id=2;
        child = new ChildItem();
        child.title = new SpannableStringBuilder(mConditionSymptoms);
        item.items.add(child);
        items.add(item);

        item = new GroupItem();
        item.title = getResources().getString(R.string.test_string);
        item.imgResId = 0;
        item.imgResId1 = R.drawable.arrow_right;
        item.id=3;
        child = new ChildItem();
        // The styled builder is used as it is, which keeps the colors and bold spans set in
        // onActivityCreated.
        child.title = mTestGroupStringSpannableBuilder;
        item.items.add(child);
        items.add(item);

        item = new GroupItem();
        item.title = getResources().getString(R.string.Treatment_string);
        item.imgResId1 = R.drawable.arrow_right;
        item.id=4;
        child = new ChildItem();
        child.title = new SpannableStringBuilder(mConditionsTreatment);
        item.items.add(child);
        items.add(item);

        // Empty trailing group used as bottom spacing; its header is hidden in getGroupView
        item = new GroupItem();
        // Id 5 is what getGroupView checks to hide this header. The group has no title and no
        // children.
        item.id=5;
        item.mExpandableGroupHeight = 100;
        items.add(item);






        adapter.setData(items);
        listView_fragment_overView.setAdapter(adapter);
        listView_fragment_overView.setDividerHeight(0);


        listView_fragment_overView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Position 4 is the spacer group, so clicks on it do nothing.
                if(groupPosition!=4) {
                    // Collapses every group currently expanded before the clicked one is handled,
                    // so opening a section closes the others.
                    for (int i = 0; i < listView_fragment_overView.getCount(); i++) {
                        if (listView_fragment_overView.isGroupExpanded(i)) {
                            listView_fragment_overView.collapseGroupWithAnimation(i);
                        }
                    }


                    // Then toggles the clicked group, collapsing it if it is still reported as
                    // expanded and expanding it otherwise.
                    if (listView_fragment_overView.isGroupExpanded(groupPosition)) {

                        listView_fragment_overView.collapseGroupWithAnimation(groupPosition);

                    } else {
                        listView_fragment_overView.expandGroupWithAnimation(groupPosition);
                    }
                }
                // Returning true consumes the click, so the list's default expand and collapse
                // does not also run alongside the animated calls.
                return true;
            }
        });


        listView_fragment_overView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Changes only the stored icon. The down arrow appears when the group view is
                // drawn again through getGroupView.
                items.get(groupPosition).imgResId1=R.drawable.down_arrow;
            }
        });

        listView_fragment_overView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                items.get(groupPosition).imgResId1=R.drawable.arrow_right;
            }
        });

        // The description section starts open.
        listView_fragment_overView.expandGroupWithAnimation(0);


    }




    /**
     * Each getGroupView call fills a new holder with the views of a freshly inflated row.
     */
    private static class GroupHolder {
        TextView title;
        ImageView img;

        ImageView img1;

        RelativeLayout mExpandableRelativeLayout;
        RelativeLayout mExpandableGroupHeightRelativeLayout;
    }

    private static class ChildHolder {
        TextView title;
    }

    private static class ChildItem {
        Spannable title;
    }

    /**
     * imgResId is the left image and imgResId1 the right arrow that the listeners swap. id marks
     * the group, and 5 means the hidden spacer.
     */
    private static class GroupItem {
        String title;
        int imgResId;
        int id;

        int imgResId1;

        /**
         * Not set by populateList, so it stays 0 for every group when getGroupView applies it as
         * the background.
         */
        int mExpandableBackgroundId;
        int mExpandableGroupHeight;


        List<ChildItem> items = new ArrayList<ChildItem>();
    }



    /**
     * Reads from the list passed to setData, so setData must run before the list asks for groups.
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

        /**
         * Inflates a new child view on every call rather than reusing convertView, and shows the
         * child's styled text as given.
         */
        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                     View convertView, ViewGroup parent) {
            ChildItem item = getChild(groupPosition, childPosition);
            ChildHolder holder = new ChildHolder();
            View view = inflater.inflate(R.layout.expandable_list_child_view, parent, false);
            holder.title = (TextView) view.findViewById(R.id.textTitle);
            view.setTag(holder);

            if(groupPosition==2)
            {
                holder.title.setText(item.title);

            }
            else {
                holder.title.setText(item.title);
            }
            return view;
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
            // Ids are simply positions. hasStableIds returns true, which holds only while the
            // group order does not change after setData.
            return groupPosition;
        }

        /**
         * Inflates a new header for every call and takes the title, both images and the background
         * from the GroupItem. This is how icon changes made by the expand and collapse listeners
         * become visible.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            GroupItem item = getGroup(groupPosition);
            int id = item.id;
            GroupHolder holder = new GroupHolder();
            View view = inflater.inflate(R.layout.group_item, parent, false);
            holder.title = (TextView) view.findViewById(R.id.textTitle);
            holder.img = (ImageView) view.findViewById(R.id.groupImage);

            holder.img1 = (ImageView) view.findViewById(R.id.groupImage1);

            holder.mExpandableRelativeLayout = (RelativeLayout)view.findViewById(R.id.grouplinear);
            holder.mExpandableGroupHeightRelativeLayout = (RelativeLayout)view.findViewById(R.id.groupParent);
            view.setTag(holder);

            holder.title.setText(item.title);
            holder.img.setImageResource(item.imgResId);
            holder.img1.setImageResource(item.imgResId1);
            holder.mExpandableRelativeLayout.setBackgroundResource(item.mExpandableBackgroundId);


            mHeight =  holder.mExpandableRelativeLayout.getHeight();


            // INVISIBLE rather than GONE keeps the header's space, so the spacer group still adds
            // room at the bottom of the list.
            if(id==5)
            {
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


    /**
     * Creates a new cached thread pool on every call. The helper built from the context and the
     * three values is handed to it as a task, so the event is sent off the main thread.
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(getActivity())
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("FragmentSymtomsOverview")
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
