/*
 * Handles instance-ID token refreshes. When the Firebase service reports a new token,
 * onTokenRefresh reads the token, its creation time and the instance ID, and logs them. It then
 * saves the token, plus a flag marking the refresh, to the app's preferences through
 * MySharedPreferences. The saved flag and token are left for other code to read, and nothing here
 * sends the token anywhere.
 */
package com.torrolin.firebase;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Utils.MySharedPreferences;

public class FirebaseInstnaceIdServiceHelper extends FirebaseInstanceIdService {

    private final String TAG = "FbaseInstnceIdSrvicHlpr";
    private ConnectionDetector mConnectionDetector;
    private MySharedPreferences mySharedPreferences;
    private Boolean mResponseStatus;
    private HandleAPIUtility mHandleApiResponseUtility = null;
    private SharedPreferences.Editor editor;
    private SharedPreferences myFilterSharedPreference;
    private String currentRefreshToken = null;

    public FirebaseInstnaceIdServiceHelper() {
        // The preference helper is created once per service instance and reused on each refresh.
        mySharedPreferences = new MySharedPreferences(this);
        mConnectionDetector = new ConnectionDetector(this);
    }

    private String currentRefreshTokenId = null;
    private long currentRefreshTokenCreationTime = 0;

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        mHandleApiResponseUtility = HandleAPIUtility.getInstance();

        currentRefreshToken = FirebaseInstanceId.getInstance().getToken();
        currentRefreshTokenCreationTime = FirebaseInstanceId.getInstance().getCreationTime();
        currentRefreshTokenId = FirebaseInstanceId.getInstance().getId();

        // Logs only whether a token exists, never the token itself; a missing token logs null.
        Log.d(TAG, "onTokenRefresh -->> executed : "+"currentRefreshToken :: "+(currentRefreshToken != null ? "<redacted>" : null));
        Log.d(TAG, "onTokenRefresh -->> executed : "+"currentRefreshTokenCreationTime :: "+currentRefreshTokenCreationTime);
        Log.d(TAG, "onTokenRefresh -->> executed : "+"currentRefreshTokenId :: "+currentRefreshTokenId);

        mySharedPreferences.putBoolean("is_token_refreshed" ,true);
        // getToken can return null when no token is ready yet, so the stored value may be null.
        mySharedPreferences.putString("fcm_token", currentRefreshToken);
    }

}
