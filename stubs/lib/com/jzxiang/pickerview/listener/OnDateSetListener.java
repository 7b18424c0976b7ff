// Stand-in for com.jzxiang.pickerview.listener.OnDateSetListener (TimePickerDialog, not served):
// receives the chosen time in milliseconds.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
