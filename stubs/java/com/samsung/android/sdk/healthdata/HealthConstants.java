/*
 * Stand-in for the Samsung Health data SDK (a device service; not served by Maven Central).
 * Data type names and property (column) names of the records kept by the stand-in store.
 */
package com.samsung.android.sdk.healthdata;

public final class HealthConstants {

    private HealthConstants() {
    }

    public static final class StepCount {
        public static final String HEALTH_DATA_TYPE = "com.samsung.health.step_count";
        public static final String START_TIME = "start_time";
        public static final String COUNT = "count";
        public static final String CALORIE = "calorie";
        public static final String DISTANCE = "distance";

        private StepCount() {
        }
    }

    public static final class Sleep {
        public static final String HEALTH_DATA_TYPE = "com.samsung.health.sleep";
        public static final String START_TIME = "start_time";
        public static final String END_TIME = "end_time";
        public static final String TIME_OFFSET = "time_offset";
        public static final String CREATE_TIME = "create_time";

        private Sleep() {
        }
    }
}
