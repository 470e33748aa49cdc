/*
 * Lets the user choose a net-banking bank, either from bank tiles or from a spinner, then builds
 * net-banking post data and opens PaymentsActivity to carry out the payment. onCreate reads
 * everything it needs from the launching Intent's extras: the bank list, a bank-status map, the
 * payment params, the hashes and the config. It then fills the spinner and shows a tile for each
 * matching bank in the list. A spinner selection records the chosen code and shows or hides a
 * bank-down notice. onClick stamps the hash and bank code onto the payment params and starts
 * PaymentsActivity with request code 100. onActivityResult passes that activity's result back to
 * this activity's caller.
 */
package com.payu.payuui.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.payu.india.Model.PaymentDetails;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Model.PostData;
import com.payu.india.PostParams.PaymentPostParams;
import com.payu.payuui.R;
import com.payu.payuui.Widget.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetBankingActivity extends AppCompatActivity implements View.OnClickListener{
    private PaymentParams mPaymentParams;
    private  PayuConfig payuConfig;
    private Spinner spinnerNetbanking;
    private ArrayList<PaymentDetails> netBankingList;
    private PayuHashes payuHashes;
    private PostData postData;
    private Bundle mBundle;
    private View view;
    private ArrayAdapter<String> mAdapter;
    /**
     * The bankcode field is written only by the spinner listener; onCreate declares a local of the
     * same name, which is why the listener qualifies it with NetBankingActivity.this.
     */
    private String bankcode,selectedBankCode= null;
    private CustomTextView bankDownText,amountTV,paynowTV;
    /**
     * Maps a bank code to a status integer: 0 shows the bank-down notice for that bank, and any
     * other value hides it.
     */
    private HashMap<String, Integer> valueAddedHashMap;
    private Toolbar mToolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_banking);

        mToolbar = findViewById(R.id.myFamilyToolbar);
        setSupportActionBar(mToolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_image);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);

        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /* Initlize Views */
        initViews();

        /* Net Banking List Data */
        netBankingList = getIntent().getExtras().getParcelableArrayList("netbanking");

        /* Value added Services per transaction enabled */
        valueAddedHashMap = (HashMap) getIntent().getExtras().getSerializable("Value Added Services");

        /* Get Payment params from Payment Activity */
        mPaymentParams = getIntent().getExtras().getParcelable("payment_params");

        /* Get Payu Hashes from Payment Activity */
        payuHashes = getIntent().getExtras().getParcelable("payu_hashes");

        /* Payu Configration */
        payuConfig = getIntent().getExtras().getParcelable("payuConfig");
        // Falls back to a default PayuConfig when the extra is absent, so onClick always has an
        // object to pass data on.
        payuConfig = payuConfig != null ? payuConfig : new PayuConfig();

        /* Post data */
        postData = new PostData();

        // Shows the currency string resource, a space, then the amount taken from the payment
        // params.
        amountTV.setText(getString(R.string.rs) +" "+ mPaymentParams.getAmount());
        // lets set data
        if (netBankingList != null) {
            /* initilizing bank list */
            List<String> spinnerArray = new ArrayList<>();
            String bankcode;

            // Spinner entries are added in list order, so a spinner position is also an index into
            // netBankingList.
            for (int i = 0; i < netBankingList.size(); i++) {
                spinnerArray.add(netBankingList.get(i).getBankName());
                bankcode = netBankingList.get(i).getBankCode();

                /* checking bank list */
                switch (bankcode) {

                    // Only these four codes reveal a tile; other codes appear in the spinner
                    // alone. The tv_pnbRetail tile is never made visible here.
                    case "SBIB":
                        findViewById(R.id.tv_sbi).setVisibility(View.VISIBLE);
                        break;
                    case "HDFB":
                        findViewById(R.id.tv_hdfcbank).setVisibility(View.VISIBLE);
                        break;
                    case "ICIB":
                        findViewById(R.id.tv_icici).setVisibility(View.VISIBLE);
                        break;
                    case "AXIB":
                        findViewById(R.id.tv_axisBank).setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }


            mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerArray);

            mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerNetbanking.setAdapter(mAdapter);

            /* Item selected listener */
            spinnerNetbanking.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // selectedBankCode stays null until a spinner item is selected, and pay now
                    // only asks for a bank while it is null.
                    NetBankingActivity.this.bankcode = netBankingList.get(position).getBankCode();
                    selectedBankCode = NetBankingActivity.this.bankcode;

                    /* Value added service is enable or not */
                    if (valueAddedHashMap != null && valueAddedHashMap.get(netBankingList.get(position).getBankCode()) != null) {
                        // Unboxing cannot hit a null here because the condition above checks the
                        // same key. For example, if "HDFB" maps to 0, the notice reads "<bank
                        // name> is temporarily down".
                        int vaResponse = valueAddedHashMap.get(NetBankingActivity.this.bankcode);
                        if (vaResponse == 0) {
                            bankDownText.setVisibility(View.VISIBLE);
                            bankDownText.setText(netBankingList.get(position).getBankName() + " is temporarily down");
                        } else {
                            bankDownText.setVisibility(View.GONE);
                        }
                    } else {
                        bankDownText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } else { // Net banking list bundle is null
            // With no list, the spinner gets no adapter and selectedBankCode stays null, so pay
            // now only shows the prompt.
            Toast.makeText(this, "Could not get netbanking list Data from the previous activity", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * initilize views
     */
    private void initViews() {
        // All five tiles and the pay-now button share this activity's onClick.
        findViewById(R.id.tv_axisBank).setOnClickListener(this);
        findViewById(R.id.tv_hdfcbank).setOnClickListener(this);
        findViewById(R.id.tv_icici).setOnClickListener(this);
        findViewById(R.id.tv_pnbRetail).setOnClickListener(this);
        findViewById(R.id.tv_sbi).setOnClickListener(this);
        spinnerNetbanking = findViewById(R.id.spinner_bankList);
        bankDownText = findViewById(R.id.tv_bankdown);
        paynowTV = findViewById(R.id.button_pay_now);
        paynowTV.setOnClickListener(this);
        amountTV= findViewById(R.id.textview_amount);
    }

    /**
     * The payment hash is set on every click, before the branch that picks the bank code.
     */
    @Override
    public void onClick(final View v) {
        /* set hash */
        mPaymentParams.setHash(payuHashes.getPaymentHash());
        /* check which netbanking was selected  */
        if (v.getId() == R.id.tv_axisBank) {
            mPaymentParams.setBankCode("AXIB");
        } else if (v.getId() == R.id.tv_hdfcbank) {
            mPaymentParams.setBankCode("HDFB");
        } else if (v.getId() == R.id.tv_icici) {
            mPaymentParams.setBankCode("ICIB");
        } else if (v.getId() == R.id.tv_pnbRetail) {
            // no bank code is set for this option
        } else if (v.getId() == R.id.tv_sbi) {
            mPaymentParams.setBankCode("SBIB");
        } else if (v.getId() == R.id.button_pay_now) {
            // A tile click sets its bank code directly, but pay now needs a prior spinner
            // selection and otherwise returns before any post data is built.
            if(selectedBankCode!=null){
                mPaymentParams.setBankCode(selectedBankCode);
            }
            else {
                Toast.makeText(this,"Please Select Bank",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        try {
            // "NB" selects the net-banking payment type. If building the params throws, postData
            // keeps the value it held before this call.
            postData = new PaymentPostParams(mPaymentParams, "NB").getPaymentPostParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Code 0 means the post data was built, and its result string becomes the config data. Any
        // other code has its result shown as the error message.
        if (postData.getCode() == 0) {
            payuConfig.setData(postData.getResult());
            Intent intent = new Intent(NetBankingActivity.this, PaymentsActivity.class);
            intent.putExtra("payuConfig", payuConfig);
            // Request code 100 is the only code onActivityResult acts on.
            startActivityForResult(intent, 100);

        } else {
            Toast.makeText(NetBankingActivity.this, postData.getResult(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards PaymentsActivity's result code and data unchanged, then closes, so the screen
        // that opened this activity receives the payment outcome.
        if (requestCode == 100) {
            setResult(resultCode, data);
            finish();
        }
    }

}
