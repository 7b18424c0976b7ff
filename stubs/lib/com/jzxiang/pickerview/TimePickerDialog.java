// Stand-in for com.jzxiang.pickerview.TimePickerDialog (not served): an androidx DialogFragment
// built in code on the platform's pickers (a spinner DatePicker for YEAR_MONTH_DAY, year and month
// NumberPickers for YEAR_MONTH). The sure button hands the chosen day (00:00, local time; the
// first of the month for YEAR_MONTH) in milliseconds to the callback and closes; cancel closes.
// The wheel text colour and size apply where the platform picker takes them (NumberPicker, API 29+,
// one colour for all its items: the selected one's).
package com.jzxiang.pickerview;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private OnDateSetListener callBack;
    private String cancelString = "", sureString = "", titleString = "";
    private boolean cyclic = true;
    private long currentMillseconds = System.currentTimeMillis();
    private int themeColor = Color.BLUE;
    private Type type = Type.YEAR_MONTH_DAY;
    private int wheelItemTextNormalColor = Color.GRAY, wheelItemTextSelectorColor = Color.BLACK, wheelItemTextSize = 12;

    private DatePicker datePicker;
    private NumberPicker yearPicker, monthPicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(currentMillseconds);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(getContext());
        bar.setBackgroundColor(themeColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(cancelString, 0);
        TextView title = barText(titleString, 1);
        title.setGravity(Gravity.CENTER);
        TextView sure = barText(sureString, 0);
        bar.addView(cancel);
        bar.addView(title);
        bar.addView(sure);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (type == Type.YEAR_MONTH) {
            LinearLayout wheels = new LinearLayout(getContext());
            wheels.setGravity(Gravity.CENTER);
            yearPicker = wheel(now.get(Calendar.YEAR) - 100, now.get(Calendar.YEAR) + 100, now.get(Calendar.YEAR));
            monthPicker = wheel(1, 12, now.get(Calendar.MONTH) + 1);
            wheels.addView(yearPicker);
            wheels.addView(monthPicker);
            root.addView(wheels);
        } else {
            // This picker does not take the cyclic flag, while the library applies it to every
            // wheel so that each one wraps around.
            datePicker = new DatePicker(getContext(), null, 0, android.R.style.Widget_DatePicker);
            datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), null);
            root.addView(datePicker);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                if (datePicker != null) {
                    chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                } else {
                    chosen.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
                }
                currentMillseconds = chosen.getTimeInMillis();
                if (callBack != null) callBack.onDateSet(TimePickerDialog.this, currentMillseconds);
                dismiss();
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        datePicker = null;
        yearPicker = null;
        monthPicker = null;
    }

    private TextView barText(String text, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setLayoutParams(new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    private NumberPicker wheel(int min, int max, int value) {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(cyclic);
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(wheelItemTextSelectorColor);
            wheel.setTextSize(wheelItemTextSize * getResources().getDisplayMetrics().scaledDensity);
        }
        return wheel;
    }

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            dialog.cancelString = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            dialog.sureString = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            dialog.titleString = text;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            dialog.cyclic = cyclic;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            dialog.currentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            dialog.type = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            dialog.wheelItemTextNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            dialog.wheelItemTextSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            dialog.wheelItemTextSize = size;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
