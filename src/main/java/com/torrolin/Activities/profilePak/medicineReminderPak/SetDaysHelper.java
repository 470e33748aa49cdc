/*
 * Turns day choices into text and time spans. setDaysValue names today and the next two days at a
 * fixed step, using Calendar's day numbers through getDayOfWeek. setIntervalMilliSeconds turns a
 * count of 2 to 30 days into milliseconds. setSelectedDays joins chosen day names with commas,
 * ordering them by map key in option 3. The methods share only the constant day abbreviations, so
 * they can be called in any order.
 */
package com.torrolin.Activities.profilePak.medicineReminderPak;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class SetDaysHelper {
    private final String monStr = "Mon";
    private final String tueStr = "Tue";
    private final String wedStr = "Wed";
    private final String thuStr = "Thu";
    private final String friStr = "Fri";
    private final String satStr = "Sat";
    private final String sunStr = "Sun";
    private int mIntervalOfDays = 0;

        /*
         * @description helper to set days in alarm entries according to selected radioButtons.
         * @param mIntervalOfDays is the interval of days which has to be used to set new days.
         * @return returns the string of three days which is to be inserted into database.
         */
    public String setDaysValue(int mIntervalOfDays){

        Calendar mCalendar = Calendar.getInstance();
        // Calendar numbers the days 1 for Sunday through 7 for Saturday, the same numbering that
        // getDayOfWeek switches on.
        int currentDay = mCalendar.get(Calendar.DAY_OF_WEEK);

        String mDayString = getDayOfWeek(currentDay);

        // A remainder of 1 to 6 is already a valid day number. A remainder of 0 means the sum is a
        // multiple of 7, which is Saturday, and that needs the branch below. For example, Thursday
        // (5) with an interval of 2 gives 7 % 7 = 0. A negative interval can give a negative
        // remainder, which getDayOfWeek turns into an empty string.
        int firstDay = (currentDay + mIntervalOfDays)%7;
        String mDayStringFirst;
        if(firstDay == 0){
            // For a sum of 7, setting it into the Calendar and reading it back gives 7, so the
            // Thursday example's first day becomes Sat.
            mCalendar.set(Calendar.DAY_OF_WEEK,currentDay + mIntervalOfDays);
            firstDay = mCalendar.get(Calendar.DAY_OF_WEEK);
            mDayStringFirst = getDayOfWeek(firstDay);
        }else{
            mDayStringFirst = getDayOfWeek(firstDay);
        }

        // Steps twice the interval from today. Thursday with an interval of 2 gives 9 % 7 = 2,
        // which is Mon, so the result is "Thu, Sat, Mon". An interval of 0 repeats today three
        // times.
        int secondDay = (currentDay + mIntervalOfDays + mIntervalOfDays)%7;
        String mDayStringSecond;
        if(secondDay == 0){
            mCalendar.set(Calendar.DAY_OF_WEEK,currentDay + mIntervalOfDays + mIntervalOfDays);
            secondDay = mCalendar.get(Calendar.DAY_OF_WEEK);
            mDayStringSecond = getDayOfWeek(secondDay);
        }else{
            mDayStringSecond = getDayOfWeek(secondDay);
        }
        String setFinalDays = mDayString + ", " + mDayStringFirst + ", " + mDayStringSecond;
        return setFinalDays;
    }

    /**
     * Values outside 1 to 7 match no case and return an empty string.
     */
    private String getDayOfWeek(int day){
        String mDayOfWeek = "";
        switch(day){
            case 1:
                mDayOfWeek = sunStr;
                break;

            case 2:
                mDayOfWeek = monStr;
                break;

            case 3:
                mDayOfWeek = tueStr;
                break;

            case 4:
                mDayOfWeek = wedStr;
                break;

            case 5:
                mDayOfWeek = thuStr;
                break;

            case 6:
                mDayOfWeek = friStr;
                break;

            case 7:
                mDayOfWeek = satStr;
                break;
        }
        return mDayOfWeek;
    }

    /**
     * Each case is the day count times 86,400,000 ms; for example, 2 gives 172,800,000. From 25
     * days on, the value exceeds the int maximum of 2,147,483,647, hence the L literals. Any count
     * outside 2 to 30 returns 0.
     */
    public long setIntervalMilliSeconds(int days){
        long periodTimeInMilliSeconds = 0;
        switch(days){
            case 2:
                periodTimeInMilliSeconds = 172800000;
                break;

            case 3:
                periodTimeInMilliSeconds = 259200000;
                break;

            case 4:
                periodTimeInMilliSeconds = 345600000;
                break;

            case 5:
                periodTimeInMilliSeconds = 432000000;
                break;

            case 6:
                periodTimeInMilliSeconds = 518400000;
                break;

            case 7:
                periodTimeInMilliSeconds = 604800000;
                break;

            case 8:
                periodTimeInMilliSeconds = 691200000;
                break;

            case 9:
                periodTimeInMilliSeconds = 777600000;
                break;

            case 10:
                periodTimeInMilliSeconds = 864000000;
                break;

            case 11:
                periodTimeInMilliSeconds = 950400000;
                break;

            case 12:
                periodTimeInMilliSeconds = 1036800000;
                break;

            case 13:
                periodTimeInMilliSeconds = 1123200000;
                break;

            case 14:
                periodTimeInMilliSeconds = 1209600000;
                break;

            case 15:
                periodTimeInMilliSeconds = 1296000000;
                break;

            case 16:
                periodTimeInMilliSeconds = 1382400000;
                break;

            case 17:
                periodTimeInMilliSeconds = 1468800000;
                break;

            case 18:
                periodTimeInMilliSeconds = 1555200000;
                break;

            case 19:
                periodTimeInMilliSeconds = 1641600000;
                break;

            case 20:
                periodTimeInMilliSeconds = 1728000000;
                break;

            case 21:
                periodTimeInMilliSeconds = 1814400000;
                break;

            case 22:
                periodTimeInMilliSeconds = 1900800000;
                break;

            case 23:
                periodTimeInMilliSeconds = 1987200000;
                break;

            case 24:
                periodTimeInMilliSeconds = 2073600000;
                break;

            case 25:
                periodTimeInMilliSeconds = 2160000000L;
                break;

            case 26:
                periodTimeInMilliSeconds = 2246400000L;
                break;

            case 27:
                periodTimeInMilliSeconds = 2332800000L;
                break;

            case 28:
                periodTimeInMilliSeconds = 2419200000L;
                break;

            case 29:
                periodTimeInMilliSeconds = 2505600000L;
                break;

            case 30:
                periodTimeInMilliSeconds = 2592000000L;
                break;
        }
        return periodTimeInMilliSeconds;
    }

    /**
     * Options 1 and 2 join the list in list order and read no map. Option 3 reads only the map.
     * The result is null for an empty input or any other option.
     */
    public String setSelectedDays(LinkedList<String> mSelectedDaysList, HashMap<Integer,String> mSelectedDaysOfWeekMap, int option){
        String mSeletedDays = null;
        switch(option){
            case 1:
                for(byte i = 0; i< mSelectedDaysList.size(); i++){
                    // The first element starts the string, because mSeletedDays begins as null and
                    // += on it would prepend the text "null".
                    if(i == 0){
                        mSeletedDays = mSelectedDaysList.get(i);
                    }else{
                        mSeletedDays += ", " + mSelectedDaysList.get(i);
                    }
                }
                break;

            case 2:
                for(byte i = 0; i< mSelectedDaysList.size(); i++){
                    if(i == 0){
                        mSeletedDays = mSelectedDaysList.get(i);
                    }else{
                        mSeletedDays += ", " + mSelectedDaysList.get(i);
                    }
                }
                break;

            case 3:

                //Sorting to maintain sequence of days
                Set<Map.Entry<Integer,String>> mSelectedDaysEntrySet = mSelectedDaysOfWeekMap.entrySet();
                // toArray fills this seven-slot array when the map has at most seven keys. Unused
                // slots stay null, but the loops stop at the map size.
                Integer[] mCurrentDays = new Integer[7];
                Integer[] mDays = mSelectedDaysOfWeekMap.keySet().toArray(mCurrentDays);

                // Ascending sort by swapping. Slot i is compared with each later key and swapped
                // whenever the later key is smaller, so slot i ends up with the smallest remaining
                // key. Keys 5, 1, 3 become 1, 5, 3 and then 1, 3, 5.
                int minValue;
                //Sorting Keys
                for(int i=0; i< mSelectedDaysEntrySet.size()-1; i++){

                    minValue = i;

                    for(int j=i+1; j< mSelectedDaysEntrySet.size(); j++){

                        if(mDays[j] < mDays[minValue]){
                            int temp = mDays[j];
                            mDays[j] = mDays[minValue];
                            mDays[minValue] = temp;
                        }

                    }
                }

                //Extracting only keys from the sorted keys set.
                ArrayList<Integer> sortedKeysSet = new ArrayList<>(7);
                // Copies only the filled, sorted slots, so the join below never reaches the null
                // padding.
                for(int i=0; i<mSelectedDaysEntrySet.size(); i++){
                    sortedKeysSet.add(i,mDays[i]);

                }

                //Sorting ends.


                for(byte i = 0; i< sortedKeysSet.size(); i++){
                    if(i == 0){
                        // Looks up each sorted key's day name, so {5: Thu, 1: Sun, 3: Tue} joins
                        // to "Sun, Tue, Thu".
                        mSeletedDays = mSelectedDaysOfWeekMap.get(sortedKeysSet.get(i));
                    }else{
                        mSeletedDays += ", " + mSelectedDaysOfWeekMap.get(sortedKeysSet.get(i));
                    }
                }
                break;
        }
        return mSeletedDays;
    }
}
