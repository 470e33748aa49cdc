/*
 * Stand-in for the OpenTok Android SDK (the served 2.15.3 AAR only wraps a native v3 SDK that is
 * not served, so its Session, Publisher and Subscriber classes cannot load).
 * Gives the one audio device of the process.
 */
package com.opentok.android;

public class AudioDeviceManager {

    private static BaseAudioDevice sAudioDevice;

    private AudioDeviceManager() {
    }

    public static synchronized BaseAudioDevice getAudioDevice() {
        if (sAudioDevice == null) {
            sAudioDevice = new BaseAudioDevice();
        }
        return sAudioDevice;
    }
}
