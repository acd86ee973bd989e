/*
 * Builds a bottom dialog where the user picks 闪电配送 or a booked slot, and reports the choice to a
 * DialogClickListener. The constructor inflates the layout and wires the radio group so the two
 * wheels show only for 预约配送. It then preselects the mode last confirmed and fills the date wheel,
 * and changing the date rebuilds the time wheel from that day's slots. Confirming reads both
 * wheels' positions as indexes into dateInfos and its times, and neither button closes the dialog
 * itself.
 */
package com.iot.angico.frame.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.iot.angico.R;
import com.iot.angico.frame.adapter.wheel.AbstractWheelTextAdapter;
import com.iot.angico.frame.adapter.wheel.ArrayWheelAdapter;
import com.iot.angico.frame.widget.wheel.OnWheelChangedListener;
import com.iot.angico.frame.widget.wheel.WheelView;
import com.iot.angico.ui.online_retailers.entity.DateInfo;
import com.iot.angico.ui.online_retailers.entity.TimeInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 配送时间: 闪电配送 (type 1) or a delivery slot of the next three days (type 2), chosen on two
 * wheels. Slots are two hours long, from 9:00 to 21:00; today's that have begun are left out.
 */
public class TimeDialog implements View.OnClickListener {

    /**
     * The mode last confirmed: 1 闪电配送, 2 预约配送.
     */
    public static int type = 1;

    private Context context;
    private Dialog dialog;
    private RadioGroup rg_type;
    private View ll_wheel;
    private WheelView wv_date, wv_time;
    /**
     * Dates in wheel order; each entry carries its own slot list, and only days with at least one
     * slot are kept.
     */
    private List<DateInfo> dateInfos;
    private DialogClickListener dialogClickListener;

    public TimeDialog(Context context, DialogClickListener dialogClickListener) {
        this.context = context;
        this.dialogClickListener = dialogClickListener;
        dialog = new Dialog(context, R.style.CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time, null);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        rg_type = (RadioGroup) view.findViewById(R.id.rg_type);
        ll_wheel = view.findViewById(R.id.ll_wheel);
        wv_date = (WheelView) view.findViewById(R.id.wv_date);
        wv_time = (WheelView) view.findViewById(R.id.wv_time);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ll_wheel.setVisibility(checkedId == R.id.rbn_appoint ? View.VISIBLE : View.GONE);
            }
        });
        // Because type is static, every new dialog starts on whichever mode any instance confirmed
        // last.
        rg_type.check(type == 2 ? R.id.rbn_appoint : R.id.rbn_flash);
        // Set directly as well, because RadioGroup.check() does not call the listener when that
        // button is already checked.
        ll_wheel.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        initDates();
    }

    private void initDates() {
        dateInfos = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Today keeps only slots that start after the current hour: at 14:xx the 15, 17 and 19
        // slots remain, at 9:xx the 9:00 slot is dropped, and from 19:00 on today has none.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        for (int day = 0; day < 3; day++) {
            DateInfo dateInfo = new DateInfo();
            dateInfo.date = format.format(calendar.getTime());
            dateInfo.times = new ArrayList<>();
            // Six slots, starting at 9, 11, 13, 15, 17 and 19, with the last ending at 21:00.
            for (int start = 9; start < 21; start += 2) {
                if (day > 0 || start > hour) {
                    TimeInfo timeInfo = new TimeInfo();
                    timeInfo.startTime = start;
                    timeInfo.endTime = start + 2;
                    timeInfo.time = String.format(Locale.CHINA, "%02d:00-%02d:00", start, start + 2);
                    dateInfo.times.add(timeInfo);
                }
            }
            // An empty today is skipped, so index 0 is then tomorrow and the wheel holds two days
            // instead of three.
            if (dateInfo.times.size() > 0) {
                dateInfos.add(dateInfo);
            }
            // Advanced after formatting, so day 0 is today; Calendar carries over month and year
            // ends.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        wv_date.setViewAdapter(new AbstractWheelTextAdapter(context) {
            @Override
            protected CharSequence getItemText(int index) {
                return dateInfos.get(index).date;
            }

            @Override
            public int getItemsCount() {
                return dateInfos.size();
            }
        });
        wv_date.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // setViewAdapter resets the time wheel to its first slot on every date change.
                wv_time.setViewAdapter(new ArrayWheelAdapter(context, dateInfos.get(newValue).times));
            }
        });
        // Index 0 always exists, because the second and third days keep all six slots.
        wv_time.setViewAdapter(new ArrayWheelAdapter(context, dateInfos.get(0).times));
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            dialogClickListener.onCancel();
        } else if (rg_type.getCheckedRadioButtonId() == R.id.rbn_appoint) {
            // type changes only on confirm, so cancelling leaves the remembered mode as it was.
            type = 2;
            DateInfo dateInfo = dateInfos.get(wv_date.getCurrentItem());
            dialogClickListener.onConfirm(dateInfo, dateInfo.times.get(wv_time.getCurrentItem()));
        } else {
            type = 1;
            dialogClickListener.onConfirm("闪电配送");
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface DialogClickListener {
        void onCancel();

        void onConfirm(String date);

        void onConfirm(DateInfo dateInfo, TimeInfo timeInfo);
    }
}
