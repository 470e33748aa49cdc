/*
 * Lists post categories by name and, when a row is tapped, opens CategoriesPostActivity with that
 * category's id and name as extras. The id and name lists are parallel and kept by reference: the
 * row count comes from the id list while the row text comes from the name list.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torrolin.Activities.healtharticlepack.CategoriesPostActivity;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryListPostAdapter extends RecyclerView.Adapter {
    private  ArrayList<String> categoryName;
    private  ArrayList<Integer> categoryId;
    private Context mcontext;


    /**
     * Both lists must have the same length and order, since index i of each is read for the same
     * row.
     */
    public CategoryListPostAdapter(Context mcontext, ArrayList<Integer> categoryId, ArrayList<String> categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.mcontext = mcontext;
    }

    @Override
    public MyCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_categories_list, parent, false);
        return new MyCategoryHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ((MyCategoryHolder) holder).categoryName.setText(categoryName.get(position));
        ((MyCategoryHolder) holder).rowRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent categoryIntent = new Intent(mcontext, CategoriesPostActivity.class);
                // Casting the Integer to Serializable selects the putExtra(String, Serializable)
                // overload for the category id.
                categoryIntent.putExtra(Utilities.POST_CATEGORY_ID, (Serializable) categoryId.get(position));
                categoryIntent.putExtra(Utilities.POST_CATEGORY_NAME, categoryName.get(position));
                mcontext.startActivity(categoryIntent);
            }
        });
    }
    /**
     * @ { getItemCount a method returning the integer value. Return list size. }
     */
    @Override
    public int getItemCount() {
        // The count follows the id list. If the name list is shorter, binding throws
        // IndexOutOfBoundsException for the missing rows.
        return categoryId.size();
    }
    protected class MyCategoryHolder extends RecyclerView.ViewHolder {
        protected CustomTextView categoryName;
        protected RelativeLayout rowRL;
        protected MyCategoryHolder(View view) {
            super(view);
            categoryName = (CustomTextView) view.findViewById(R.id.tv_categoryname);
            rowRL = (RelativeLayout) view.findViewById(R.id.rl_row);

        }
    }
}
