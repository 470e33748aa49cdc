package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.payu.india.Payu.Payu;
import com.torrolin.AppTest;
import com.torrolin.Global.service.WebSocketService;
import com.torrolin.stub.Accounts;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Base of the online consultation tests: the app's socket service and what a phone provides. */
public abstract class OnlineConsultTest extends AppTest {

    private ServiceController<WebSocketService> service;

    @After
    public void stopSocketAndUnpay() {
        if (service != null) {
            service.destroy();
        }
        Payu.clearTestAccount();
    }

    /**
     * Starts the socket service as the home screen does; a phone then reports its network, on
     * which the service opens the account's socket.
     */
    protected WebSocketService connect(Accounts.Account a) {
        service = Robolectric.buildService(WebSocketService.class).create().startCommand(0, 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("socket open", () -> server.consultOnline.connected(a));
        return service.get();
    }

    /** Makes the activity the top of the running task, as the phone's task list reports it. */
    protected static void onTop(Class<? extends Activity> activity) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, activity);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** The texts of the given view in each row the list shows, laid out as on a phone screen. */
    protected static List<String> rows(RecyclerView list, int textId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            texts.add(t == null ? null : t.getText().toString());
        }
        return texts;
    }
}
