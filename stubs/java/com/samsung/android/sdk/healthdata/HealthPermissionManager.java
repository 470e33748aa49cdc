/*
 * Stand-in for the Samsung Health data SDK (a device service; not served by Maven Central).
 * The stand-in device grants read access to every data type: isPermissionAcquired and the answer
 * to requestPermissions report every requested key as granted.
 */
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HealthPermissionManager {

    /**
     * Only READ is defined here; the Samsung Health SDK's PermissionType also has WRITE.
     */
    public enum PermissionType {
        READ
    }

    public static class PermissionKey {

        private final String mDataType;
        private final PermissionType mPermissionType;

        public PermissionKey(String dataType, PermissionType permissionType) {
            mDataType = dataType;
            mPermissionType = permissionType;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof PermissionKey)) {
                return false;
            }
            PermissionKey other = (PermissionKey) o;
            return mDataType.equals(other.mDataType) && mPermissionType == other.mPermissionType;
        }

        @Override
        public int hashCode() {
            return 31 * mDataType.hashCode() + mPermissionType.hashCode();
        }
    }

    public static class PermissionResult {

        private final Map<PermissionKey, Boolean> mResultMap;

        PermissionResult(Map<PermissionKey, Boolean> resultMap) {
            mResultMap = resultMap;
        }

        public Map<PermissionKey, Boolean> getResultMap() {
            return mResultMap;
        }
    }

    public HealthPermissionManager(HealthDataStore store) {
    }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        Map<PermissionKey, Boolean> result = new HashMap<>();
        for (PermissionKey key : keys) {
            result.put(key, Boolean.TRUE);
        }
        return result;
    }

    /**
     * The activity is ignored and no permission screen is shown, whereas the Samsung Health SDK
     * opens its permission popup over that activity.
     */
    public HealthResultHolder<PermissionResult> requestPermissions(Set<PermissionKey> keys, Activity activity) {
        return new HealthResultHolder<>(new PermissionResult(isPermissionAcquired(keys)), null);
    }
}
