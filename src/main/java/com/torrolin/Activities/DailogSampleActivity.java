/*
 * Shows a vertical list of condition names in a RecyclerView inside the do_it_later_custom_dailog
 * layout. The list is filled here with twenty identical entries for display.
 */
package com.torrolin.Activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torrolin.Adapters.RecyclerviewAdapters.SampleAdapter;
import com.torrolin.R;

import java.util.ArrayList;

public class DailogSampleActivity extends AppCompatActivity {
    private ArrayList<String> mConditionsNameList = new ArrayList<>();
    private ArrayList<String> mConditionsSlugList = new ArrayList<>();
    private SampleAdapter mDataAdapter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mAllConditionsRecycler;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.do_it_later_custom_dailog);
        // Adds the same name twenty times, while the slug list is passed to the adapter as it
        // stands, with no entries added.
        for (int i = 0; i < 20; i++) {

            mConditionsNameList.add("fungus");
        }
        mAllConditionsRecycler = (RecyclerView) findViewById(R.id.recycler);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // changes to the items need no full relayout.
        mAllConditionsRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAllConditionsRecycler.setLayoutManager(mLayoutManager);
        mDataAdapter = new SampleAdapter(this,mConditionsNameList,mConditionsSlugList);
        mAllConditionsRecycler.setAdapter(mDataAdapter);

    }
}
