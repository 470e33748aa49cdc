/*
 * Runs a four-page swipeable intro with a row of dot indicators and a skip button that turns into
 * continue on the last page. The pager adapter inflates one layout per page, and the page-change
 * listener redraws the dots, logs an analytics event for the page and swaps the button text.
 * Tapping the button stores the intro-done flag checked by the language screen, opens
 * MainActivity, finishes this activity and logs which label was tapped. Each analytics event runs
 * its built helper on a newly created thread pool.
 */
package com.torrolin.Activities.loginpack;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrolin.Global.Utilities;
import com.torrolin.MainActivity;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppIntroActivity extends AppCompatActivity {


    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private CustomTextView btnSkip;
    private MySharedPreferences mySharedPreferences;
    private int[] layouts;
    private ArrayList<TextView> dots = new ArrayList<TextView>();

    private String TAG = "AppIntroActivity";

    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        mySharedPreferences = new MySharedPreferences(this);
        setContentView(R.layout.activity_app_intro);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        btnSkip = (CustomTextView) findViewById(R.id.btn_skip);
        // Page order and count come from this array; it must stay the same length as dots, because
        // addBottomDots indexes dots by page position.
        layouts = new int[]{
                R.layout.fragment_appintro_one,
                R.layout.fragment_appintro_two,
                R.layout.fragment_appintro_three,
                R.layout.fragment_appintro_four};
        dots.add((TextView) findViewById(R.id.tv_first));
        dots.add((TextView) findViewById(R.id.tv_second));
        dots.add((TextView) findViewById(R.id.tv_third));
        dots.add((TextView) findViewById(R.id.tv_fourth));
        // Highlights the first dot up front, since the page-change listener only reports later
        // selections.
        addBottomDots(0);
        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        btnSkip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mySharedPreferences.putBoolean(Utilities.APPINTRO_DONE_NEW, true);
                launchHomeScreen();
                // The label is continue only while the last page is showing, so this tells a
                // finish apart from an early skip. The event is still sent after finish, because
                // finish does not stop this method.
                if (btnSkip.getText().toString().equals(getString(R.string.continu))) {
                    sendAnalytics(TAG, "ButtonClick", "ContinueClicked");
                } else {
                    sendAnalytics(TAG, "ButtonClick", "SkipClicked");
                }
            }
        });
    }

    /**
     * Resets every dot to the small grey style, then enlarges the current one and paints it blue.
     * Sizes are raw pixel values picked by screen size class and density. Worked case: on a normal
     * screen at 420 dpi the other dots are 25 and the current one 40; at exactly 320 dpi neither
     * density test passes, so it gets 15 and 25. On small or xlarge screens only the colors
     * change.
     */
    private void addBottomDots(int currentPage) {
        for (int z = 0; z < dots.size(); z++) {
            TextView dot = dots.get(z);
            // Masking screenLayout leaves the screen size class (small, normal, large, xlarge),
            // not the orientation.
            int currentOrientation = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

            if (currentOrientation == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                dots.get(z).getLayoutParams().height = 25;
                dots.get(z).getLayoutParams().width = 25;
            } else if (currentOrientation == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                if (getResources().getDisplayMetrics().densityDpi > 480) {
                    dots.get(z).getLayoutParams().height = 30;
                    dots.get(z).getLayoutParams().width = 30;
                } else if (getResources().getDisplayMetrics().densityDpi > 320 && getResources().getDisplayMetrics().densityDpi < 481) {
                    dots.get(z).getLayoutParams().height = 25;
                    dots.get(z).getLayoutParams().width = 25;
                } else {
                    dots.get(z).getLayoutParams().height = 15;
                    dots.get(z).getLayoutParams().width = 15;
                }
            }

            dot.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_grey_stroke));
        }

        int currentOrientationmain = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        if (currentOrientationmain == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            dots.get(currentPage).getLayoutParams().height = 40;
            dots.get(currentPage).getLayoutParams().width = 40;

        } else if (currentOrientationmain == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            if (getResources().getDisplayMetrics().densityDpi > 480) {
                dots.get(currentPage).getLayoutParams().height = 50;
                dots.get(currentPage).getLayoutParams().width = 50;
            } else if (getResources().getDisplayMetrics().densityDpi > 320 && getResources().getDisplayMetrics().densityDpi < 481) {
                dots.get(currentPage).getLayoutParams().height = 40;
                dots.get(currentPage).getLayoutParams().width = 40;
            } else {
                dots.get(currentPage).getLayoutParams().height = 25;
                dots.get(currentPage).getLayoutParams().width = 25;
            }
        }
        // Needed so the changed layout params of the highlighted dot take effect.
        dots.get(currentPage).requestLayout();
        dots.get(currentPage).setBackground(ContextCompat.getDrawable(this, R.drawable.circle_blue_stroke));
    }

    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view is inflated without attaching and then added by hand; it is also returned
            // as the page key, which isViewFromObject compares by identity.
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes the same view that instantiateItem added for this position.
            container.removeView(view);
        }
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);

            // Any position past 2 is logged as the fourth screen.
            if (position == 0) {
                sendAnalytics(TAG, "First Screen OnBoarding", "ConsultOnline");
            } else if (position == 1) {
                sendAnalytics(TAG, "Second Screen OnBoarding", "SelfHelp");
            } else if (position == 2) {
                sendAnalytics(TAG, "Third Screen OnBoarding", "FirstAid");
            } else {
                sendAnalytics(TAG, "Fourth Screen OnBoarding", "HealthArticles");
            }

            // With four layouts the button says continue only at position 3.
            if (position == layouts.length - 1) {
                btnSkip.setText(getString(R.string.continu));
            } else {
                btnSkip.setText(getString(R.string.skip));
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };


    /**
     * Returns the page index offset by i from the current page.
     *
     * @param i offset from the current page
     */
    private int getItem(int i) {
        // The result is not clamped: on the last page, an offset of 1 gives 4, so callers must
        // keep it within 0 to getCount() - 1.
        return viewPager.getCurrentItem() + i;
    }


    private void launchHomeScreen() {
        startActivity(new Intent(AppIntroActivity.this, MainActivity.class));
        finish();
    }

    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // Each call makes a new cached pool and replaces the field, so the helper runs off the UI
        // thread.
        executorService = Executors.newCachedThreadPool();
        // The content type and custom event are fixed for this screen; only the item name,
        // category and description vary per call.
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder().setContext(AppIntroActivity.this)
                .setItemName(itemName).setItemCotegory(itemCategory).setContentType("AppIntroActivity").
                        setContentDescription(contentDescription).setCustomEvent("OnBoarding");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
