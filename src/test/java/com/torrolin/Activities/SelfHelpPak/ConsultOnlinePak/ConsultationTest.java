/*
 * Drives a consultation purchase end to end against the stub server: the doctor's consult screen,
 * the self-or-family choice, the patient form, the health description, the payment summary and the
 * PayU card screen. payByCard plays the payment page's WebView: it posts the page's form with
 * OkHttp and calls the PayU JavaScript interface itself. returnResult hands each finished screen's
 * result back to the screen that started it, card to summary. The flow test pays twice on one
 * summary screen: once before Payu.setTestAccount and once after it, so the server holds
 * consultation 1 as failed and consultation 2 as paid. Other tests cover the offline,
 * expired-session case and the pay button's card-number check.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.payu.india.Model.PaymentDetails;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Model.StoredCard;
import com.payu.india.Payu.Payu;
import com.payu.payuui.Activity.MyPaymentActivity;
import com.payu.payuui.Activity.PaymentsActivity;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ChatActivity;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.EnterPatientInformationActivity;
import com.torrolin.Global.Urls;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.stub.Accounts;
import com.torrolin.stub.ConsultOnline;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28: buying a consultation pack through the PayU screens, and its payment status. */
public class ConsultationTest extends OnlineConsultTest {


    /** The doctor's consult screen as the doctor detail opens it. */
    static ActivityConsult consultScreen(int doctorId) {
        // The extras mirror what the doctor detail sends: the "consult" origin, the doctor id and
        // a facility id of 11.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityConsult.class)
                .putExtra(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "consult")
                .putExtra(Utilities.DOC_ID, doctorId).putExtra(Utilities.DOC_FAC_ID, 11);
        ActivityConsult consult = Robolectric.buildActivity(ActivityConsult.class, intent).setup().get();
        // The packs arrive from the server after setup. More than two characters means a real
        // price such as "₹ 200" (five characters) is shown.
        await("packs shown", () -> ((TextView) consult.findViewById(R.id.consultationCTV)).getText().length() > 2);
        return consult;
    }

    /** Hands the result of a screen started for a result back to the screen that started it. */
    static void returnResult(Activity from, Activity to) {
        // The started screen's own intent is the request key, so this only works when from was
        // started for a result by to; the result code and data are whatever from set before
        // finishing.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * Pays by card on the card screen, playing the payment page's WebView (which loads nothing
     * under Robolectric): posts the form to the payment address, follows it to the merchant's page
     * and makes the call that page makes on the PayU interface.
     */
    static void payByCard(MyPaymentActivity card) throws Exception {
        // The payment details replies come to the main looper and set the pay button first.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) card.findViewById(com.payu.payuui.R.id.et_cardno)).setText("4111111111111111");
        // Clicking the expiry field opens a picker dialog, and its done button is what fills the
        // expiry.
        card.findViewById(com.payu.payuui.R.id.et_expiryMonth).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.payu.payuui.R.id.tv_picker_done).performClick();
        ((EditText) card.findViewById(com.payu.payuui.R.id.et_cvv)).setText("123");
        card.findViewById(com.payu.payuui.R.id.button_pay_now).performClick();
        PaymentsActivity page = next(card, PaymentsActivity.class);

        PayuConfig config = page.getIntent().getParcelableExtra("payuConfig");
        // Environment 0 selects the production address and any other value the test address, so
        // the post goes where the config points.
        String url = config.getEnvironment() == 0 ? Urls.mPayuProductionPaymentUrl : Urls.mPayuTestPaymentUrl;
        // The config's data is already the form body, so it is posted as is with the form content
        // type; the reply is the page the payment leads to.
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).post(RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"), config.getData())).build()).execute().body().string();
        // The page's script calls PayU.<method>("<json string>"). Group 1 is the method name and
        // group 2 the quoted JSON string literal, greedy up to the last quote before ");".
        Matcher m = Pattern.compile("PayU\\.(\\w+)\\((\".*\")\\);").matcher(html);
        // Passing the html as the message shows the whole page when no call is found.
        assertTrue(html, m.find());
        // The object the page screen registered under "PayU" on its WebView is taken from the
        // Robolectric shadow, so the app's own handler runs.
        Object js = shadowOf((WebView) page.findViewById(com.payu.payuui.R.id.webview_payment)).getJavascriptInterface("PayU");
        Method call = js.getClass().getMethod(m.group(1), String.class);
        // setAccessible lets the reflective call through even when the handler class isn't public.
        call.setAccessible(true);
        // Gson reads the quoted literal as a JSON string and undoes its escapes, so the handler
        // gets the same text the page's JavaScript would pass.
        call.invoke(js, JsonParser.parseString(m.group(2)).getAsString());
        // Waiting for the page screen to finish puts the result hand-back after the handler has
        // set the result.
        await("payment page closed", page::isFinishing);
        returnResult(page, card);
    }

    @Test
    public void textPackForSelfFailsUnpaidThenOpensChatOncePaid() throws Exception {
        connect(loggedInUser());
        ActivityConsult consult = consultScreen(1);
        // The pack is priced at 200 rupees, and the summary later shows a total ending in 230.
        assertEquals("\u20b9 200", ((TextView) consult.findViewById(R.id.consultationCTV)).getText().toString());
        consult.findViewById(R.id.textConsultLinear).performClick();
        ActivitySelfOrFamilySelect select = next(consult, ActivitySelfOrFamilySelect.class);
        select.findViewById(R.id.ll_me).performClick();
        EnterPatientInformationActivity form = next(select, EnterPatientInformationActivity.class);
        form.findViewById(R.id.tv_continue).performClick();
        ActivityDescribeHealth describe = awaitNext(form, ActivityDescribeHealth.class);
        ((EditText) describe.findViewById(R.id.et_description)).setText("Chest pain since morning");
        describe.findViewById(R.id.tv_continue).performClick();
        ActivityPaymentSummary summary = next(describe, ActivityPaymentSummary.class);
        // endsWith avoids depending on the currency prefix the summary puts before the amount.
        assertTrue(((TextView) summary.findViewById(R.id.tv_totalAmount)).getText().toString().endsWith(" 230"));

        summary.findViewById(R.id.continueBtn).performClick();
        MyPaymentActivity card = awaitNext(summary, MyPaymentActivity.class);
        // This first attempt runs before any PayU test account is set, and the server records it
        // as failed.
        payByCard(card);
        returnResult(card, summary);
        PaymentStatsuActivity failed = next(summary, PaymentStatsuActivity.class);
        assertEquals("Payment UnSuccessful", ((TextView) failed.findViewById(R.id.toolbarTite)).getText().toString());
        assertEquals(ConsultOnline.FAILED, server.consultOnline.consultation(1).status);
        // Retry only closes the status screen; the summary below it stays open for the second try.
        failed.findViewById(R.id.tv_continueRetry).performClick();
        assertTrue(failed.isFinishing());

        // With a test account set, the same card now pays, and the server records the new
        // consultation, id 2, as paid.
        Payu.setTestAccount(Collections.<PaymentDetails>emptyList(), Collections.<StoredCard>emptyList());
        summary.findViewById(R.id.continueBtn).performClick();
        card = awaitNext(summary, MyPaymentActivity.class);
        payByCard(card);
        returnResult(card, summary);
        PaymentStatsuActivity paid = next(summary, PaymentStatsuActivity.class);
        assertEquals("Payment Successful", ((TextView) paid.findViewById(R.id.toolbarTite)).getText().toString());
        assertEquals(ConsultOnline.PAID, server.consultOnline.consultation(2).status);
        // Continue is clicked again and again because it starts nothing until the payment status
        // has been read. Peeking leaves the started intent for awaitStarted to take.
        await("status read", () -> {
            paid.findViewById(R.id.tv_continueRetry).performClick();
            return shadowOf(paid).peekNextStartedActivity() != null;
        });
        // The chat opens for doctor 1, the doctor whose consult screen started the purchase.
        assertEquals(1, awaitStarted(paid, ChatActivity.class).getIntExtra(Utilities.DOC_ID, 0));
        // The task list is made to report the chat on top before the chat screen is created.
        onTop(ChatActivity.class);
        next(paid, ChatActivity.class);
        ConsultOnline.Consultation bought = server.consultOnline.consultation(2);
        // The chat sends the form's details as its first message; the age is blank, hence the two
        // spaces after "Age :".
        await("the patient's details sent to the doctor", () -> bought.messages.size() == 1);
        assertEquals("Name : Asha Rao\nAge :  \nGender : Male \nProblem : Chest pain since morning.",
                bought.messages.get(0).get("message"));
    }

    @Test
    public void consultCardAsksToWaitWhileTheDoctorIsNotLoaded() {
        loggedInUser();
        // The session has run out and the phone is offline: the token can't be renewed.
        new MySharedPreferences(RuntimeEnvironment.getApplication()).putLong("firstTimeLoginTime", System.currentTimeMillis() / 1000 - Accounts.EXPIRES_IN);
        // A null active network makes the phone report no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityConsult.class)
                .putExtra(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "consult")
                .putExtra(Utilities.DOC_ID, 1).putExtra(Utilities.DOC_FAC_ID, 11);
        ActivityConsult consult = Robolectric.buildActivity(ActivityConsult.class, intent).setup().get();
        // With the doctor not loaded, tapping the text pack shows a wait toast and starts nothing.
        tap(consult.findViewById(R.id.textConsultLinear));
        assertEquals(consult.getString(R.string.please_wait_string), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(consult).getNextStartedActivity());
    }

    @Test
    public void payNowTurnsOffWhenTheCardNumberIsShortened() {
        // Only the card screen is under test. It is started directly with minimal params: a key,
        // an amount of 230 and two hashes.
        Payu.setTestAccount(Collections.<PaymentDetails>emptyList(), Collections.<StoredCard>emptyList());
        PaymentParams params = new PaymentParams();
        params.setKey("merchant");
        params.setAmount("230");
        PayuHashes hashes = new PayuHashes();
        hashes.setPaymentRelatedDetailsForMobileSdkHash("details-hash");
        hashes.setVasForMobileSdkHash("vas-hash");
        MyPaymentActivity card = Robolectric.buildActivity(MyPaymentActivity.class, new Intent()
                .putExtra("payuConfig", new PayuConfig()).putExtra("payment_params", params).putExtra("payu_hashes", hashes)).setup().get();
        // Idling the main looper lets the payment details replies arrive, so the pay button's
        // state is set before typing.
        shadowOf(Looper.getMainLooper()).idle();
        EditText number = card.findViewById(com.payu.payuui.R.id.et_cardno);
        // Focus moves to each field before it changes, as typing into it would.
        number.requestFocus();
        number.setText("4111111111111111");
        card.findViewById(com.payu.payuui.R.id.et_expiryMonth).requestFocus();
        card.findViewById(com.payu.payuui.R.id.et_expiryMonth).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.payu.payuui.R.id.tv_picker_done).performClick();
        ((EditText) card.findViewById(com.payu.payuui.R.id.et_cvv)).setText("123");
        View payNow = card.findViewById(com.payu.payuui.R.id.button_pay_now);
        assertTrue(payNow.isEnabled());

        number.requestFocus();
        // Fifteen digits, one short of the sixteen-digit test number, must turn pay now off again.
        number.setText("411111111111111");
        assertFalse(payNow.isEnabled());
    }
}
