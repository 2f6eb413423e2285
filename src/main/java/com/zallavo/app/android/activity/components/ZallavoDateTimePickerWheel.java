/*
 * A frame holding three wheels inflated from a layout: hours 0 to 23, minutes 00 to 59, and 91
 * days counted forward from the calendar's date. One shared Calendar holds the chosen time, and
 * the hour and minute wheels write into it as they move. The day wheel only records selectedDay
 * and selectedYear. setTimestamp moves the calendar and scrolls each wheel by the difference.
 * broadcastDateTimeChanged reports the previous and current timestamps together with that day and
 * year.
 */
package com.zallavo.app.android.activity.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zallavo.app.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Picker with hour, minute and day wheels. Every accepted wheel change and every setTimestamp call
 * sends a broadcast with the current timestamp and the selected day of the year and its year.
 */
public class ZallavoDateTimePickerWheel extends FrameLayout{

    private WheelView hours;
    private WheelView mins;
    private WheelView day;
    /**
     * The day adapter holds this same object as its day zero. The hour and minute listeners and
     * setTimestamp change it in place.
     */
    private Calendar calendar;
    private DayArrayAdapter dayArrayAdapter;
    /**
     * Both stay 0 until the day wheel changes or setTimestamp runs, so an hour or minute change
     * before that broadcasts 0 for day and year.
     */
    private int selectedDay;
    private int selectedYear;
    /**
     * The timestamp sent in the previous broadcast, reported as oldTimestamp in the next one.
     */
    private long lastTimestamp;
    private Typeface fontSegoe;
    private Context context;


    /**
     * Chains to the three-argument constructor, which does all the setup.
     */
    public ZallavoDateTimePickerWheel(Context context) {
        this(context, null);
        this.context = context;
    }
    public ZallavoDateTimePickerWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }
    public ZallavoDateTimePickerWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Inflating with attachToRoot true places the layout's views under this frame, so
        // findViewById below can reach the three wheels.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.date_time_picker, this, true);
        if (calendar == null)
            calendar = Calendar.getInstance(Locale.getDefault());
        // The first broadcast's oldTimestamp is therefore the moment the picker was built.
        lastTimestamp = calendar.getTimeInMillis();

        // This font is applied to the weekday and month-day text of every day item.
        fontSegoe = Typeface.createFromAsset(context.getAssets(), "fonts/segoeui.ttf");


        // hour
        hours = (WheelView) findViewById(R.id.hour);
        // The adapter counts from 0, so an hour wheel item's index equals its hour. As a cyclic
        // wheel it wraps from 23 back to 0.
        NumericWheelAdapter hourAdapter =
                new NumericWheelAdapter(context, 0, 23);
        hourAdapter.setItemResource(R.layout.wheel_text_item);
        hourAdapter.setItemTextResource(R.id.text);
        hours.setViewAdapter(hourAdapter);
        hours.setCyclic(true);

        // mins
        mins = (WheelView) findViewById(R.id.mins);
        // "%02d" pads to two digits, so minute 5 shows as 05.
        NumericWheelAdapter minAdapter =
                new NumericWheelAdapter(context, 0, 59, "%02d");
        minAdapter.setItemResource(R.layout.wheel_text_item);
        minAdapter.setItemTextResource(R.id.text);
        mins.setViewAdapter(minAdapter);
        mins.setCyclic(true);

        // These positions are set before any listener is added, so they trigger no broadcast and
        // no sound.
        hours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        mins.setCurrentItem(calendar.get(Calendar.MINUTE));



        // day
        day = (WheelView) findViewById(R.id.day);
        // The adapter gets the calendar itself, not a copy, so moving the calendar's date shifts
        // what day item 0 stands for.
        dayArrayAdapter =
                new DayArrayAdapter(context, calendar);
        day.setViewAdapter(dayArrayAdapter);

        hours.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is the item index, which equals the hour on this wheel.
                calendar.set(Calendar.HOUR_OF_DAY, newValue);
                broadcastDateTimeChanged();
                ZallavoSoundPlayer.getInstance(getContext()).playWeehlSelectionSound();
            }
        });
        mins.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                calendar.set(Calendar.MINUTE, newValue);
                broadcastDateTimeChanged();
                ZallavoSoundPlayer.getInstance(getContext()).playWeehlSelectionSound();
            }
        });
        day.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The item text is the day of the year as a decimal string, so parsing it recovers
                // that day; a day below the calendar's lies in the next year. Only selectedDay and
                // selectedYear change; the calendar's date is left as it is.
                int dayOfTheYear = Integer.valueOf(dayArrayAdapter.getItemText(newValue).toString());
                selectedDay = dayOfTheYear;
                // Worked case: with the calendar on day 360 and day 5 picked, 5 < 360, so the year
                // is the calendar's year plus one.
                selectedYear = calendar.get(Calendar.YEAR) + (dayOfTheYear < calendar.get(Calendar.DAY_OF_YEAR) ? 1 : 0);
                broadcastDateTimeChanged();
                ZallavoSoundPlayer.getInstance(getContext()).playWeehlSelectionSound();

            }
        });
    }

    public void setTimestamp(long milliseconds) {
        if (calendar == null)
            calendar = Calendar.getInstance(Locale.getDefault());

        // The clone keeps the old hour and minute, so the gaps below can be computed after
        // setTimeInMillis.
        Calendar oldCalendar = (Calendar) calendar.clone();
        calendar.setTimeInMillis(milliseconds);

        selectedDay = calendar.get(Calendar.DAY_OF_YEAR);
        selectedYear = calendar.get(Calendar.YEAR);

        // Hour and minute gaps are plain field differences. Going from 10:50 to 11:05 gives hourGap
        // 1 and minGap -45. The day wheel's items count from the calendar's day, which is now the
        // new day, so it goes back to its first item.
        int minGap = calendar.get(Calendar.MINUTE) - oldCalendar.get(Calendar.MINUTE);
        int hourGap = calendar.get(Calendar.HOUR_OF_DAY) -  oldCalendar.get(Calendar.HOUR_OF_DAY);
        int dayGap = -day.getCurrentItem();

        // Each wheel scrolls by its gap, counted in items, over 1000 milliseconds.
        hours.scroll(hourGap, 1000);
        mins.scroll(minGap,1000);
        day.scroll(dayGap, 1000);

        // Sent at once, with the new timestamp and the day and year set above.
        broadcastDateTimeChanged();
    }

    public long getTimestamp() {
        // The date part comes from the calendar, not from the day wheel. Seconds and milliseconds
        // keep whatever the calendar last held, since the wheels set only hour and minute.
        return calendar.getTimeInMillis();
    }

    private void broadcastDateTimeChanged(){
        // Receivers match this action string and read the long extras oldTimestamp and
        // newTimestamp and the int extras dayOfTheYear and year. lastTimestamp is updated before
        // sending, so the next broadcast reports this one's time as old.
        Intent dateTimeChangedIntent = new Intent("com.zallavo.app.android.activity.components.OnDateTimeSelectionChanged");
        dateTimeChangedIntent.putExtra("oldTimestamp", lastTimestamp);
        dateTimeChangedIntent.putExtra("newTimestamp", calendar.getTimeInMillis());
        lastTimestamp = calendar.getTimeInMillis();
        dateTimeChangedIntent.putExtra("dayOfTheYear", selectedDay);
        dateTimeChangedIntent.putExtra("year", selectedYear);
        context.sendBroadcast(dateTimeChangedIntent);
    }

    /**
     * Item i stands for the shared calendar's date plus i days.
     */
    private class DayArrayAdapter extends AbstractWheelTextAdapter {
        // Count of days to be shown

        private final int daysCount = 90;

        /**
         * The picker's own calendar, so changes to it show up in items drawn after the change.
         */
        Calendar calendar;

        protected DayArrayAdapter(Context context, Calendar calendar) {
            super(context, R.layout.time2_day, NO_RESOURCE);
            this.calendar = calendar;

            setItemTextResource(R.id.time2_monthday);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // day is the item's offset in days from the calendar's date.
            int day = index + 0;
            // Cloning keeps add from moving the shared calendar.
            Calendar newCalendar = (Calendar) calendar.clone();
            // add carries into YEAR: day 360 plus 10 in a 365-day year gives day 5 of the next year.
            newCalendar.add(Calendar.DAY_OF_YEAR, day);

            // super.getItem inflates or reuses the time2_day layout and puts getItemText's
            // day-of-year number into time2_monthday. The code below then replaces that text.
            View view = super.getItem(index, cachedView, parent);

            TextView weekday = (TextView) view.findViewById(R.id.time2_weekday);
            weekday.setTypeface(fontSegoe);
            
            // Item 0 and item 1 show no weekday. Later items show the locale's short weekday name,
            // such as Mon.
            if (day == -1 || day == 0 || day == 1) { // Yesterday, today, tomorrow
                weekday.setText("");
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("EEE", Locale.getDefault());
                weekday.setText(sdf.format(newCalendar.getTime()));
                weekday.setTextColor(getResources().getColor(R.color.zallavoSilver));
            }

            TextView monthday = (TextView) view.findViewById(R.id.time2_monthday);
            monthday.setTypeface(fontSegoe);
            
            // Today's bold style replaces fontSegoe on that view. Other dates show day and short
            // month, such as 7. Mar, in black.
            if (day == 0) {	// Today
            	monthday.setText(getResources().getString(R.string.date_time_picker_today));
                monthday.setTextColor(getResources().getColor(R.color.zallavoOrange));
                monthday.setTypeface(null, Typeface.BOLD);
            } else if (day == 1) {
                monthday.setText(getResources().getString(R.string.date_time_picker_tomorrow));
                monthday.setTextColor(getResources().getColor(R.color.zallavoOrange));
            } else if (day == -1) {
                monthday.setText(getResources().getString(R.string.date_time_picker_yesterday));
                monthday.setTextColor(getResources().getColor(R.color.zallavoOrange));
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("d. MMM", Locale.getDefault());
                monthday.setText(sdf.format(newCalendar.getTime()));
                monthday.setTextColor(getResources().getColor(R.color.zallavoBlack));
            }

            return view;
        }

        @Override
        public int getItemsCount() {
            // 91 items, covering offsets 0 through 90.
            return daysCount + 1;
        }

        @Override
        protected CharSequence getItemText(int index) {
            int day = index + 0;
            Calendar newCalendar = (Calendar) calendar.clone();
            newCalendar.add(Calendar.DAY_OF_YEAR, day);

            // For example "1" for the first of January. The day wheel's listener parses this
            // string back into selectedDay.
            return String.valueOf(newCalendar.get(Calendar.DAY_OF_YEAR));
        }

        @Override
        public int getItemResource() {
            return super.getItemResource();
        }

        @Override
        public int getItemTextResource() {
            return super.getItemTextResource();
        }
    }
}
