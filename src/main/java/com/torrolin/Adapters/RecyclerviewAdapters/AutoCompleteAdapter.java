/*
 * Binds a list of place autocomplete results into RecyclerView rows. A null entry gets a progress
 * row and any other entry gets a location row. Each location row splits the place description at
 * commas into a title and a detail line. The first row can also show a panel of fixed suggestion
 * tags, and whether it does follows the flag set through showSuggest. Taps on a tag or on a
 * location row go to the listener set with setOnLocationClickedListener, always with 0.0
 * coordinates and only a place name.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torrolin.Models.placesapimodel.PlaceAutoComplete;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.firebase.FirebaseAnalyticsHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;

public class AutoCompleteAdapter extends RecyclerView.Adapter {

    // View Types
    private final int VIEW_ITEM = 1;
    /**
     * Type code for the loading row, used wherever the list holds null; place rows use VIEW_ITEM.
     */
    private final int VIEW_PROG = 0;
    /**
     * Tag texts for the suggestion panel, filled once in the constructor and read by index both by
     * the tag adapter and by its click handlers.
     */
    private final ArrayList<String> suggestedlist;
    /**
     * Held by reference, so changes the caller makes show up once the adapter is notified;
     * getItemCount and every bind read it directly.
     */
    private List<PlaceAutoComplete> Places = null;
    private Context mContext = null;
    private LayoutInflater mInflater;
    private String mUserCurrentLocation = "";
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;
    /**
     * When true, row 0 shows the suggestion panel and every place row hides its location block;
     * when false, the panel is hidden and place rows are shown.
     */
    private boolean showSuggestion = true;
    private TagAdapter<String> suggesionAdapter;
    /**
     * Receives taps from both the suggestion tags and the place rows, and must be set before any
     * tap because the handlers call it directly.
     */
    OnLocationClicked onLocationClicked;
    /**
     * Keeps the given list by reference, takes the inflater from the given context for later tag
     * views, and fills the suggestion tags once.
     */
    public AutoCompleteAdapter(Context mContext, List<PlaceAutoComplete> modelsArrayList,
                               String mComeFrom) {

        this.mContext = mContext;
        Places = modelsArrayList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        suggestedlist=getPreviousSearchedList();

    }


    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row, e.g. a list [placeA, null] yields types 1 then 0.
        return Places.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
// create a new view
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.autocomplete_row, parent, false);

            vh = new LocationSearchViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item,
                    parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // - get data from your itemsData at this position
        // - replace the contents of the view with that itemsData

        if (holder instanceof LocationSearchViewHolder) {
            // The suggestion panel belongs only to the first row; each bind of that row builds a
            // fresh TagAdapter and slides the panel in from the left.
            if(position==0&&showSuggestion) {
                ((LocationSearchViewHolder) holder).previouslL.setVisibility(View.VISIBLE);
                ((LocationSearchViewHolder) holder).previouslL.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.edit_text_slide_left_anim));
                suggesionAdapter=new TagAdapter<String>(suggestedlist) {
                    @Override
                    public View getView(FlowLayout parent, final int posit, String s) {
                        // Inflated with no parent; the flow layout adds the returned view itself.
                        View v = mInflater.inflate(R.layout.inflater_text_view, null, false);
                        CustomTextView tv =(CustomTextView) v.findViewById(R.id.inflater_Text);

                        tv.setText(suggestedlist.get(posit));
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A tag tap reports its own text as the place name, with 0.0 for
                                // both coordinates.
                                onLocationClicked.onLocationClicked(0.0,0.0,suggestedlist.get(posit));
                            }
                        });

                        return v;
                    }

                };
                (((LocationSearchViewHolder) holder).tagFlowLayout).setAdapter(suggesionAdapter);
            }else {
                // With the panel off, row 0 plays the slide-right animation before the panel is
                // hidden; other rows just hide it, which also clears a panel left on a recycled
                // holder.
                if(position==0) {
                    ((LocationSearchViewHolder) holder).previouslL.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.edit_text_slide_right_anim));
                }
                ((LocationSearchViewHolder) holder).previouslL.setVisibility(View.GONE);
            }


            // Any exception while binding the text is caught and ignored, leaving the row's views
            // as they were; one example is NoSuchElementException from nextToken when the
            // description has no text apart from commas.
            try {

                // The location block is hidden on every row while suggestions show, so only the
                // panel on row 0 is visible then.
                if(showSuggestion){
                    ((LocationSearchViewHolder) holder).locationLL.setVisibility(View.GONE);
                }else{
                    ((LocationSearchViewHolder) holder).locationLL.setVisibility(View.VISIBLE);
                }
                // Splits the description at commas, e.g. "A, B, C" gives tokens "A", " B" and "
                // C"; the first token becomes the title.
                final  StringTokenizer st = new StringTokenizer(Places.get(position).getPlaceDesc(), ",");
                final String addr=st.nextToken();

                ((LocationSearchViewHolder) holder).locationNameTV.setText(addr);

                String desc_detail="";

                // Rebuilds the rest with commas between tokens and none after the last: for " B"
                // then " C", countTokens is 2 then 1, giving " B, C".
                while(st.hasMoreTokens()){
                    if(st.countTokens()==1){
                        desc_detail=desc_detail+st.nextToken();
                    }else{
                        desc_detail=desc_detail+st.nextToken()+",";
                    }
                }

                    ((LocationSearchViewHolder) holder).locationLL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // A row tap reports only the title token, not the full description.
                            onLocationClicked.onLocationClicked(0.0,0.0,addr);

                        }
                    });

                    String des=desc_detail;

                    // drop the trailing separator
                    if(des.length()>0&&des.charAt(des.length()-1)==',') {
                        des = des.substring(0, des.length() - 1);
                    }
                    ((LocationSearchViewHolder) holder).descTV.setText(des);
            } catch (Exception e) {

            }

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    public void setOnLocationClickedListener(OnLocationClicked onLocationClicked){
        this.onLocationClicked=onLocationClicked;
    }
    public interface OnLocationClicked{
        public void onLocationClicked(double latitude,double longitude,String placeName);

    }


    // Return the size of your itemsData (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Counts null loading entries too, so each one takes a row.
        return Places.size();
    }

    /**
     * Holds the views of one place row, looked up once when the holder is made and reused on each
     * bind.
     */
    public class LocationSearchViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView locationNameTV;
        private LinearLayout locationLL;
        private CustomTextView descTV;
        private TagFlowLayout tagFlowLayout;
        private LinearLayout previouslL;


        public LocationSearchViewHolder(View v) {

            super(v);

            locationNameTV = (CustomTextView) v.findViewById(R.id.place_name);
            locationLL = (LinearLayout) v.findViewById(R.id.ll_location);
            descTV = (CustomTextView) v.findViewById(R.id.tv_desc);
            tagFlowLayout=(TagFlowLayout)v.findViewById(R.id.flow_layout_location);
            previouslL=(LinearLayout)v.findViewById(R.id.previousSearchesCont);
        }
    }

    /**
     * Holder for the loading row; its bar is set indeterminate on bind.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;


        public ProgressViewHolder(View v) {
            super(v);

            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);

        }
    }

    /**
     * Returns a new list of five fixed tag texts, shown in the order added.
     */
    private ArrayList<String> getPreviousSearchedList(){
        ArrayList<String> previousdata=new ArrayList<>();
        previousdata.add("Huda City Centre");
        previousdata.add("Sec-63, Noida");
        previousdata.add("Vaishali, Ghaziabad");
        previousdata.add("Rohini, New Delhi");
        previousdata.add("Greater Noida");

        return previousdata;


    }

    /**
     * Only stores the flag; rows already bound keep their look until they are bound again, so the
     * caller has to notify the adapter for the change to show.
     */
    public void showSuggest(boolean check){

        showSuggestion=check;
    }





}
