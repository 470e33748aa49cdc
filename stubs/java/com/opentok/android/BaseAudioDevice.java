/*
 * Stand-in for the OpenTok Android SDK (the served 2.15.3 AAR only wraps a native v3 SDK that is
 * not served, so its Session, Publisher and Subscriber classes cannot load).
 * The audio device of the calls. No audio is played or recorded; it keeps the output mode.
 */
package com.opentok.android;

public class BaseAudioDevice {

    public enum OutputMode {
        SpeakerPhone,
        Handset
    }

    private OutputMode mOutputMode = OutputMode.SpeakerPhone;

    BaseAudioDevice() {
    }

    public boolean setOutputMode(OutputMode mode) {
        mOutputMode = mode;
        return true;
    }
}
