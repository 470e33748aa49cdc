/*
 * Exercises the text chat of a bought consultation against the stub server. It covers messages
 * both ways, the read flag set on the doctor's messages, and downloading and sending files. It
 * also covers the history kept after the activity is destroyed, the first sync on a device with no
 * history, a sync after a cancelled picker, and the lock when the pack runs out. chatOf builds the
 * same intent the consultations list uses. The inherited connect and onTop are called before the
 * activity is built in the tests that use them. The stub consultation's messages list and left
 * counter are the server state the assertions read.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ActivityFileViewer;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ChatActivity;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.stub.Accounts;
import com.torrolin.stub.ConsultOnline;
import com.torrolin.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J30: text chat over the socket, its local history and sync, and sending a file. */
public class ChatTest extends OnlineConsultTest {

    /** The chat of a consultation as the consultations list opens it. */
    static Intent chatOf(ConsultOnline.Consultation c) {
        // The intent carries the doctor's uid from the consultation and the consultation id, with
        // come_from "old", an empty expiry message and the expired flag false.
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(Utilities.DOC_U_ID, c.doctorUid()).putExtra(Utilities.DOC_NAME, "Ravi Kumar")
                .putExtra(Utilities.CONSULTATION_ID, c.id).putExtra("come_from", "old")
                .putExtra("expire_message", "").putExtra(Utilities.IS_EXPIRED, false);
    }

    @Test
    public void messagesBothWaysStayAfterRestartAndAFileIsSent() throws Exception {
        Accounts.Account a = loggedInUser();
        // A text pack is bought from doctor 1.
        ConsultOnline.Consultation c = server.consultOnline.bought(a, 1, "text");
        connect(a);
        onTop(ChatActivity.class);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, chatOf(c)).setup();
        ChatActivity chat = controller.get();
        RecyclerView list = chat.findViewById(R.id.recyclar_chat_list);

        ((EditText) chat.findViewById(R.id.et_text)).setText("I have had a fever since Monday");
        chat.findViewById(R.id.iv_send).performClick();
        await("message sent", () -> rows(list, R.id.tv_chat_status).contains(chat.getString(R.string.chat_sent_string)));
        // The sent text is stored as the first server message. After one message, 9 remain in the
        // pack.
        assertEquals("I have had a fever since Monday", c.messages.get(0).get("message"));
        assertEquals(9, c.left);

        server.consultOnline.doctorSays(c.id, "Drink plenty of water");
        await("doctor's message shown", () -> rows(list, R.id.tv_chat_message).contains("Drink plenty of water"));
        // The doctor's message, at index 1, must come back marked read once the chat has shown it.
        await("doctor's message read", () -> (Boolean) c.messages.get(1).get("is_read"));

        server.consultOnline.doctorSendsFile(c.id, "prescription.pdf", "take 1 tablet daily".getBytes());
        await("doctor's file offered", () -> rows(list, R.id.tv_chat_file_action).contains(chat.getString(R.string.chat_tap_to_download_string)));
        // Row 2 is the doctor's file. Tapping it downloads the file, and its action text turns
        // from "tap to download" to "tap to open".
        list.getChildAt(2).performClick();
        await("doctor's file downloaded", () -> chat.getString(R.string.chat_tap_to_open_string).equals(rows(list, R.id.tv_chat_file_action).get(2)));
        assertEquals("take 1 tablet daily", new String(Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "myswaasth/prescription.pdf").toPath())));

        // The attachment asks for two permissions, so the grant array has two entries matching the
        // request.
        chat.findViewById(R.id.iv_attachment).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        // A chooser is started for the file pick, and its result is delivered below by hand.
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        File photo = new File(chat.getCacheDir(), "rash.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A small 40 x 30 PNG stands as the picked file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The sent file is the fourth message, and its status must reach read.
        await("file sent", () -> c.messages.size() == 4 && rows(list, R.id.tv_chat_status).get(3).equals(chat.getString(R.string.chat_read_string)));
        byte[] sent = server.consultOnline.file((String) c.messages.get(3).get("file"));
        // JPEG data begins with the bytes FF D8, so a second byte of 0xD8 shows that the PNG was
        // re-encoded as JPEG before upload.
        assertEquals("sent as a JPEG", (byte) 0xD8, sent[1]);
        list.getChildAt(3).performClick();
        // awaitStarted waits for the viewer's intent, and next then builds that viewer.
        awaitStarted(chat, ActivityFileViewer.class);
        ActivityFileViewer viewer = next(chat, ActivityFileViewer.class);
        assertNotNull(((android.widget.ImageView) viewer.findViewById(R.id.img)).getDrawable());

        // The controller is destroyed before the chat is rebuilt, so the four rows must come from
        // the history kept on the device.
        controller.pause().stop().destroy();
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, chatOf(c)).setup().get();
        RecyclerView history = again.findViewById(R.id.recyclar_chat_list);
        await("history shown", () -> rows(history, R.id.tv_chat_message).size() == 4);
        // The two file messages have no text, so their message fields are empty strings.
        assertEquals(Arrays.asList("I have had a fever since Monday", "Drink plenty of water", "", ""),
                rows(history, R.id.tv_chat_message));
    }

    /** A chat opened on a phone with no history: its first sync brings both sides' messages, the doctor's read. */
    @Test
    public void theFirstSyncBringsOwnAndDoctorsMessagesInOrder() {
        Accounts.Account a = loggedInUser();
        ConsultOnline.Consultation c = server.consultOnline.bought(a, 1, "text");
        server.consultOnline.doctorSays(c.id, "How are you feeling today?");
        // The user's own message is added straight to the server's list, after the doctor's and
        // marked read, as if sent from another device.
        c.messages.add(StubServer.map("id", 1000, "u_id", a.id, "message", "Much better, thank you", "file", "",
                "is_file", false, "is_read", true, "is_direction", false, "date_time", "2026-12-16 09:30:00", "time_stamp", "7"));
        connect(a);
        onTop(ChatActivity.class);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatOf(c)).setup().get();
        RecyclerView list = chat.findViewById(R.id.recyclar_chat_list);
        await("both shown", () -> rows(list, R.id.tv_chat_message).size() == 2);
        assertEquals(Arrays.asList("How are you feeling today?", "Much better, thank you"), rows(list, R.id.tv_chat_message));
        // The user's message shows read status, taken from the server's flag.
        assertEquals(chat.getString(R.string.chat_read_string), rows(list, R.id.tv_chat_status).get(1));
        // Showing the doctor's message, at index 0, marks it read on the server.
        await("doctor's message read", () -> (Boolean) c.messages.get(0).get("is_read"));
    }

    /** Back from a picker that was cancelled, the chat syncs again and shows what came meanwhile. */
    @Test
    public void afterACancelledPickerTheChatSyncsAgain() {
        Accounts.Account a = loggedInUser();
        ConsultOnline.Consultation c = server.consultOnline.bought(a, 1, "text");
        onTop(ChatActivity.class);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, chatOf(c)).setup();
        ChatActivity chat = controller.get();
        RecyclerView list = chat.findViewById(R.id.recyclar_chat_list);
        // The chat is left to settle before the attachment is tapped, so the first sync is done.
        awaitSettled();
        chat.findViewById(R.id.iv_attachment).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        // The chat is paused and stopped as the picker covers it, and the doctor's message arrives
        // while it is away.
        controller.pause().stop();
        server.consultOnline.doctorSays(c.id, "Please send your report");
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        // Restarting through to resume is what must bring the missed message in.
        controller.restart().start().resume();
        await("synced", () -> rows(list, R.id.tv_chat_message).contains("Please send your report"));
    }

    @Test
    public void theLastMessageOfThePackLocksTheChat() {
        Accounts.Account a = loggedInUser();
        ConsultOnline.Consultation c = server.consultOnline.bought(a, 1, "text");
        // With one message left, this send uses up the pack.
        c.left = 1;
        connect(a);
        onTop(ChatActivity.class);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatOf(c)).setup().get();
        ((EditText) chat.findViewById(R.id.et_text)).setText("Thank you, doctor");
        chat.findViewById(R.id.iv_send).performClick();
        // Once the last message is sent, the send button and the text field are disabled and the
        // limit notice is shown.
        await("chat locked", () -> !chat.findViewById(R.id.iv_send).isEnabled());
        assertEquals("Your Message limit has been exceeded", ((TextView) chat.findViewById(R.id.tv_tap)).getText().toString());
        assertFalse(chat.findViewById(R.id.et_text).isEnabled());
        assertEquals(0, c.left);
    }
}
