/*
 * Stand-in for the Samsung Health data SDK (a device service; not served by Maven Central).
 * Reads records from the stand-in store: the request's filter is evaluated on each record of its
 * data type, and the matching records come back, in insertion order, as a cursor whose columns are
 * the requested properties.
 */
package com.samsung.android.sdk.healthdata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class HealthDataResolver {

    private final Handler mHandler;

    /**
     * The store argument is ignored in this stub, and reads use the process-wide in-memory records
     * of HealthDataStore; the Samsung Health SDK reads through the connected store's service.
     */
    public HealthDataResolver(HealthDataStore store, Handler handler) {
        mHandler = handler;
    }

    /**
     * Filtering and cursor building run at once on the calling thread against the in-memory
     * records; in the Samsung Health SDK the request is served by the health service.
     */
    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        List<ContentValues> matches = new ArrayList<>();
        for (ContentValues record : HealthDataStore.records(request.mDataType)) {
            if (request.mFilter == null || request.mFilter.matches(record)) {
                matches.add(record);
            }
        }
        String[] columns = request.mProperties;
        if (columns == null) {
            Set<String> keys = new LinkedHashSet<>();
            for (ContentValues record : matches) {
                keys.addAll(record.keySet());
            }
            columns = keys.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns, matches.size());
        for (ContentValues record : matches) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = record.get(columns[i]);
            }
            cursor.addRow(row);
        }
        return new HealthResultHolder<>(new ReadResult(cursor), mHandler);
    }

    /**
     * This stub offers only and, greaterThanEquals and lessThanEquals; the SDK's Filter also has
     * forms such as eq, or and not.
     */
    public static class Filter {

        private static final int AND = 0;
        private static final int GREATER_THAN_EQUALS = 1;
        private static final int LESS_THAN_EQUALS = 2;

        private final int mOp;
        private final String mProperty;
        private final Object mValue;
        private final Filter[] mParts;

        private Filter(int op, String property, Object value, Filter[] parts) {
            mOp = op;
            mProperty = property;
            mValue = value;
            mParts = parts;
        }

        public static Filter and(Filter filter, Filter... filters) {
            Filter[] parts = new Filter[filters.length + 1];
            parts[0] = filter;
            System.arraycopy(filters, 0, parts, 1, filters.length);
            return new Filter(AND, null, null, parts);
        }

        public static <T> Filter greaterThanEquals(String property, T value) {
            return new Filter(GREATER_THAN_EQUALS, property, value, null);
        }

        public static <T> Filter lessThanEquals(String property, T value) {
            return new Filter(LESS_THAN_EQUALS, property, value, null);
        }

        boolean matches(ContentValues record) {
            if (mOp == AND) {
                for (Filter part : mParts) {
                    if (!part.matches(record)) {
                        return false;
                    }
                }
                return true;
            }
            Object actual = record.get(mProperty);
            if (actual == null || mValue == null) {
                return false;
            }
            int cmp = compare(actual, mValue);
            return mOp == GREATER_THAN_EQUALS ? cmp >= 0 : cmp <= 0;
        }

        @SuppressWarnings("unchecked")
        private static int compare(Object a, Object b) {
            if (a instanceof Number || b instanceof Number) {
                return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
            }
            return ((Comparable<Object>) a).compareTo(b);
        }
    }

    public static class ReadRequest {

        private final String mDataType;
        private final String[] mProperties;
        private final Filter mFilter;

        private ReadRequest(String dataType, String[] properties, Filter filter) {
            mDataType = dataType;
            mProperties = properties;
            mFilter = filter;
        }

        public static class Builder {

            private String mDataType;
            private String[] mProperties;
            private Filter mFilter;

            public Builder setDataType(String dataType) {
                mDataType = dataType;
                return this;
            }

            public Builder setProperties(String[] properties) {
                mProperties = properties;
                return this;
            }

            public Builder setFilter(Filter filter) {
                mFilter = filter;
                return this;
            }

            public ReadRequest build() {
                if (mDataType == null) {
                    throw new IllegalStateException("No data type is set");
                }
                return new ReadRequest(mDataType, mProperties, mFilter);
            }
        }
    }

    public static class ReadResult {

        private final Cursor mCursor;

        ReadResult(Cursor cursor) {
            mCursor = cursor;
        }

        public Cursor getResultCursor() {
            return mCursor;
        }
    }
}
