/*
 * Shows a list of posts, binding each row's title into the categories list item layout; the number
 * of rows is the size of the title list.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrolin.R;

import java.util.ArrayList;

public class PostListAdapter extends RecyclerView.Adapter<PostListAdapter.MyViewHolder>{
    private ArrayList<String> postdate;
    private ArrayList<Integer> postid;
    private ArrayList<String> postTitle;
    private ArrayList<String> imageUrl;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder{
        protected TextView titleTV;
        protected ImageView postIV;
        protected TextView timeTV;

        public MyViewHolder(View view) {
            super(view);
            titleTV = (TextView) view.findViewById(R.id.postTitle);
            postIV = (ImageView) view.findViewById(R.id.iv_post);
            timeTV = (TextView) view.findViewById(R.id.postTime);

        }
    }


    /**
     * Keeps the caller's lists by reference without copying, so later changes the caller makes to
     * them show up on the next count or bind.
     */
    public PostListAdapter(ArrayList<Integer> postid, ArrayList<String> postTitle, ArrayList<String> imageUrl, ArrayList<String> postdate,Context context) {
        this.postdate = postdate;
        this.postid = postid;
        this.postTitle = postTitle;
        this.imageUrl = imageUrl;
        this.context = context;
    }

    @Override
    public PostListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.categories_list_item, parent, false);

        return new PostListAdapter.MyViewHolder(itemView);
    }

        @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.titleTV.setText(postTitle.get(position));



        }
    @Override
    public int getItemCount() {
        // The row count comes from postTitle alone.
        return postTitle.size();
    }
}
