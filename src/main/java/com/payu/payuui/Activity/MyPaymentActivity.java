/*
 * Collects card details for a payment, validates them as the user types, and hands a prepared
 * request to PaymentsActivity or NetBankingActivity. On start it reads the payment params, hashes
 * and config from the launching intent and asks the server for payment-related details. That
 * callback then requests value-added-service data and fills the saved-card strip, and the second
 * callback decides how the pay button is set. Every server call reuses the single payuConfig,
 * whose data is overwritten with freshly built post params just before each task runs. Input
 * handlers set four validity flags that uiValidation combines into the pay button state, and
 * results from launched screens under request code 100 are passed back to this activity's caller.
 */
package com.payu.payuui.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.payu.india.Interfaces.DeleteCardApiListener;
import com.payu.india.Interfaces.GetOfferStatusApiListener;
import com.payu.india.Interfaces.PaymentRelatedDetailsListener;
import com.payu.india.Interfaces.ValueAddedServiceApiListener;
import com.payu.india.Model.CardStatus;
import com.payu.india.Model.MerchantWebService;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.PostData;
import com.payu.india.Model.StoredCard;
import com.payu.india.Payu.PayuUtils;
import com.payu.india.PostParams.MerchantWebServicePostParams;
import com.payu.india.PostParams.PaymentPostParams;
import com.payu.india.Tasks.DeleteCardTask;
import com.payu.india.Tasks.GetOfferStatusTask;
import com.payu.india.Tasks.GetPaymentRelatedDetailsTask;
import com.payu.india.Tasks.ValueAddedServiceTask;
import com.payu.payuui.Adapter.SavedCardAdapter;
import com.payu.payuui.R;
import com.payu.payuui.Widget.ConfirmationDialog;
import com.payu.payuui.Widget.CustomEditText;
import com.payu.payuui.Widget.CustomTextView;
import com.payu.payuui.Widget.CvvDialog;
import com.payu.payuui.Widget.MonthYearPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements one listener interface for each background task it starts, and each task is
 * constructed with this activity as its listener.
 */
public class MyPaymentActivity extends AppCompatActivity implements PaymentRelatedDetailsListener, ValueAddedServiceApiListener, View.OnClickListener, GetOfferStatusApiListener, DeleteCardApiListener {


    private ProgressBar mProgressBar;
    private PaymentParams mPaymentParams;
    private PayuHashes mPayUHashes;
    private CustomTextView payNowTV, amountTV, netBankingTV;
    private CustomEditText cardNoET, cvvET, expireMonthET, expireYearET;
    private String cvv;
    private DatePickerDialog.OnDateSetListener datePickerListener;
    /**
     * Each flag is set by a different input handler, and uiValidation enables the pay button only
     * when all four are true.
     */
    private boolean isCvvValid = false, isExpiryMonthValid = false, isExpiryYearValid = false, isCardNumberValid = false;
    private TextInputLayout cardNoLayout, cvvLayout;
    private PayuUtils payuUtils, mPayuUtils;
    /**
     * Carries every server request and the data for the launched payment screen; setData replaces
     * its content, so each request's data must be set immediately before its task executes.
     */
    private PayuConfig payuConfig;
    private ImageView cardImage;
    private CheckBox saveCardCB;
    private CustomTextView issuingBankDown, savedCardTitle;
    /**
     * Read with the first six card digits once the field holds seven characters; while it is null
     * the bank-down notice is not touched by that check.
     */
    private HashMap<String, CardStatus> valueAddedHashMap;
    private MerchantWebService merchantWebService;
    private PostData postData;
    /**
     * mPayuResponse holds the payment-details result and valueAddedResponse the
     * value-added-service result; the net banking button does nothing until both are non-null.
     */
    private PayuResponse mPayuResponse, valueAddedResponse;
    private ValueAddedServiceTask valueAddedServiceTask;
    public Bundle bundle;
    /**
     * Maps a stored card's token to a merchant hash; read for stored cards whose one-tap value is
     * 1.
     */
    private HashMap<String, String> oneClickCardTokens;
    /**
     * Filled by both card payment paths and checked for null before anything is launched.
     */
    private PostData mPostData;

    private ArrayList<StoredCard> savedCards;
    /**
     * Issuer code derived from the card prefix; cached while more than six characters are typed
     * and cleared when the field drops to six or fewer.
     */
    private String issuer;
    private RecyclerView savedcardRecycler;
    private SavedCardAdapter savedCardAdapter;
    private String TAG = "MyPaymentActivity";
    /**
     * Backs the saved-card adapter; positions from adapter clicks index into this list, so a card
     * must be read from it before it is removed.
     */
    private ArrayList<StoredCard> savedCardList = new ArrayList<>();
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payu_base);

        mToolbar = (Toolbar) findViewById(R.id.myFamilyToolbar);
        // The toolbar has to be installed as the action bar before getSupportActionBar is used on
        // the next lines.
        setSupportActionBar(mToolbar);

        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_image);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        final ActionBar actionBar = getSupportActionBar();

        if(actionBar!=null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The back arrow just finishes the activity, so no result is set for the caller on that
        // path.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        payNowTV = (CustomTextView) findViewById(R.id.button_pay_now);
        payNowTV.setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        amountTV = (CustomTextView) findViewById(R.id.textview_amount);
        netBankingTV = (CustomTextView) findViewById(R.id.tv_netBankingPayment);
        cardNoET = (CustomEditText) findViewById(R.id.et_cardno);
        expireMonthET = (CustomEditText) findViewById(R.id.et_expiryMonth);
        expireYearET = (CustomEditText) findViewById(R.id.et_expiryYear);
        cvvET = (CustomEditText) findViewById(R.id.et_cvv);
        cardNoLayout = (TextInputLayout) findViewById(R.id.layoutCardNo);
        cvvLayout = (TextInputLayout) findViewById(R.id.layoutCVV);
        saveCardCB = (CheckBox) findViewById(R.id.check_box_save_card);
        cardImage = (ImageView) findViewById(R.id.image_card_type);
        savedcardRecycler = (RecyclerView) findViewById(R.id.saved_card_list);
        savedCardTitle = (CustomTextView) findViewById(R.id.tv_savedCardTitle);
        // Both pay now and net banking route through this activity's onClick, which tells them
        // apart by view id.
        netBankingTV.setOnClickListener(this);
        issuingBankDown = (CustomTextView) findViewById(R.id.text_view_issuing_bank_down_error);

        // Without extras no request is made and only a toast is shown, but initViews still runs at
        // the end.
        bundle = getIntent().getExtras();
        // lets try to get the post params in the bundle.
        if (bundle != null) {

            payuConfig = bundle.getParcelable("payuConfig");
            // A missing config falls back to a default PayuConfig so the later setData calls have
            // a target.
            payuConfig = payuConfig != null ? payuConfig : new PayuConfig();

            mPayuUtils = new PayuUtils();
            mPaymentParams = bundle.getParcelable("payment_params");
            mPayUHashes = bundle.getParcelable("payu_hashes");
            // Token-to-hash map consulted by makePaymentByStoredCard for one-tap cards.
            oneClickCardTokens = (HashMap<String, String>) bundle.getSerializable("one_click_card_tokens");
            amountTV.setText(getString(R.string.rs) + " " + mPaymentParams.getAmount());
            // lets get the payment related details
            // from the server using paymentRelatedDetailsForMobileSDK api
            if (mPaymentParams != null && mPayUHashes != null && payuConfig != null) {

                MerchantWebService merchantWebService = new MerchantWebService();

                // The request names the payment-details command, uses the literal default as var1
                // when there are no user credentials, and carries the matching hash from the
                // received hashes.
                merchantWebService.setKey(mPaymentParams.getKey());
                // setting command
                merchantWebService.setCommand("payment_related_details_for_mobile_sdk");
                // setting user credential
                merchantWebService.setVar1(mPaymentParams.getUserCredentials() == null ? "default" : mPaymentParams.getUserCredentials());
                // setting hash
                merchantWebService.setHash(mPayUHashes.getPaymentRelatedDetailsForMobileSdkHash());

                //If savedInstance is not null, It means that you are coming from onConfigurationChange, therefore no need to make a server call again
                if (savedInstanceState == null) {
                    // fetching payment related details
                    PostData postData = new MerchantWebServicePostParams(merchantWebService).getMerchantWebServicePostParams();

                    // Code 0 means the post params were built; their result string becomes the
                    // config data the task sends. Any other code shows the result text as an error
                    // and hides the progress bar.
                    if (postData.getCode() == 0) {
                        payuConfig.setData(postData.getResult());
                        // lets set the visibility of the progress bar
                        mProgressBar.setVisibility(View.VISIBLE);
                        // now make the api call.
                        GetPaymentRelatedDetailsTask paymentRelatedDetailsForMobileSdkTask = new GetPaymentRelatedDetailsTask(this);
                        // Started with this activity as the PaymentRelatedDetailsListener,
                        // matching onPaymentRelatedDetailsResponse below.
                        paymentRelatedDetailsForMobileSdkTask.execute(payuConfig);
                    } else {
                        Toast.makeText(this, postData.getResult(), Toast.LENGTH_LONG).show();
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.could_not_receive_data), Toast.LENGTH_SHORT).show();
        }
        // Runs on every creation, including recreation after a configuration change, when the
        // server request above is not repeated.
        initViews();


    }

    @Override
    public void onClick(View v) {
        // Pay-now path: rebuilds card post params from the form and, when their code is 0, opens
        // PaymentsActivity with request code 100.
        if (v.getId() == R.id.button_pay_now) {
            // Cleared first so a request left from an earlier tap cannot be sent when this build
            // throws.
            mPostData = null;
            // Lets set the hashes again.
            if (mPayUHashes != null)
                mPaymentParams.setHash(mPayUHashes.getPaymentHash());

            // Lets make the payment
            makePaymentByCreditCard();
            // Null here means PaymentPostParams threw, and the tap then has no visible effect.
            if (mPostData != null) {
                if (mPostData.getCode() == 0) {
                    payuConfig.setData(mPostData.getResult());
                    Intent intent = new Intent(this, PaymentsActivity.class);
                    intent.putExtra("payuConfig", payuConfig);
                    startActivityForResult(intent, 100);
                } else {
                    Toast.makeText(this, mPostData.getResult(), Toast.LENGTH_LONG).show();
                }
            }
        } else if (v.getId() == R.id.tv_netBankingPayment) {
            // Taps that arrive before both server callbacks have stored their responses are
            // ignored.
            if (mPayuResponse == null || valueAddedResponse == null)
                return;
            // start activity for result
            Intent netbankIntent = new Intent(this, NetBankingActivity.class);
            // Carries the bank list and its down-status map along with the same params, hashes and
            // config this screen received.
            Bundle netbundle = new Bundle();
            netbundle.putParcelableArrayList("netbanking", mPayuResponse.getNetBanks());
            netbundle.putSerializable("Value Added Services", valueAddedResponse.getNetBankingDownStatus());
            netbundle.putParcelable("payment_params", mPaymentParams);
            netbundle.putParcelable("payu_hashes", mPayUHashes);
            netbundle.putParcelable("payuConfig", payuConfig);
            netbankIntent.putExtras(netbundle);
            // Uses the same request code 100 as the card flow, so onActivityResult handles both
            // results alike.
            startActivityForResult(netbankIntent, 100);
        }
    }

    /**
     * Copies the form into mPaymentParams and builds post params in CC mode into mPostData; an
     * exception is only printed, leaving mPostData as the caller set it.
     */
    private void makePaymentByCreditCard() {

        // Card saving and one-click payment are switched together from the one checkbox.
        if (saveCardCB.isChecked()) {
            mPaymentParams.setStoreCard(1);
            // To enable one click payment
            mPaymentParams.setEnableOneClickPayment(1);
        } else {
            mPaymentParams.setStoreCard(0);
            mPaymentParams.setEnableOneClickPayment(0);
        }

        // Spaces inserted by the formatter are stripped, e.g. 1234 5678 becomes 12345678.
        mPaymentParams.setCardNumber(cardNoET.getText().toString().replace(" ", ""));
        // This form collects no name, so an empty name is sent.
        mPaymentParams.setNameOnCard("");
        mPaymentParams.setExpiryMonth(expireMonthET.getText().toString());
        mPaymentParams.setExpiryYear(expireYearET.getText().toString());
        mPaymentParams.setCvv(cvvET.getText().toString());

        try {
            // The CC mode string is used for every card typed on this form.
            mPostData = new PaymentPostParams(mPaymentParams, "CC").getPaymentPostParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * First server callback: stores the details, chains the value-added-service request, then
     * shows stored cards when there are any.
     */
    @Override
    public void onPaymentRelatedDetailsResponse(PayuResponse payuResponse) {

        // Response from Payu Server
        // lets try to get the valueAdded api params.
        mPayuResponse = payuResponse;
        // The value-added-service request sends the literal default in var1 to var3 together with
        // its own hash.
        MerchantWebService valueAddedWebService = new MerchantWebService();

        valueAddedWebService.setKey(mPaymentParams.getKey());
        valueAddedWebService.setCommand("vas_for_mobile_sdk");
        valueAddedWebService.setHash(mPayUHashes.getVasForMobileSdkHash());
        valueAddedWebService.setVar1("default");
        valueAddedWebService.setVar2("default");
        valueAddedWebService.setVar3("default");
        // creating post params
        postData = new MerchantWebServicePostParams(valueAddedWebService).getMerchantWebServicePostParams();

        // When the post params fail, only a toast is shown and no value-added-service task runs,
        // so valueAddedResponse stays null and net banking stays inactive.
        if (postData != null) {
            if (postData.getCode() == 0) {
                // ok we got the post params, let make an api call to payu to fetch the value added services
                payuConfig.setData(postData.getResult());

                valueAddedServiceTask = new ValueAddedServiceTask(this);
                valueAddedServiceTask.execute(payuConfig);
            } else {
                Toast.makeText(this, postData.getResult(), Toast.LENGTH_LONG).show();
            }
        }

        // Stored cards are appended to savedCardList rather than replacing it; the adapter and the
        // click handlers below all index into that same list.
        if (mPayuResponse.isStoredCardsAvailable()) {
            savedCardTitle.setVisibility(View.VISIBLE);
            Log.d(TAG, "onPaymentRelatedDetailsResponse: " + mPayuResponse.getStoredCards());
            for (int i = 0; i < mPayuResponse.getStoredCards().size(); i++) {
                savedCardList.add(mPayuResponse.getStoredCards().get(i));
            }
            savedCardAdapter = new SavedCardAdapter(MyPaymentActivity.this, savedcardRecycler, savedCardList);
            savedcardRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            savedcardRecycler.setAdapter(savedCardAdapter);

            savedCardAdapter.setOnCardClickListener(new SavedCardAdapter.CardClickListener() {

                @Override
                public void onSavedCardClicked(int position, boolean isLastPosition) {
                    // Tapping a card starts the stored-card flow for that list position.
                    makePaymentByStoredCard(position);

                }

                @Override
                public void onDeleteCardClicked(final int position) {

                    final ConfirmationDialog confirmationDialog = new ConfirmationDialog(MyPaymentActivity.this);
                    confirmationDialog.show();

                    confirmationDialog.setonYesNoListener(new ConfirmationDialog.YesNoListener() {
                        @Override
                        public void onYesClicked() {
                            // The delete request goes out before the local removal because
                            // deleteStoredCard reads the card token by position; swapping these
                            // lines would send the token of the following card, or read past the
                            // end for the last one.
                            deleteStoredCard(position);
                            savedCardList.remove(position);
                            savedCardAdapter.notifyDataSetChanged();

                            // The saved-card title hides once the last card is removed.
                            if (savedCardList.size() <= 0)
                                savedCardTitle.setVisibility(View.GONE);

                            confirmationDialog.dismiss();
                        }

                        @Override
                        public void onNoClicked() {
                            confirmationDialog.dismiss();
                        }
                    });


                }
            });

            savedcardRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a delete_user_card request from the user credentials and the card's token and runs
     * DeleteCardTask; if the post params fail only a toast is shown, while the caller still
     * removes the card from the list.
     */
    private void deleteStoredCard(int position) {

        final StoredCard storedCard = savedCardList.get(position);

        MerchantWebService merchantWebService = new MerchantWebService();
        merchantWebService.setKey(mPaymentParams.getKey());
        merchantWebService.setCommand("delete_user_card");
        merchantWebService.setVar1(mPaymentParams.getUserCredentials());
        merchantWebService.setVar2(storedCard.getCardToken());
        merchantWebService.setHash(mPayUHashes.getDeleteCardHash());

        PostData postData = new MerchantWebServicePostParams(merchantWebService).getMerchantWebServicePostParams();

        if (postData.getCode() == 0) {

            payuConfig.setData(postData.getResult());
            payuConfig.setEnvironment(payuConfig.getEnvironment());

            DeleteCardTask deleteCardTask = new DeleteCardTask(this);
            deleteCardTask.execute(payuConfig);


        } else {
            Toast.makeText(this, postData.getResult(), Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Shows the server's result text when a response is available; the saved-card list was already
     * updated locally before this call.
     */
    @Override
    public void onDeleteCardApiResponse(PayuResponse payuResponse) {
        if (payuResponse.isResponseAvailable()) {

            Log.d(TAG, "onDeleteCardApiResponse: " + payuResponse.getResponseStatus().getResult());
            Toast.makeText(this, payuResponse.getResponseStatus().getResult(), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Second server callback. When the details report both credit and debit cards available the
     * button follows the validation flags; otherwise it is disabled and greyed here, though later
     * input handlers call uiValidation and set it from the flags again.
     */
    @Override
    public void onValueAddedServiceApiResponse(PayuResponse payuResponse) {

        valueAddedResponse = payuResponse;


        // If the payment details never arrived, the button state is left unchanged.
        if (mPayuResponse != null) {

            if (mPayuResponse.isCreditCardAvailable() && mPayuResponse.isDebitCardAvailable()) {
                uiValidation();
            } else {
                payNowTV.setEnabled(false);
                payNowTV.setBackgroundColor(ContextCompat.getColor(this, R.color.light_blue_color));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 covers both PaymentsActivity and NetBankingActivity; their result code
        // and data are passed on unchanged to whoever started this screen, which then closes.
        if (requestCode == 100) {

            setResult(resultCode, data);
            finish();
        }
    }


    /**
     * Wires the expiry input, save-card visibility, card number formatter and CVV watcher. It
     * reads the user credentials from mPaymentParams, so those params must already be loaded.
     */
    private void initViews() {
        // On API 11 and above tapping an expiry field opens a month-year picker; older versions
        // take typed input, with a watcher on the year only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            expireMonthET.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /*
                    This will be the click lister of our month field.
                    We will show a monthyearpicker dialog
                     */
                    MonthYearPickerDialog newFragment = new MonthYearPickerDialog(MyPaymentActivity.this);
                    // One selection fills both fields; the expiry flags become true when both
                    // texts are non-empty, and uiValidation then recomputes the button.
                    newFragment.setListener(new MonthYearPickerDialog.onDateSelectedListener() {
                        @Override
                        public void onDateSelected(int monthSelected, int yearSelected) {
                            expireYearET.setText(String.valueOf(yearSelected));
                            expireMonthET.setText(String.valueOf(monthSelected));
                            if (!((expireMonthET.getText().toString().equals("")) || (expireYearET.getText().toString().equals("")))) {
                                isExpiryYearValid = true;
                                isExpiryMonthValid = true;
                            }
                            // A selection with year 1 and a month below 2 marks the month invalid,
                            // overriding the step above.
                            if (yearSelected == 1 && monthSelected < 2) {
                                isExpiryMonthValid = false;
                            }
                            uiValidation();
                        }
                    });
                    if (!newFragment.isShowing()) {
                        newFragment.show();
                    }
                }
            });

            // The year field opens the same picker with the same handling, but shows it without
            // the isShowing check.
            expireYearET.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MonthYearPickerDialog newFragment = new MonthYearPickerDialog(MyPaymentActivity.this);
                    newFragment.setListener(new MonthYearPickerDialog.onDateSelectedListener() {
                        @Override
                        public void onDateSelected(int monthSelected, int yearSelected) {
                            expireYearET.setText("" + yearSelected);
                            expireMonthET.setText("" + monthSelected);
                            if (!((expireMonthET.getText().toString().equals("")) || (expireYearET.getText().toString().equals("")))) {
                                isExpiryYearValid = true;
                                isExpiryMonthValid = true;
                            }
                            if (yearSelected == 1 && monthSelected < 2) {
                                isExpiryMonthValid = false;
                            }
                            uiValidation();
                        }
                    });
                    newFragment.show();
                }
            });

      /*
       The else statement will be called for previous versions of android, i.e below 11.
       */
        } else {
            // Below API 11 the expiry fields are typed into directly.
            expireYearET.setFocusableInTouchMode(true);
            expireMonthET.setFocusableInTouchMode(true);
            expireYearET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    String str = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Exactly four characters parsing to 1 or more mark the year valid, e.g. 2030
                    // is valid and 203 is not; this watcher does not call uiValidation.
                    if (s.length() == 4 && Integer.parseInt(s.toString()) >= 1) {
                        isExpiryYearValid = true;

                    } else {
                        isExpiryYearValid = false;
                    }
                }
            });
        }


        // make sure payu config is not null
        payuConfig = payuConfig != null ? payuConfig : new PayuConfig();
        // The save-card box is shown only for credentials that are non-null, non-empty and contain
        // a colon; otherwise it is hidden.
        if ((mPaymentParams.getUserCredentials() == null) || (mPaymentParams.getUserCredentials().equals("")) || (!mPaymentParams.getUserCredentials().contains(":"))) {
            saveCardCB.setVisibility(View.GONE);
        } else {
            saveCardCB.setVisibility(View.VISIBLE);
        }

        payuUtils = new PayuUtils();
        //VALIDATIONS
        cardNoET.addTextChangedListener(new TextWatcher() {

            private static final char space = ' ';
            // Formatted length chosen per issuer, and cardLength - cardLength / 5 is the digit
            // limit: 20 - 4 = 16 by default, 18 - 3 = 15 for AMEX, 17 - 3 = 14 for DINR, 23 - 4 =
            // 19 for SMAE and MAES. It stays 0 until an issuer is found.
            int cardLength;
            int image;
            int currentPosition;
            int afterTextPosition;
            // Index of the first separator; with a space after every four digits the separators
            // sit at indices 4, 9, 14 and so on.
            int setSpacesIndex = 4;
            private String ccNumber = "";
            int len = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Above six characters the issuer is looked up once from the digits and reused;
                // shortening the text to six or fewer resets the issuer, the icon and the CVV.
                if (s.length() > 6) {
                    if (issuer == null)
                        issuer = payuUtils.getIssuer(s.toString().replace(" ", ""));
                    // A found issuer sets the icon, the CVV length limit (4 for AMEX, 3 otherwise)
                    // and the card field's character limit.
                    if (issuer != null && issuer.length() > 1) {
                        image = getIssuerImage(issuer);
                        cardImage.setImageResource(image);
                        if (issuer == "AMEX") {
                            cvvET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                        } else {
                            cvvET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                        }
                        if (issuer == "SMAE" || issuer == "MAES") {
                            cardNoET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
                            cardLength = 23;
                        } else {
                            if (issuer == "AMEX") {
                                cardNoET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                                cardLength = 18;
                            } else if (issuer == "DINR") {
                                cardNoET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(17)});
                                cardLength = 17;
                            } else {
                                // The default filter allows 19 characters, 16 digits plus three
                                // spaces, while cardLength is 20 so that the digit limit works out
                                // to 16.
                                cardNoET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
                                cardLength = 20;
                            }

                        }
                    }
                } else {
                    issuer = null;
                    cardImage.setImageResource(R.drawable.icon_card);
                    cvvET.getText().clear();
                }
                // Seven characters are six digits plus one space, e.g. 1234 56, so the stripped
                // six-digit prefix is the key into valueAddedHashMap; a status code of 0 shows
                // that bank as temporarily down.
                if (s.length() == 7) {

                    if (valueAddedHashMap != null) {

                        if (valueAddedHashMap.get(s.toString().replace(" ", "")) != null) {
                            int statusCode = valueAddedHashMap.get(s.toString().replace(" ", "")).getStatusCode();
                            if (statusCode == 0) {
                                issuingBankDown.setVisibility(View.VISIBLE);
                                issuingBankDown.setText(valueAddedHashMap.get(s.toString().replace(" ", "")).getBankName() + " is temporarily down");
                            } else {
                                issuingBankDown.setVisibility(View.GONE);
                            }
                        } else {
                            issuingBankDown.setVisibility(View.GONE);
                        }
                    }
                } else if (s.length() < 7) {
                    // Text shorter than seven characters always hides the notice; longer text
                    // leaves it as it was.
                    issuingBankDown.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Once the digit count exceeds cardLength - cardLength / 5 and is at least six,
                // the text from that index to the end is removed.
                if (s.toString().replace(" ", "").length() > (cardLength - cardLength / 5) && s.toString().replace(" ", "").length() >= 6) {
                    s.delete(cardLength - cardLength / 5, s.length());
                }

                int pos = 0;

                // Removes every space not at a separator index and any space at the very end, so
                // typed or shifted spaces disappear before new ones are placed.
                while (true) {
                    if (pos >= s.length()) break;
                    if (space == s.charAt(pos) && (((pos + 1) % 5) != 0 || pos + 1 == s.length())) {
                        s.delete(pos, pos + 1);
                    } else {
                        pos++;
                    }
                }


                // Inserts a space wherever a digit sits at a separator index, e.g. 12345678
                // becomes 1234 5678, after which the index 9 equals the length and the loop stops.
                int pos2 = setSpacesIndex;
                while (pos2 < s.length()) {
                    final char c = s.charAt(pos2);
                    if ("0123456789".indexOf(c) >= 0) {
                        s.insert(pos2, " ");
                    }
                    pos2 += 5;
                }

                // A cursor left just after a separator is moved one place back, before the space.
                if (cardNoET.getSelectionStart() > 0 && s.charAt(cardNoET.getSelectionStart() - 1) == ' ') {

                    cardNoET.setSelection(cardNoET.getSelectionStart() - 1);
                }

                // Validation runs once the formatted text reaches cardLength - 1 characters, e.g.
                // 19 for a default 16-digit card; shorter text marks the number invalid.
                if (s.length() >= (cardLength - 1)) {
                    cardValidation();
                } else {
                    isCardNumberValid = false;
                    uiValidation();
                }

            }


        });


        // Leaving the field also validates, covering numbers shorter than the threshold used by
        // the watcher.
        cardNoET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    cardValidation();
                }
            }
        });
        cvvET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String str = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each CVV change is checked against the current stripped card number, so the
                // result depends on the issuer that number implies; below API 11 the flag is not
                // changed, though the button is still recomputed.
                cvv = s.toString();
                if (payuUtils.validateCvv(cardNoET.getText().toString().replace(" ", ""), cvv)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        isCvvValid = true;
                    }
                    uiValidation();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        isCvvValid = false;
                    }
                    uiValidation();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * This method is used to enabled or disable Pay Now button on basis of following validation:
     * Correct Card number
     * Valid CVV Number
     * Valid Month and year, unless the issuer is SMAE.
     */
    public void uiValidation() {
        // For SMAE the CVV and expiry flags are forced true, so only the card number flag gates
        // the button.
        if (issuer == "SMAE") {
            isCvvValid = true;
            isExpiryMonthValid = true;
            isExpiryYearValid = true;
        }
        if ((isCardNumberValid && isCvvValid) && (isExpiryYearValid && isExpiryMonthValid)) {
            payNowTV.setEnabled(true);
            payNowTV.setBackgroundColor(ContextCompat.getColor(this, R.color.text_blue_color));
        } else {
            payNowTV.setEnabled(false);
            payNowTV.setBackgroundColor(ContextCompat.getColor(this, R.color.light_blue_color));
        }
    }

    /**
     * This method is used to validate card number. It is called among others when the card number
     * field loses focus.
     */
    public void cardValidation() {
        // Non-empty invalid text shows the error icon and resets the amount text to the
        // undiscounted amount; non-empty valid text sets the flag and may start an offer check;
        // empty text just clears the flag.
        if (!payuUtils.validateCardNumber(cardNoET.getText().toString().replace(" ", "")) && cardNoET.length() > 0) {
            cardImage.setImageResource(R.drawable.error_icon);
            isCardNumberValid = false;
            amountTV.setText("Amount: " + mPaymentParams.getAmount());
        } else if (payuUtils.validateCardNumber(cardNoET.getText().toString().replace(" ", "")) && cardNoET.length() > 0) {
            isCardNumberValid = true;
            // The offer check runs only when both an offer key and user credentials are present.
            if (mPaymentParams.getOfferKey() != null) {
                if (mPaymentParams.getUserCredentials() != null) {
                    getOfferStatus();
                }
            }

        } else {
            isCardNumberValid = false;
        }
        uiValidation();

    }

    /**
     * Builds a check_offer_status request with the offer key, the amount, the CC mode in var3 and
     * var4, the card number both stripped and as typed, and fixed literals in var7 and var8, then
     * runs GetOfferStatusTask with this activity as listener.
     */
    private void getOfferStatus() {
        merchantWebService = new MerchantWebService();
        merchantWebService.setKey(mPaymentParams.getKey());
        merchantWebService.setCommand("check_offer_status");
        merchantWebService.setHash(mPayUHashes.getCheckOfferStatusHash());
        merchantWebService.setVar1(mPaymentParams.getOfferKey());
        merchantWebService.setVar2(mPaymentParams.getAmount());
        merchantWebService.setVar3("CC");
        merchantWebService.setVar4("CC");
        merchantWebService.setVar5(cardNoET.getText().toString().replace(" ", ""));
        merchantWebService.setVar6(cardNoET.getText().toString());
        merchantWebService.setVar7("abc");
        merchantWebService.setVar8("user@example.com");

        // Stored in the postData field, replacing the value-added-service post params held there.
        postData = new MerchantWebServicePostParams(merchantWebService).getMerchantWebServicePostParams();

        if (postData.getCode() == 0) {

            payuConfig.setData(postData.getResult());
            GetOfferStatusTask getOfferStatusTask = new GetOfferStatusTask(this);
            getOfferStatusTask.execute(payuConfig);
        } else {
            Toast.makeText(this, postData.getResult(), Toast.LENGTH_LONG).show();

        }


    }

    /**
     * Maps an issuer code to a drawable in two steps, code to index and index to resource, with
     * the same table in both SDK branches. Unknown codes return 0, and MAST and MASTERCARD share
     * one icon. Switching on a null string throws, so callers must pass a non-null code.
     */
    public int getIssuerImage(String issuer) {

        int issuerIndex = -1;
        int imageRes = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            switch (issuer) {
                case "VISA":
                    issuerIndex = 0;
                    break;
                case "LASER":
                    issuerIndex = 1;
                    break;
                case "DISCOVER":
                    issuerIndex = 2;
                    break;
                case "MAES":
                    issuerIndex = 3;
                    break;
                case "MAST":
                    issuerIndex = 4;
                    break;
                case "AMEX":
                    issuerIndex = 5;
                    break;
                case "DINR":
                    issuerIndex = 6;
                    break;
                case "JCB":
                    issuerIndex = 7;
                    break;
                case "SMAE":
                    issuerIndex = 8;
                    break;
                case "RUPAY":
                    issuerIndex = 9;
                    break;
                case "MASTERCARD":
                    issuerIndex = 10;
                    break;
                default:
                    break;
            }
            switch (issuerIndex) {
                case 0:
                    imageRes = R.drawable.logo_visa;
                    break;
                case 1:
                    imageRes = R.drawable.laser;
                    break;
                case 2:
                    imageRes = R.drawable.discover;
                    break;
                case 3:
                    imageRes = R.drawable.mas_icon;
                    break;
                case 4:
                    imageRes = R.drawable.mc_icon;
                    break;
                case 5:
                    imageRes = R.drawable.amex;
                    break;
                case 6:
                    imageRes = R.drawable.diner;
                    break;
                case 7:
                    imageRes = R.drawable.jcb;
                    break;
                case 8:
                    imageRes = R.drawable.maestro;
                    break;
                case 9:
                    imageRes = R.drawable.rupay;
                    break;
                case 10:
                    imageRes = R.drawable.mc_icon;
                    break;
                default:
                    break;

            }
        } else {
            switch (issuer) {
                case "VISA":
                    issuerIndex = 0;
                    break;
                case "LASER":
                    issuerIndex = 1;
                    break;
                case "DISCOVER":
                    issuerIndex = 2;
                    break;
                case "MAES":
                    issuerIndex = 3;
                    break;
                case "MAST":
                    issuerIndex = 4;
                    break;
                case "AMEX":
                    issuerIndex = 5;
                    break;
                case "DINR":
                    issuerIndex = 6;
                    break;
                case "JCB":
                    issuerIndex = 7;
                    break;
                case "SMAE":
                    issuerIndex = 8;
                    break;
                case "RUPAY":
                    issuerIndex = 9;
                    break;
                case "MASTERCARD":
                    issuerIndex = 10;
                    break;
                default:
                    break;
            }
            switch (issuerIndex) {
                case 0:
                    imageRes = R.drawable.logo_visa;
                    break;
                case 1:
                    imageRes = R.drawable.laser;
                    break;
                case 2:
                    imageRes = R.drawable.discover;
                    break;
                case 3:
                    imageRes = R.drawable.mas_icon;
                    break;
                case 4:
                    imageRes = R.drawable.mc_icon;
                    break;
                case 5:
                    imageRes = R.drawable.amex;
                    break;
                case 6:
                    imageRes = R.drawable.diner;
                    break;
                case 7:
                    imageRes = R.drawable.jcb;
                    break;
                case 8:
                    imageRes = R.drawable.maestro;
                    break;
                case 9:
                    imageRes = R.drawable.rupay;
                    break;
                case 10:
                    imageRes = R.drawable.mc_icon;
                    break;
                default:
                    break;

            }
        }

        return imageRes;
    }

    @Override
    public void onGetOfferStatusApiResponse(PayuResponse payuResponse) {
        // With a discount the shown amount becomes the amount minus the discount as a double, e.g.
        // 100 and 10 give Amount: 90.0; without one the plain amount is shown.
        if (this != null && payuResponse.getPayuOffer().getDiscount() != null) {
            Toast.makeText(this, "Response status: " + payuResponse.getResponseStatus().getResult() + ": Discount = " + payuResponse.getPayuOffer().getDiscount(), Toast.LENGTH_LONG).show();

            Double amount = Double.parseDouble(mPaymentParams.getAmount()) - Double.parseDouble(payuResponse.getPayuOffer().getDiscount());
            String discountedAmount = amount + "";
            amountTV.setText("Amount: " + discountedAmount);
        } else {
            amountTV.setText("Amount: " + mPaymentParams.getAmount());
        }

    }

    /**
     * Recomputes flags from the current fields: non-empty expiry fields set both expiry flags, and
     * the CVV is revalidated, using the value last recorded by the CVV watcher, only when CVV and
     * card fields both have text. It only raises flags, then cardValidation sets the number flag
     * and refreshes the button.
     */
    public void checkData() {

        if (!((expireYearET.getText().toString().equals("")) || (expireMonthET.getText().toString().equals("")))) {
            isExpiryYearValid = true;
            isExpiryMonthValid = true;
        }
        if (!((cvvET.getText().toString().equals("")) || (cardNoET.getText().toString().equals("")))) {
            if (payuUtils.validateCvv(cardNoET.getText().toString().replace(" ", ""), cvv)) {
                isCvvValid = true;
            }
        }
        cardValidation();
    }

    /**
     * Pays with a saved card: copies its token, names and expiry into mPaymentParams, chooses
     * between a merchant hash and the typed CVV, then asks for a CVV in a dialog and builds the
     * request only after one is entered.
     */
    private void makePaymentByStoredCard(final int positionOfClickedPosition) {

        final StoredCard selectedStoredCard = savedCardList.get(positionOfClickedPosition);

        mPaymentParams.setCardToken(selectedStoredCard.getCardToken());
        mPaymentParams.setNameOnCard(selectedStoredCard.getNameOnCard());
        mPaymentParams.setCardName(selectedStoredCard.getCardName());
        mPaymentParams.setExpiryMonth(selectedStoredCard.getExpiryMonth());
        mPaymentParams.setExpiryYear(selectedStoredCard.getExpiryYear());
        mPaymentParams.setHash(mPayUHashes.getPaymentHash());

        String merchantHash;
        // One-tap cards take their merchant hash from oneClickCardTokens by token; all other cards
        // use the literal default.
        if (selectedStoredCard.getOneTapCard() == 1) {
            merchantHash = oneClickCardTokens.get(selectedStoredCard.getCardToken());
        } else {
            merchantHash = "default";
        }

        // The merchant hash is used only for one-click cards with a hash other than default;
        // otherwise the CVV field's text is set, which the dialog value later replaces.
        if (selectedStoredCard.getEnableOneClickPayment() == 1 && !merchantHash.contentEquals("default")) {
            mPaymentParams.setCardCvvMerchant(merchantHash);
        } else {
            mPaymentParams.setCvv(cvvET.getText().toString());
        }


        // The dialog appears in both cases, and nothing is sent until its listener delivers a CVV.
        final CvvDialog cvvDialog = new CvvDialog(MyPaymentActivity.this);
        cvvDialog.show();
        cvvDialog.setOnCVVDialogListener(new CvvDialog.CVVDialogListener() {
            @Override
            public void onCVVNo(String CVVno) {
                cvvDialog.dismiss();
                selectedStoredCard.setCvv(CVVno);
                // The entered CVV overwrites any earlier value before the post params are built.
                mPaymentParams.setCvv(CVVno);
                mPostData = null;
                try {
                    mPostData = new PaymentPostParams(mPaymentParams, "CC").getPaymentPostParams();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mPostData != null) {
                    if (mPostData.getCode() == 0) {
                        payuConfig.setData(mPostData.getResult());
                        Intent intent = new Intent(MyPaymentActivity.this, PaymentsActivity.class);
                        intent.putExtra("payuConfig", payuConfig);
                        // Besides the config, passes the save-card hash under
                        // store_one_click_hash, using the same request code 100 as the form flow.
                        intent.putExtra("store_one_click_hash", mPayUHashes.getSaveCardHash());
                        startActivityForResult(intent, 100);
                    } else {
                        Toast.makeText(MyPaymentActivity.this, mPostData.getResult(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
}
