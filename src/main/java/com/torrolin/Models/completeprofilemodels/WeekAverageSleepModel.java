/*
 * Stores a start time, end time and offset as longs set by the constructor; there are no setters,
 * though the package-private fields remain writable within the package.
 */
package com.torrolin.Models.completeprofilemodels;

public class WeekAverageSleepModel
{
    long starttime;
    long endtime;
    long offset;

    public WeekAverageSleepModel(long starttime, long endtime, long offset) {
        this.starttime = starttime;
        this.endtime = endtime;
        this.offset = offset;
    }

    public long getEndtime() {
        return endtime;
    }

    public long getStarttime() {
        return starttime;
    }

    public long getOffset() {
        return offset;
    }
}
