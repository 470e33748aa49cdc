/*
 * A button that, when clicked, opens the phone dialer with a fixed number already filled in. It
 * also offers a separate direct-call path through showCall, which checks the CALL_PHONE runtime
 * permission: it places the call when the permission is granted and otherwise shows a confirmation
 * dialog that can request it. The XML-inflation constructors read an optional font keyword from
 * the CustomTextView styleable and load the matching font file from assets. Every constructor
 * stores the Context in mContext before init, because the click and permission methods start
 * activities and dialogs from it.
 */
package com.torrolin.Utils.customViewPak;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.torrolin.R;

public class CustomCallNoServicesButton extends Button implements View.OnClickListener{

    // PRIVATE class Members
    private int REQUEST_CALL = 1;
    /**
     * The permission methods cast this Context to Activity, so those paths only work when the
     * button lives in an Activity.
     */
    Context mContext;

    // Constructor


    public CustomCallNoServicesButton(final Context context)
    {
        // Created from code with no attributes, so no custom font is applied on this path.
        super(context);
        mContext = context;
        init();
    }

    /**
     * Composite tasks in constructor methods
     */
    public CustomCallNoServicesButton(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;

        // Applies the font named by the styleable's first attribute, if one is set.
        setCustomFont(context, attrs);
        init();

    }


    public CustomCallNoServicesButton(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        setCustomFont(context, attrs);
        mContext = context;
        init();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomCallNoServicesButton(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);

        setCustomFont(context, attrs);
        mContext = context;
        init();
    }


    /**
     * Method to initialize and set taskss after constructor is called
     */
    private void init()
    {
        // The button handles its own clicks through onClick below, unless a caller later replaces
        // this listener.
        setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // ACTION_DIAL only opens the dialer with the number filled in and needs no CALL_PHONE
        // permission; the user still has to press call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:108"));
        mContext.startActivity(callIntent);
    }


    public void showCall() {
        // This is the permission-aware path: with CALL_PHONE granted it places the call directly
        // through ACTION_CALL, and otherwise it goes to the request flow.
        int permission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            requestCallPermission();
        }else{
            intentToCall();
        }
    }

    public void intentToCall(){
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:108"));
        // Re-checks CALL_PHONE because this public method can be called on its own; without the
        // permission it returns silently and starts nothing.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            mContext.startActivity(callIntent);
        }
    }

    public void requestCallPermission() {
        // The cast throws ClassCastException for a non-Activity context. Both branches open the
        // same dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext,
                Manifest.permission.CALL_PHONE)) {

            //If the user has denied the permission previously your code will come to this block
            //Here you can explain why you need this permission
            openCallPermissionDailog();

        } else {

            //And finally ask for the permission
            openCallPermissionDailog();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void openCallPermissionDailog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle("Permission");
        alert.setMessage("Phone State Permission Needed To Make Call.");
        // The positive button is labelled No and only dismisses the dialog; the negative button,
        // labelled Yes, triggers the system permission request.
        alert.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The result goes to the hosting Activity, not to this view, and nothing here
                // places the call after a grant, so showCall has to run again.
                ActivityCompat.requestPermissions((Activity) mContext,
                        new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CALL);
            }
        });
        alert.show();
    }


    private void setCustomFont(Context ctx, AttributeSet attrs)
    {
        // Index 0 is the styleable's first attribute; if it is absent, getString gives null and no
        // font is set.
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        String customFont = a.getString(0);
        if (customFont != null) {
            setCustomFont(ctx, customFont);
        }
        // Returns the TypedArray to the shared pool, so it must not be read after this point.
        a.recycle();
    }

    public boolean setCustomFont(Context ctx, String asset)
    {
        // Maps a fixed keyword to a font file under fonts/, for example "light" loads the light
        // weight. An unmatched keyword leaves tf null, and that null is what reaches setTypeface.
        // asset must be non-null, since equals is called on it.
        Typeface tf = null;
        if(asset.equals("bold")) {
            tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Poppins-Bold.ttf");
        }else if(asset.equals("light")) {
            tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Poppins-Light.ttf");
        }else if(asset.equals("medium")) {
            tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Poppins-Medium.ttf");
        }else if(asset.equals("regular")) {
            tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Poppins-Regular.ttf");
        }else if(asset.equals("semibold")) {
            tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Poppins-SemiBold.ttf");
        }

        setTypeface(tf);
        // Returns true for every keyword, including unmatched ones.
        return true;
    }

}
