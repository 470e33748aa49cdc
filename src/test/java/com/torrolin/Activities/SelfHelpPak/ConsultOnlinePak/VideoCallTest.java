/*
 * Drives the video and audio call screen against the stub server, with the doctor played through
 * OpenTok sessions. callOf builds the intent the list would send, and call grants the camera and
 * microphone permissions and then opens the screen. doctorIn joins the same session as the doctor
 * and records each signal type heard, plus "left" when a connection goes away. The tests check
 * that an accepted video call runs a timer and that cutting it ends the call on both sides. They
 * also check that a doctor already in another call is reported busy, and that cutting an audio
 * call makes the patient leave the session.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.opentok.android.Connection;
import com.opentok.android.Session;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.VideoAudioChatActivity;
import com.torrolin.Global.Dailog.VideoMessageDialog;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.stub.Accounts;
import com.torrolin.stub.ConsultOnline;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J31: a video call through the call service, and cutting it. */
public class VideoCallTest extends OnlineConsultTest {

    /** The video call of a consultation as the consultations list opens it. */
    static Intent callOf(ConsultOnline.Consultation video) {
        // Doctor user 501, a video call (is_audio false) that hasn't expired, and 900 seconds of
        // call time, which is 15 minutes.
        return new Intent(RuntimeEnvironment.getApplication(), VideoAudioChatActivity.class)
                .putExtra(Utilities.DOC_U_ID, 501).putExtra(Utilities.DOC_NAME, "Ravi Kumar")
                .putExtra(Utilities.CONSULTATION_ID, video.id).putExtra("come_from", "old")
                .putExtra(Utilities.IS_EXPIRED, false).putExtra("is_audio", false).putExtra("total_time_call", 900);
    }

    @Test
    public void videoCallConnectsToTheDoctorAndCuttingItReachesTheServer() {
        Accounts.Account a = loggedInUser();
        ConsultOnline.Consultation video = server.consultOnline.bought(a, 1, "video");
        connect(a);
        onTop(VideoAudioChatActivity.class);
        VideoAudioChatActivity call = call(callOf(video));
        await("call started on the server", () -> video.inCall);

        List<String> heard = new ArrayList<>();
        // Both sides meet in the session named "session-" plus the consultation id.
        Session doctor = new Session.Builder(RuntimeEnvironment.getApplication(), "46000001", "session-" + video.id).build();
        doctor.setSignalListener((session, type, data, connection) -> heard.add(type));
        doctor.connect("doctor-token");
        await("the doctor hears a video call", () -> heard.contains("VIDEO"));
        // Accepting is what starts the patient's call timer.
        doctor.sendSignal("ACCEPT", "accepted");
        TextView timer = call.findViewById(R.id.tv_callTimer);
        // The timer shows minutes and two-digit seconds, such as "0:05".
        await("call running", () -> timer.getText().toString().matches("\\d+:\\d\\d"));

        call.findViewById(R.id.rl_endVideoCall).performClick();
        // One cut and one end must both reach the server before the call counts as over there.
        await("call cut on the server", () -> video.callsCut == 1 && video.callsEnded == 1);
        assertFalse(video.inCall);
        assertTrue(heard.contains("END"));
        assertTrue(call.isFinishing());
        // Of the frames the server sent to doctor 501, the second is the end.
        assertEquals("END", server.consultOnline.doctorFrames(501).get(1).get("type").getAsString());
    }

    @Test
    public void doctorInAnotherCallIsReportedBusyAndNoCallStarts() {
        Accounts.Account a = loggedInUser();
        ConsultOnline.Consultation video = server.consultOnline.bought(a, 1, "video");
        // Another account's video consultation, bought with the same second argument 1, is already
        // in a call, which makes the doctor busy.
        server.consultOnline.bought(server.accounts.create("Ravi", "r@mail.test", "9000000002", "pass1234"), 1, "video").inCall = true;
        connect(a);
        onTop(VideoAudioChatActivity.class);
        VideoAudioChatActivity call = Robolectric.buildActivity(VideoAudioChatActivity.class, callOf(video)).setup().get();
        // Busy is reported through a VideoMessageDialog instead of a started call.
        await("busy reported", () -> ShadowDialog.getLatestDialog() instanceof VideoMessageDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg);
        assertEquals(call.getString(R.string.doctor_is_busy), message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(call.isFinishing());
        // OK closes the screen, and the patient's own consultation never entered a call.
        assertFalse(video.inCall);
    }

    /** Opens the call as the consultations list does, with what a phone grants it. */
    private static VideoAudioChatActivity call(Intent intent) {
        // Granted beforehand, as on a phone where the user already allowed them, so the screen can
        // go straight to the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return Robolectric.buildActivity(VideoAudioChatActivity.class, intent).setup().get();
    }

    /** The doctor's side of the consultation's call: heard gets each signal, and "left" when the patient leaves. */
    private static Session doctorIn(ConsultOnline.Consultation c, List<String> heard) {
        Session doctor = new Session.Builder(RuntimeEnvironment.getApplication(), "46000001", "session-" + c.id).build();
        doctor.setSignalListener((session, type, data, connection) -> heard.add(type));
        doctor.setConnectionListener(new Session.ConnectionListener() {
            public void onConnectionCreated(Session session, Connection connection) {
            }

            // The doctor sees a connection destroyed when the patient leaves the session.
            public void onConnectionDestroyed(Session session, Connection connection) {
                heard.add("left");
            }
        });
        doctor.connect("doctor-token");
        return doctor;
    }

    @Test
    public void cuttingAnAudioCallLeavesTheCall() {
        Accounts.Account a = loggedInUser();
        ConsultOnline.Consultation audio = server.consultOnline.bought(a, 1, "audio");
        connect(a);
        onTop(VideoAudioChatActivity.class);
        VideoAudioChatActivity call = call(callOf(audio).putExtra("is_audio", true));
        List<String> heard = new ArrayList<>();
        doctorIn(audio, heard);
        await("the doctor hears an audio call", () -> heard.contains("AUDIO"));
        // The audio screen has its own end button, separate from the video one.
        call.findViewById(R.id.rl_endCall).performClick();
        await("the patient has left the call", () -> heard.contains("left"));
    }
}
