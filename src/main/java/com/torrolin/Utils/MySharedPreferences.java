/*
 * Wraps one private SharedPreferences file with typed put and get helpers, plus JSON storage for a
 * LocationSaveModel. Every method fetches the file again through the context, so the
 * mSharedPreference field only holds the latest reference. Writes use commit, which writes to
 * storage before returning. The location last read or written is cached in savedObject, and
 * deleteAllKeyFromPreference resets that cache along with the file.
 */
package com.torrolin.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torrolin.Models.placesapimodel.LocationSaveModel;

import java.util.Set;

public class MySharedPreferences {

    private Context context;
    /**
     * Every method uses this one file name, so keys from all callers share a namespace and clear()
     * removes them all.
     */
    private final String SHAREDPREFERENCE="mSharedPreference";
    private SharedPreferences mSharedPreference;
    /**
     * A default-configured Gson, used only for the stored location JSON.
     */
    private Gson gson = new GsonBuilder().create();
    /**
     * Cache for getPreviousSearchedLocation; null means either not loaded yet or nothing stored.
     */
    private LocationSaveModel savedObject;

    public MySharedPreferences(Context context) {
        this.context = context;
    }


    public void putString(String key, String value) {
        mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);
        mSharedPreference.edit().putString(key, value).commit();
    }

    public void putBoolean(String key, Boolean value) {
        mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);
        mSharedPreference.edit().putBoolean(key, value).commit();
    }

    /**
     * The boxed Integer is unboxed for the editor, so passing null throws NullPointerException;
     * putBoolean, putFloat and putLong behave the same way.
     */
    public void putInt(String key, Integer value) {
        mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);
        mSharedPreference.edit().putInt(key, value).commit();
    }

    public void putFloat(String key, Float value) {
        mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);
        mSharedPreference.edit().putFloat(key, value).commit();
    }

    public void putLong(String key, Long value) {
        mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);
        mSharedPreference.edit().putLong(key, value).commit();
    }


    /**
     * The one-argument getters use fixed defaults: null for strings, false for booleans and zero
     * for numbers. Reading a key stored under another type throws ClassCastException, so
     * OnBoardRequest's getString on "weight" needs the value saved with putString.
     */
    public String getString(String key) {
        mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);
        return mSharedPreference.getString(key, null);
    }

    public boolean getBoolean(String key) {
        mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);
        return mSharedPreference.getBoolean(key, false);
    }

    public Integer getInt(String key) {
        mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);
        return mSharedPreference.getInt(key, 0);
    }

    public Long getLong(String key) {
        mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);
        return mSharedPreference.getLong(key, 0);
    }

    public Float getFloat(String key) {
        mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);
        return mSharedPreference.getFloat(key, 0);
    }

    public String getString(String key,String defaultvalue) {
        mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);
        return mSharedPreference.getString(key, defaultvalue);
    }

    public boolean getBoolean(String key,boolean defaultvalue) {
        mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);
        return mSharedPreference.getBoolean(key, defaultvalue);
    }

    /**
     * defaultvalue is unboxed at the call, so a null default throws NullPointerException even when
     * the key exists.
     */
    public Integer getInt(String key,Integer defaultvalue) {
        mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);
        return mSharedPreference.getInt(key, defaultvalue);
    }

    public Long getLong(String key,Long defaultvalue) {
        mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);
        return mSharedPreference.getLong(key, defaultvalue);
    }

    public Float getFloat(String key,Float defaultvalue) {
        mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);
        return mSharedPreference.getFloat(key, defaultvalue);
    }


    /**
     * savedObject is reset too, so getPreviousSearchedLocation reads the stored data again
     * after clearing.
     */
    public void deleteAllKeyFromPreference()
    {
        mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);
        mSharedPreference.edit().clear().commit();
        savedObject = null;
    }

    public void deleteSingleKey(String key)
    {
        mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);
        mSharedPreference.edit().remove(key).commit();
    }

    /**
     * Returns true for a key of any type, including a stored empty string.
     */
    public boolean isExistKey(String key)
    {
        mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);
        return mSharedPreference.contains(key);
    }

    /**
     * Returns null rather than an empty set when the key is absent; under SharedPreferences rules
     * the returned set must not be modified.
     */
    public Set<String> getStringSet(String key)
    {
        mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);
        return mSharedPreference.getStringSet(key, null);
    }


    public void putStringSet(String key, Set<String> value) {
        mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);
        mSharedPreference.edit().putStringSet(key, value).commit();
    }

    /**
     * Loads lazily: the stored JSON is parsed once and the same instance is returned until set or
     * clear replaces it. Changes made to the returned object therefore show up in later reads
     * without being saved.
     */
    public LocationSaveModel getPreviousSearchedLocation() {
        if (savedObject==null)
        {
            mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);
            String savedValue = mSharedPreference.getString("previous_searched_location", null);
            // An empty string is how setPreviousSearchedLocation records null. Both cases leave
            // savedObject null, so the next call reads storage again.
            if (savedValue == null || savedValue.equals(""))
            {
                savedObject=null;
            }
            else {
                // Gson fills the list from the previousdata key; malformed JSON throws
                // JsonSyntaxException.
                savedObject = gson.fromJson(savedValue, LocationSaveModel.class);
            }

        }
        return savedObject;
    }
    public void setPreviousSearchedLocation(LocationSaveModel obj) {

        mSharedPreference = context.getSharedPreferences(SHAREDPREFERENCE, context.MODE_PRIVATE);

        // null is saved as an empty string rather than removing the key, so isExistKey still
        // reports the key as present.
        if (obj==null)
        {
            mSharedPreference.edit().putString("previous_searched_location", "").commit();
        }
        else {
            mSharedPreference.edit().putString("previous_searched_location", gson.toJson(obj)).commit();

        }
        // Updating the cache after the write keeps getPreviousSearchedLocation in step without
        // parsing again.
        savedObject = obj;
    }
}
