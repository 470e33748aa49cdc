/*
 * Shows a list of dates with their day labels and keeps one of them highlighted as selected,
 * starting with the first. Binding stores each position's views in arrays sized once from the date
 * list. A tap uses those stored views to clear the previous highlight and paint the new one, then
 * passes the chosen date and day to the hosting context. The context must implement
 * PassUserResponse, or the cast on a tap throws. The day list must be at least as long as the date
 * list, since both are indexed by the same position.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

import java.util.ArrayList;

public class DoctorTimeCalendarAdapter extends RecyclerView.Adapter<DoctorTimeCalendarAdapter.MyViewHolder> {

    private ArrayList<String> dateList;
    private ArrayList<String> dayList;
    /**
     * Starts at 0, so the first date is drawn as selected before any tap.
     */
    private int previousSelectedposition = 0;
    private ImageClickListener imageClickListener;
    private Context mcontext;
    /**
     * Each slot holds the views of the holder most recently bound at that position. A tap later
     * reaches the old selection through these slots, not through the holder.
     */
    private RelativeLayout selectedRL[];
    private CustomTextView selecteddateTV[], selecteddayTV[];


    public class MyViewHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout dateRL;
        public CustomTextView dayTV, dateTv;
        private View calendarLL;


        public MyViewHolder(View view) {
            super(view);


            dateRL = view.findViewById(R.id.rl_date);
            dayTV =  view.findViewById(R.id.tv_day);
            dateTv = view.findViewById(R.id.tv_date);
            calendarLL = view.findViewById(R.id.ll_calendar);

        }

    }



    public DoctorTimeCalendarAdapter(Context mcontext,ArrayList<String> dateList,ArrayList<String>dayList,LinearLayoutManager linearLayoutManager,final RecyclerView mreRecyclerView) {
        this.mcontext = mcontext;
        this.dateList = dateList;
        this.dayList = dayList;

        // The arrays take their size from dateList at this point. Binding a position beyond that
        // size would overflow them unless setLayoutArray is called again.
        setLayoutArray();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inflater_calendar_time, parent, false);

        return new MyViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        holder.dateTv.setText(SplittedDates(position)); //EXTRACTING THE DAY OF MONTH FROM THE DATE STRING
        holder.dayTV.setText(dayList.get(position));


        selectedRL[position]  = holder.dateRL;
        selecteddateTV[position] = holder.dateTv;
        selecteddayTV[position] = holder.dayTV;


        // The reset branch is needed because a recycled holder may still carry the blue highlight
        // from the row it showed before.
        if(previousSelectedposition != position) {

            selectedRL[position].setBackground(null);
            selecteddateTV[position].setTextColor(ContextCompat.getColor(mcontext, R.color.text_heading_color_black));
            selecteddayTV[position].setTextColor(ContextCompat.getColor(mcontext, R.color.sub_heading_2_color_a1));
        }else {

            holder.dateRL.setBackground(ContextCompat.getDrawable(mcontext, R.drawable.circular_blue));
            holder.dayTV.setTextColor(ContextCompat.getColor(mcontext, R.color.text_blue_color));
            holder.dateTv.setTextColor(ContextCompat.getColor(mcontext, R.color.colorWhite));

        }


        // The listener keeps the bind-time position, so the date it reports is the one present
        // when the row was last bound.
        holder.calendarLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(previousSelectedposition != position) { //Only switch the selection when a different date is tapped

                    // Clears the old highlight through the views stored for that position. It comes
                    // first, since a recycled view may be stored for both positions.
                    selectedRL[previousSelectedposition].setBackground(null);
                    selecteddateTV[previousSelectedposition].setTextColor(ContextCompat.getColor(mcontext, R.color.text_heading_color_black));
                    selecteddayTV[previousSelectedposition].setTextColor(ContextCompat.getColor(mcontext, R.color.sub_heading_2_color_a1));

                    selectedRL[position].setBackground(ContextCompat.getDrawable(mcontext, R.drawable.circular_blue));
                    selecteddayTV[position].setTextColor(ContextCompat.getColor(mcontext, R.color.text_blue_color));
                    selecteddateTV[position].setTextColor(ContextCompat.getColor(mcontext, R.color.colorWhite));

                    previousSelectedposition = position;

                    ((PassUserResponse)mcontext).recieveDate(dateList.get(position),dayList.get(position));

                }else {

                    // This branch only reapplies the highlight to the tapped holder, which
                    // restores its look without touching other rows.
                    holder.dateRL.setBackground(ContextCompat.getDrawable(mcontext, R.drawable.circular_blue));
                    holder.dayTV.setTextColor(ContextCompat.getColor(mcontext, R.color.text_blue_color));
                    holder.dateTv.setTextColor(ContextCompat.getColor(mcontext, R.color.colorWhite));

                    previousSelectedposition = position;

                }
            }
        });

    }

    public interface PassUserResponse{


        void recieveDate(String date,String day);

    }

    @Override
    public int getItemCount() {
        return dateList.size();
    }

    public void setOnImageClickListener(ImageClickListener listener) {
        this.imageClickListener = listener;
    }


    /**
     * Returns the third "-" separated part, so "x-y-14" shows "14". A date string with fewer than
     * three parts throws ArrayIndexOutOfBoundsException.
     */
    private String SplittedDates(int position){

        String dateString = dateList.get(position);
        String[] splitdateList = dateString.split("-");

        return splitdateList[2]; //getting the third element of the splitted array which contains the day of month

    }

    /**
     * Replaces all three arrays with empty ones of the current list size. Slots fill again only as
     * rows are rebound.
     */
    public void setLayoutArray(){

        selectedRL = new RelativeLayout[dateList.size()];
        selecteddayTV = new CustomTextView[dateList.size()];
        selecteddateTV = new CustomTextView[dateList.size()];

    }

    public interface ImageClickListener {
        void onImageClicked(int position);
    }
}
