/*
 * Lets the user pick an allergy from lists fetched from the server. On start it loads a suggested
 * list into one RecyclerView, and while the user types it switches to a second RecyclerView of
 * search results. A search reaches the server only when the first typed character differs from the
 * one last sent. The results for that letter are cached, and later keystrokes are filtered locally
 * from that cache. Shared error and progress views, indexed in errorViews, are toggled by every
 * request path and by the retry buttons. Each row's name and slug are kept in parallel lists at
 * matching indexes.
 */
package com.torrolin.Activities.profilePak.mySymptomsPak;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrolin.API.SelfHelpApi.SelfHelpApis;
import com.torrolin.Adapters.RecyclerviewAdapters.AllConditionsAdapter;
import com.torrolin.Adapters.RecyclerviewAdapters.ConditionsSearchAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.SelfHelpModels.ConditionsModel.AllConditionsModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements the click listener so that one onClick serves the four retry buttons and the
 * clear-search icon.
 */
public class ActivityAddNewAllergy extends AppCompatActivity implements View.OnClickListener 
{
	private Toolbar mToolbar;
	private CustomTextView mToolbarTitleCTV;

	private RecyclerView mAllConditionsRecycler;
	private RecyclerView mSearchAllergyRecycler;
	private LinearLayoutManager mLayoutManager;
	private LinearLayoutManager mSearchLayoutManager;

	private CustomEditText mSearchAllergyET;

	private AllConditionsAdapter mDataAdapter;
	private ConditionsSearchAdapter mSearchDataAdapter;

	/**
	 * Suggested list shown while the search box is empty; index i of the name list matches index i
	 * of the slug list.
	 */
	private ArrayList<String> mAllergyNameList = new ArrayList<String>();
	private ArrayList<String> mAllergySlugList = new ArrayList<String>();
	private HandleAPIUtility mHandleAPIUtility = null;

	private ConnectionDetector mConnectionDetector = null;
	/**
	 * Indexes: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4 full-screen progress,
	 * 5 the surrounding error layout, which is shown and hidden together with the others.
	 */
	private View[] errorViews = new View[6];
	private CustomTextView mNoDataFoundErrorCTV;
	private LinearLayout mCustomSearchAddButton;

	private String mSearchString;
	/**
	 * Cache of every result returned for the current first letter; it is cleared and refilled only
	 * when that letter changes.
	 */
	private ArrayList<String> mSearchAllergyNameList = new ArrayList<String>();
	private ArrayList<String> mSearchAllergySlugList = new ArrayList<String>();
	/**
	 * mHitChar is the first character of the current search text and mLastHitChar the first
	 * character last sent to the server. Both start as 0, so the first typed letter differs and
	 * triggers a request, and resetting mLastHitChar to 0 forces the next keystroke to query
	 * again.
	 */
	private char mHitChar;
	private char mLastHitChar;
    private List<AllConditionsModel> mSearchAllergyDataResponse = null;
    /**
     * Latest search request; responses from any other call are dropped, so an older letter's
     * results cannot overwrite newer ones.
     */
    private Call<List<AllConditionsModel>> mSearchCall = null;
    /**
     * Subset of the cache that matches the whole search text, bound to the adapter when filtering
     * locally.
     */
    private ArrayList<String> mSearchAllergyFilteredNameList = new ArrayList<String>();
    private ArrayList<String> mSearchAllergyFilteredSlugList = new ArrayList<String>();
    /**
     * One-character query sent to the server, taken from the first character of the search text.
     */
    public String next;
    public int user=0;
    private MySharedPreferences mySharedPreferences ;
    /**
     * Placeholder row text, put into both filtered lists when nothing matches.
     */
    private String mNoMatchFoundInSearch = "";
	private String mUserComeFrom = "";
	private final String TAG = "ActivityAddNewAllergy";

	private ExecutorService executorService;
	private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conditions);
		mNoMatchFoundInSearch = getString(R.string.no_match_found_string);
		mToolbar = (Toolbar) findViewById(R.id.conditionsToolBar);
		setSupportActionBar(mToolbar);

		Drawable upArrow = ContextCompat.getDrawable(this,R.drawable.back_button_icon);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) 
		{
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		mCustomSearchAddButton = (LinearLayout) findViewById(R.id.addConditionLinear);
		findViewById(R.id.addCustomConditionBtn).setOnClickListener(this);


		// The extra is also passed to both adapters; only the value "myconditions" shows the
		// custom-add row.
		Bundle bundle=getIntent().getExtras();
		mUserComeFrom = bundle.getString(Utilities.M_COME_FROM_SAVED_INFO);
		if(mUserComeFrom.equals("myconditions"))
			mCustomSearchAddButton.setVisibility(View.VISIBLE);


		mToolbarTitleCTV = (CustomTextView) findViewById(R.id.toolbarTitle);
		mToolbarTitleCTV.setText(getString(R.string.my_allergies_title_string));

		mSearchAllergyET = (CustomEditText) findViewById(R.id.all_conditions_search_ET);
		findViewById(R.id.cross_icon).setOnClickListener(this);
		mConnectionDetector = new ConnectionDetector(ActivityAddNewAllergy.this);
		mHandleAPIUtility = HandleAPIUtility.getInstance();

		errorViews[0] =  findViewById(R.id.noInternetLayout);
		errorViews[1] = findViewById(R.id.slowInternetLayout);
		errorViews[2] = findViewById(R.id.serverErrorLayout);
		errorViews[3] = findViewById(R.id.noDataFoundLayout);
		errorViews[4] = findViewById(R.id.full_screen_progress_layout);
		errorViews[5] = findViewById(R.id.error_views_layout);

		errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
		errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
		errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
		errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
		mNoDataFoundErrorCTV = (CustomTextView) errorViews[3].findViewById(R.id.no_data_found_message_CTV);
		mNoDataFoundErrorCTV.setText(getString(R.string.no_allergy_found_string));


		mAllConditionsRecycler = (RecyclerView) findViewById(R.id.all_conditions_recycler);
		mAllConditionsRecycler.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(ActivityAddNewAllergy.this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mAllConditionsRecycler.setLayoutManager(mLayoutManager);	
		mDataAdapter = new AllConditionsAdapter(ActivityAddNewAllergy.this,
				mAllergyNameList, mAllergySlugList,mUserComeFrom);
		mAllConditionsRecycler.setAdapter(mDataAdapter);


		// The suggested-list request starts before the watcher is attached. The search adapter is
		// created afterwards, which works because the watcher only runs once the user edits the
		// text.
		getSuggestedSearchesData();
		setTextWatcher();

		mSearchAllergyRecycler = (RecyclerView) findViewById(R.id.conditions_search_recycler);
		mSearchAllergyRecycler.setHasFixedSize(true);
		mSearchLayoutManager = new LinearLayoutManager(ActivityAddNewAllergy.this);
		mSearchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mSearchAllergyRecycler.setLayoutManager(mSearchLayoutManager);	
		mSearchDataAdapter = new ConditionsSearchAdapter(ActivityAddNewAllergy.this,
				mSearchAllergyNameList, mSearchAllergySlugList,mUserComeFrom);
		mSearchAllergyRecycler.setAdapter(mSearchDataAdapter);
	}

	/**
	 * Shows the no-data message inside the error layout with full-size params and 120 px top and
	 * 60 px bottom margins, applied to both the layout and the message view.
	 */
	private void setVisibleNoDataFoundView()
	{
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
				LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, 120, 0, 60);
		errorViews[5].setVisibility(View.VISIBLE);
		errorViews[5].setLayoutParams(layoutParams);
		errorViews[3].setLayoutParams(layoutParams);
		errorViews[3].setVisibility(View.VISIBLE);
	}

	/**
	 * Hides only the no-data view and its container; other error views keep whatever state they
	 * have.
	 */
	private void setInVisibleNoDataFound()
	{
		errorViews[5].setVisibility(View.GONE);
		errorViews[3].setVisibility(View.GONE);
	}

	private void setTextWatcher()
	{

		mSearchAllergyET.addTextChangedListener(new TextWatcher() 
		{   

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, 
					int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) 
			{
				String newText = s.toString();
				mSearchString = newText;
				// A lone space counts as no text, but being length 1 it also skips the empty
				// branch below, so nothing on screen changes.
				if (newText != null && !newText.equals(" ") 
						&& newText.length() > 0) 
				{
					findViewById(R.id.cross_icon).
					setVisibility(View.VISIBLE);
					mAllConditionsRecycler.setVisibility(View.GONE);
					mSearchAllergyRecycler.setVisibility(View.VISIBLE);

					mHitChar=newText.charAt(0);
					user = 0;
					// Starting with a different letter drops the cached results of the previous
					// letter.
					if(mHitChar!=mLastHitChar)
					{
						mSearchAllergyNameList.clear();
						mSearchAllergySlugList.clear();                  
					}

					mSearchAllergyRecycler.setVisibility(View.VISIBLE);
					getUserSearchResultData(newText);


				}
				else {
					// Clearing the text returns to the suggested list. The cache is usually kept,
					// because mLastHitChar already equals mHitChar after a request, so retyping
					// the same first letter filters locally without a new call.
					if (newText.length()==0) {

						findViewById(R.id.cross_icon).
						setVisibility(View.GONE);
						if(mHitChar!=mLastHitChar)
						{
							try {
								mSearchAllergyNameList.clear(); 
							} catch (Exception e) { }
						}
						mSearchDataAdapter.notifyDataSetChanged();
						mAllConditionsRecycler.
						setVisibility(View.VISIBLE);
						mSearchAllergyRecycler.
						setVisibility(View.GONE);
						errorViews[5].
						setVisibility(View.GONE);
						errorViews[4].
						setVisibility(View.GONE);
					}
				}
			}


		});
	}

	private void getUserSearchResultData(String query)
	{
		errorViews[5].setVisibility(View.VISIBLE);
		errorViews[4].setVisibility(View.VISIBLE);
		// Only the first character is sent; for example, typing "pea" queries "p".
		next = query.substring(0, 1);
		// The server is queried only when the first character changes; otherwise the cached results are filtered locally
		if(mHitChar!=mLastHitChar)
		{
			mSearchAllergyFilteredNameList.clear();
			mSearchAllergyFilteredSlugList.clear();

			mSearchAllergyNameList.clear();  
			mSearchAllergySlugList.clear();  

			mSearchDataAdapter.notifyDataSetChanged();
			// The first character is recorded before the connectivity check and cleared again when
			// no request is sent or the request fails, so the same first letter calls the server
			// again.
			mLastHitChar=next.charAt(0);
			Retrofit retrofit = mHandleAPIUtility.getRetrofit();
			SelfHelpApis getConditionsFromUserQuery = retrofit.
					create(SelfHelpApis.class);
			mySharedPreferences =new MySharedPreferences(ActivityAddNewAllergy.this);
			String token= HandleAPIUtility.getAccesstoken(mySharedPreferences);

			Call<List<AllConditionsModel>> call = getConditionsFromUserQuery
					.allergyAllSearchRequest(token, next);
			mSearchCall = call;
			// The call is stored in mSearchCall before this check. An offline attempt therefore
			// still replaces the previous call, and that call's late response is ignored.
			boolean connected = mConnectionDetector.isInternetConnected();
			if(connected)
			{
				call.enqueue(new Callback<List<AllConditionsModel>>()
				{
					@Override
					public void onResponse(Call<List<AllConditionsModel>> call,
							Response<List<AllConditionsModel>> response)
					{
						if (call != mSearchCall)
							return;


						// Stays 0 if reading the code throws, and that 0 is then passed to
						// isResponseOK.
						int mstatusCode=0;
						try
						{
							mstatusCode=response.code();
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}

						// The search list is shown for every current response, even one with an
						// error status.
						mAllConditionsRecycler.setVisibility(View.GONE);
						mSearchAllergyRecycler.setVisibility(View.VISIBLE);



						// isResponseOK receives the error views, so it handles what is shown for a
						// non-OK status; only the OK path fills the lists.
						if(mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews))
						{
							errorViews[4].setVisibility(View.GONE);
							errorViews[5].setVisibility(View.GONE);
							mSearchAllergyDataResponse = response.body();
							// Results are appended to the cache, which was emptied when this
							// request was sent.
							if (mSearchAllergyDataResponse.size() > 0 ) 
							{
								setInVisibleNoDataFound();
								for(int i = 0 ; i<mSearchAllergyDataResponse.size() ; i++)
								{
									mSearchAllergyNameList.add(mSearchAllergyDataResponse.get(i).getName());
									mSearchAllergySlugList.add(mSearchAllergyDataResponse.get(i).getSlug());
								}

								if(mSearchAllergyNameList.size()==0)
								{
									mSearchAllergyNameList.add(mNoMatchFoundInSearch);
									setInVisibleNoDataFound();
								}
								else
								{
									setInVisibleNoDataFound();
								}
								// Chooses between binding the whole cache and filtering it.
								// mSearchString is updated on every keystroke, so by the time the
								// response arrives it may be longer than the one letter that was
								// sent.
								if(mSearchString == next)
								{
									mSearchDataAdapter = new ConditionsSearchAdapter(ActivityAddNewAllergy.this, 
											mSearchAllergyNameList, mSearchAllergySlugList,mUserComeFrom);
									mSearchAllergyRecycler.setAdapter(mSearchDataAdapter);
									mSearchDataAdapter.notifyDataSetChanged();
								}
								else
								{
									try
									{
										mSearchAllergyFilteredNameList.removeAll(mSearchAllergyFilteredNameList);
										mSearchAllergyFilteredSlugList.removeAll(mSearchAllergyFilteredSlugList);
									}
									catch(Exception e)
									{

									}

									// Normalises the current text to an initial capital and a
									// lowercase rest, so "pEAnut" becomes "Peanut"; only names
									// that start with exactly that casing match.
									String newText = new String();

									if(mSearchString.length() > 0)
									{
										try
										{
											char firstChar=mSearchString.toUpperCase()
											.charAt(0); 
											try
											{
												newText=firstChar +mSearchString.substring(1)
												.toLowerCase();
											}
											catch (Exception e) 
											{
												newText=firstChar+"";
											}
										}
										catch (Exception e) 
										{

										}
									}

									// With names Peanut and Pollen and text "Pe", Peanut is added
									// and Pollen hides the no-data view. With "Px", index 0 hides
									// it, and at the last index, with nothing matched, the
									// placeholder is added and the no-data view is shown.
									for(int i=0 ; i<mSearchAllergyNameList.size() ; i++)
									{
										if (mSearchAllergyNameList.get(i).startsWith(newText)) 
										{

											// A name already in the filtered list is skipped, so a
											// repeated name keeps only its first slug.
											if(!mSearchAllergyFilteredNameList.contains(mSearchAllergyNameList.get(i)))
											{
												mSearchAllergyFilteredNameList.add(mSearchAllergyNameList.get(i));
												mSearchAllergyFilteredSlugList.add(mSearchAllergySlugList.get(i));
											}
										}
										else if(i==mSearchAllergyNameList.size()-1
												&& mSearchAllergyFilteredNameList.size()==0)
										{
											mSearchAllergyFilteredNameList.add(mNoMatchFoundInSearch);
											mSearchAllergyFilteredSlugList.add(mNoMatchFoundInSearch);
											setVisibleNoDataFoundView();
										}
										else
										{
											setInVisibleNoDataFound();
										}
									}
									// A new adapter is bound to the filtered lists rather than the
									// cache, so the cache stays intact for later keystrokes.
									mSearchDataAdapter = new ConditionsSearchAdapter(ActivityAddNewAllergy.this, 
											mSearchAllergyFilteredNameList, mSearchAllergyFilteredSlugList,mUserComeFrom);
									mSearchAllergyRecycler.setAdapter(mSearchDataAdapter);
									mSearchDataAdapter.notifyDataSetChanged();
								}
							}
							else
							{
								// An empty result leaves mLastHitChar set, so further keystrokes
								// with this letter filter the empty cache instead of asking the
								// server again.
								setVisibleNoDataFoundView();
							}
						}
					}


					@Override
					public void onFailure(Call<List<AllConditionsModel>> call, 
							Throwable t) 
					{
						// The shared utility picks the error view from the failure message; the
						// progress view shown at the start of the search is then hidden here.
						mHandleAPIUtility.
						handleFailure(new Exception(t.getMessage()), errorViews);
						errorViews[4].setVisibility(View.GONE);
						if (call == mSearchCall)
							mLastHitChar = 0;
					}
				});
			}
			else
			{
				mLastHitChar = 0;
				errorViews[5].setVisibility(View.VISIBLE);
				errorViews[0].setVisibility(View.VISIBLE);
				errorViews[4].setVisibility(View.GONE);
			}
		}
		else
		{
			// Same first letter as the cached results, so no request is made and the cache is
			// filtered by the full query. While the request for this letter is still pending the
			// cache is empty, the loop adds nothing, and the list shows empty without a
			// placeholder.
			errorViews[5].setVisibility(View.GONE);
			errorViews[4].setVisibility(View.GONE);

			try
			{
				mSearchAllergyFilteredNameList.clear();
				mSearchAllergyFilteredSlugList.clear();
			}
			catch(Exception e)
			{

			}
			String newText = new String();

			try
			{
				char firstChar = query.toUpperCase()
				.charAt(0); 
				try{
					// For a one-character query, substring(1) is "", so the result is just the
					// capital letter.
					newText = firstChar+query.substring(1).toLowerCase();
				}
				catch (Exception e) {
					newText = firstChar+"";
				}

			}
			catch (Exception e) 
			{

			}

			for(int i=0 ; i<mSearchAllergyNameList.size() ; i++)
			{
				if (mSearchAllergyNameList.get(i).startsWith(newText)) 
				{
					if(!mSearchAllergyFilteredNameList.contains(mSearchAllergyNameList.get(i)))
					{
						mSearchAllergyFilteredNameList.add(mSearchAllergyNameList.get(i));
						mSearchAllergyFilteredSlugList.add(mSearchAllergySlugList.get(i));
					}
				}
				else if(i==mSearchAllergyNameList.size()-1
						&& mSearchAllergyFilteredNameList.size()==0)
				{
					mSearchAllergyFilteredNameList.add(mNoMatchFoundInSearch);
					mSearchAllergyFilteredSlugList.add(mNoMatchFoundInSearch);
					setVisibleNoDataFoundView();
				}

				else
				{
					setInVisibleNoDataFound();
				}
			}
			mSearchDataAdapter = new ConditionsSearchAdapter(ActivityAddNewAllergy.this, 
					mSearchAllergyFilteredNameList, mSearchAllergyFilteredSlugList,mUserComeFrom);
			mSearchAllergyRecycler.setAdapter(mSearchDataAdapter);
			mSearchDataAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Loads the suggested list shown when the search box is empty. It sends no token, and on
	 * success it replaces the suggested lists and switches back to that list.
	 */
	private void getSuggestedSearchesData()
	{
		errorViews[5].setVisibility(View.VISIBLE);
		errorViews[4].setVisibility(View.VISIBLE);
		Retrofit retrofit = mHandleAPIUtility.getRetrofit();
		SelfHelpApis getConditionsSuggestedSearches = retrofit.
				create(SelfHelpApis.class);

		Call<List<AllConditionsModel>> call = getConditionsSuggestedSearches
				.allergySuggestedSearchRequest();
		boolean connected = mConnectionDetector.isInternetConnected();

		if(connected)
		{
			call.enqueue(new Callback<List<AllConditionsModel>>()
			{
				@Override
				public void onResponse(Call<List<AllConditionsModel>> call,
						Response<List<AllConditionsModel>> response)
				{


					int mstatusCode=0;

					try
					{
						mstatusCode=response.code();
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					// Only an OK status changes the lists; otherwise the error views are left to
					// isResponseOK.
					if(mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews))
					{
						mAllConditionsRecycler.setVisibility(View.VISIBLE);
						mSearchAllergyRecycler.setVisibility(View.GONE);
						errorViews[4].setVisibility(View.GONE);
						errorViews[5].setVisibility(View.GONE);
						// This field is shared with the search path, and each response from either
						// request overwrites it.
						mSearchAllergyDataResponse = response.body();
						// Refilled in place: mDataAdapter was built with these same list objects
						// and is only notified, not rebuilt.
						mAllergyNameList.clear();
						mAllergySlugList.clear();
						for(int i = 0 ; i<mSearchAllergyDataResponse.size() ; i++)
						{
							mAllergyNameList.add(mSearchAllergyDataResponse.get(i).getName());
							mAllergySlugList.add(mSearchAllergyDataResponse.get(i).getSlug());
						}
						mDataAdapter.notifyDataSetChanged();
					}
				}


				@Override
				public void onFailure(Call<List<AllConditionsModel>> call, 
						Throwable t) 
				{
					mHandleAPIUtility.
					handleFailure(new Exception(t.getMessage()), errorViews);
					errorViews[4].setVisibility(View.GONE);
				}
			});
		}
		else
		{
			// Offline, the no-internet view is shown; its retry button calls this method again.
			errorViews[5].setVisibility(View.VISIBLE);
			errorViews[0].setVisibility(View.VISIBLE);
			errorViews[4].setVisibility(View.GONE);
		}


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) 
		{

		case android.R.id.home:
			onBackPressed();
			break;

		default:
			break;
		}
		// Returns true for every item, including ones that are not handled.
		return true;
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		// Each retry hides its own error view and the container, then reloads the suggested list
		// rather than repeating the last search.
		case R.id.try_again_button_internet:

			errorViews[5].setVisibility(View.GONE);
			errorViews[0].setVisibility(View.GONE);
			getSuggestedSearchesData();
			break;

		case R.id.try_again_button_slownet:
			errorViews[5].setVisibility(View.GONE);
			errorViews[1].setVisibility(View.GONE);
			getSuggestedSearchesData();
			break;

		case R.id.try_again_button_server:
			errorViews[5].setVisibility(View.GONE);
			errorViews[2].setVisibility(View.GONE);
			getSuggestedSearchesData();
			break;

		case R.id.try_again_button_no_data:
			errorViews[5].setVisibility(View.GONE);
			errorViews[3].setVisibility(View.GONE);
			getSuggestedSearchesData();
			break;

		case R.id.cross_icon:
			// Emptying the text runs the watcher's empty-text branch, which restores the suggested
			// list.
			mSearchAllergyET.setText("");
			break;

		default:
			break;

		}

	}


	/**
	 * Builds an analytics event with this activity's TAG as its content type and runs the built
	 * object on a new cached thread pool created on each call, so the caller does not wait for it.
	 */
	public void sendAnalytics(String itemName,String itemCategory, String contentDescription){
		executorService = Executors.newCachedThreadPool();

		firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder().setContext(this)
				.setItemName(itemName).setItemCotegory(itemCategory).setContentType(TAG)
				.setContentDescription(contentDescription);


		executorService.execute(firebaseAnalyticsHelperBuilder.build());

	}
}
