/*
 * Builds a dialog with two NumberPickers: one lists the days from tomorrow on as yyyy-MM-dd, and
 * the other lists the time slots that every day shares. The constructor runs initData first
 * because both pickers are filled from dateInfos. Either button closes the dialog and calls the
 * listener given to setDialogClickListener. Confirm passes the chosen DateInfo and the TimeInfo at
 * the time picker's index.
 */
package com.iot.angico.ui.property.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.iot.angico.R;
import com.iot.angico.ui.online_retailers.entity.DateInfo;
import com.iot.angico.ui.online_retailers.entity.TimeInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Picks the booked time of a work order: one of the next DAYS days and one of its time slots.
 */
public class TimeDialog implements View.OnClickListener {

    private static final int DAYS = 7;
    /**
     * Start and end hours of the slots offered each day.
     */
    private static final int[][] SLOTS = {{9, 11}, {11, 13}, {14, 16}, {16, 18}};

    private Dialog dialog;
    private NumberPicker np_date;
    private NumberPicker np_time;
    private List<DateInfo> dateInfos;
    private DialogClickListener dialogClickListener;

    public TimeDialog(Activity activity) {
        initData();
        dialog = new Dialog(activity, R.style.CustomDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_property_time, null);
        np_date = (NumberPicker) view.findViewById(R.id.np_date);
        np_time = (NumberPicker) view.findViewById(R.id.np_time);
        String[] dates = new String[dateInfos.size()];
        for (int i = 0; i < dates.length; i++) {
            dates[i] = dateInfos.get(i).date;
        }
        // The slot picker is filled from the first day only. This holds for any day because
        // initData gives every day the same list object, so a slot index picked here is valid
        // whatever date is chosen.
        List<TimeInfo> times = dateInfos.get(0).times;
        String[] slots = new String[times.size()];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = times.get(i).time;
        }
        setValues(np_date, dates);
        setValues(np_time, slots);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        dialog.setContentView(view);
    }

    /**
     * Days from tomorrow on, each with the same slots.
     */
    private void initData() {
        List<TimeInfo> times = new ArrayList<>();
        for (int[] slot : SLOTS) {
            TimeInfo timeInfo = new TimeInfo();
            timeInfo.startTime = slot[0];
            timeInfo.endTime = slot[1];
            // For {9, 11} this gives 09:00-11:00; Locale.US keeps the digits ASCII whatever the
            // device's locale.
            timeInfo.time = String.format(Locale.US, "%02d:00-%02d:00", slot[0], slot[1]);
            times.add(timeInfo);
        }
        dateInfos = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < DAYS; i++) {
            // Advancing before reading makes entry 0 tomorrow and entry 6 seven days ahead;
            // Calendar carries over month and year ends.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            DateInfo dateInfo = new DateInfo();
            dateInfo.date = format.format(calendar.getTime());
            dateInfo.times = times;
            dateInfos.add(dateInfo);
        }
    }

    private void setValues(NumberPicker picker, String[] values) {
        picker.setMinValue(0);
        // The range 0 to length - 1 matches the array one to one, so getValue in onClick is a
        // direct index into dateInfos or times.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
        // Blocks the picker's inner edit field, so a value is chosen by scrolling and cannot be
        // typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    public void showTiem() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on either button before the listener runs, and the listener must
        // already be set, or the callback throws a NullPointerException.
        dialog.dismiss();
        if (v.getId() == R.id.btn_confirm) {
            DateInfo dateInfo = dateInfos.get(np_date.getValue());
            dialogClickListener.onConfirm(dateInfo, dateInfo.times.get(np_time.getValue()));
        } else {
            dialogClickListener.onCancel();
        }
    }

    public interface DialogClickListener {
        void onCancel();

        void onConfirm(DateInfo dateInfo, TimeInfo timeInfo);
    }
}
