/*
 * Shows a list of recommended posts, one row per entry in four parallel lists read at the same
 * adapter position: post titles, category names, post ids and category ids. The title list sets
 * the row count, and an empty title collapses its row. Tapping a row's category label opens
 * CategoriesPostActivity with that row's category id and name, then finishes the hosting
 * DetailsPostActivity.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrolin.Activities.healtharticlepack.CategoriesPostActivity;
import com.torrolin.Activities.healtharticlepack.DetailsPostActivity;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

import java.util.ArrayList;

public  class RecommendedPostAdapter  extends RecyclerView.Adapter<RecommendedPostAdapter.MyViewHolder> {

     /**
      * Callback type taking a row index and a category id; an instance is stored through
      * setOnItemClickListener.
      */
     public  interface OnClickItemListener{
        void onItemClicked(int index,int categoryId);
    }
    private OnClickItemListener onClickItemListener;
    private Context mcontext;
    /**
     * The empty initial list is replaced by the constructor argument, so the adapter works on the
     * caller's own list object.
     */
    private ArrayList<String>recommendedList = new ArrayList<>();
    private ArrayList<Integer>postidList ;
    private  ArrayList<String>mtitle;
    private  ArrayList<Integer>categoryId;


    /**
     * Every list must hold an entry at each index of recommendedList, because binding and clicks
     * read them all at the same position; an out-of-range read throws inside the try block in
     * onBindViewHolder and leaves that row partly bound.
     */
    public RecommendedPostAdapter(
            Context mcontext,
             ArrayList<String>recommendedList,
            ArrayList<String>mtitle,
            ArrayList<Integer>postidList,
            ArrayList<Integer>categoryId
    ) {
        this.recommendedList = recommendedList;
        this.postidList = postidList;
        this.mcontext = mcontext;
        this.mtitle=mtitle;
        this.categoryId=categoryId;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inflater_recommended_post, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        try {
            // An empty title hides the row with GONE. A null title throws on equals, and the catch
            // below leaves the row as it was last bound.
            if(recommendedList.get(position).equals("")){
                holder.rowLL.setVisibility(View.GONE);
            }
            else{
                // VISIBLE is set again because a recycled holder may still be hidden from an
                // earlier empty-title row.
                holder.rowLL.setVisibility(View.VISIBLE);
                holder.titleTV.setText(recommendedList.get(position));
                holder.categoryTV.setText(mtitle.get(position));
                // The listener captures the position passed to this bind, so it reads the category
                // lists at that index until the row is bound again.
                holder.categoryTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent categoriespostIntent = new Intent(mcontext, CategoriesPostActivity.class);
                            categoriespostIntent.putExtra(Utilities.POST_CATEGORY_ID, categoryId.get(position));
                            categoriespostIntent.putExtra(Utilities.POST_CATEGORY_NAME, mtitle.get(position));
                            // The new activity is started before the cast. If the context is not a
                            // DetailsPostActivity, the cast throws and the catch ends the handler,
                            // but the category screen has already been launched.
                            mcontext.startActivity(categoriespostIntent);
                            ((DetailsPostActivity) mcontext).finish();
                        }
                        catch (Exception e){
                        }
                    }
                });


                holder.rowLL.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });
            }
            }
            catch (Exception e){

        }

    }



    @Override
    public int getItemCount() {
        // The row count follows recommendedList only, so entries beyond its length in the other
        // lists are never shown.
        return recommendedList.size();
    }

    public void setOnItemClickListener(OnClickItemListener listener) {
        onClickItemListener = listener;
    }

    /**
     * Holds the row views, looked up once per inflated layout. onBindViewHolder sets only the
     * title, the category label and the row container.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView  titleTV,authornameTV,categoryTV,totallikeTV;
        public ImageView likeIV;
        public LinearLayout  rowLL;

        public MyViewHolder(View view) {
            super(view);
            titleTV=(CustomTextView)view.findViewById(R.id.tv_posttitle);
            authornameTV=(CustomTextView)view.findViewById(R.id.tv_authorname);
            categoryTV=(CustomTextView)view.findViewById(R.id.tv_postcategory);
            totallikeTV=(CustomTextView)view.findViewById(R.id.tv_totalLike);
            likeIV=(ImageView)view.findViewById(R.id.iv_like);
            rowLL=(LinearLayout)view.findViewById(R.id.ll_row);
        }
    }
}
