package com.torrolin.firebase;

import android.content.Context;
import android.util.Log;

/**
 * One analytics event, built through Builder and run on an executor. No analytics library is
 * bundled, so running the event writes it to the log: the custom event name (or "select_content"
 * when none is set) with the item name, item category, content type and description.
 */
public class FirebaseAnalyticsHelper implements Runnable {

    private static final String TAG = "FirebaseAnalytics";

    /**
     * Used when the builder sets no custom event.
     */
    private static final String DEFAULT_EVENT = "select_content";

    private final Context mContext;
    private final String mItemName;
    private final String mItemCategory;
    private final String mContentType;
    private final String mContentDescription;
    private final String mCustomEvent;

    private FirebaseAnalyticsHelper(Builder builder) {
        mContext = builder.mContext;
        mItemName = builder.mItemName;
        mItemCategory = builder.mItemCategory;
        mContentType = builder.mContentType;
        mContentDescription = builder.mContentDescription;
        mCustomEvent = builder.mCustomEvent;
    }

    @Override
    public void run() {
        String eventName = mCustomEvent != null ? mCustomEvent : DEFAULT_EVENT;
        String packageName = mContext != null ? mContext.getPackageName() : null;
        Log.i(TAG, "logEvent: " + eventName
                + " {app=" + packageName
                + ", item_name=" + mItemName
                + ", item_category=" + mItemCategory
                + ", content_type=" + mContentType
                + ", content_description=" + mContentDescription + "}");
    }

    public static class Builder {

        private Context mContext = null;
        private String mItemName = null;
        private String mItemCategory = null;
        private String mContentType = null;
        private String mContentDescription = null;
        private String mCustomEvent = null;

        public Builder setContext(Context context) {
            this.mContext = context;
            return this;
        }

        public Builder setItemName(String itemName) {
            this.mItemName = itemName;
            return this;
        }

        public Builder setItemCotegory(String itemCategory) {
            this.mItemCategory = itemCategory;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.mContentType = contentType;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.mContentDescription = contentDescription;
            return this;
        }

        public Builder setCustomEvent(String customEvent) {
            this.mCustomEvent = customEvent;
            return this;
        }

        /**
         * A new event with the values set so far, to be handed to an executor.
         */
        public Runnable build() {
            return new FirebaseAnalyticsHelper(this);
        }
    }
}
