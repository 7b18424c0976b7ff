/*
 * Keeps one checked id, mCheckedId, across RadioButtons found anywhere below this layout. addView
 * walks each new child's subtree, hooks the shared mChildListener onto every RadioButton and takes
 * a checked one as the choice. Later taps arrive through mChildListener, and calls from code go
 * through check. Both paths uncheck the old button by id with mProtectFromCheckedChange set, so
 * the callbacks this causes are ignored, and then report the new id through setCheckedId.
 */
package com.calvato.mylibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit inside nested layouts (android.widget.RadioGroup only
 * tracks its direct children): checking one button unchecks the one checked before, at any depth.
 */
public class RadioGroup extends LinearLayout {

    private int mCheckedId = View.NO_ID;
    /**
     * True while this class itself changes a button's checked state, so mChildListener does not
     * treat that change as a user's choice.
     */
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking is ignored: only the button that becomes checked drives the change.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            mProtectFromCheckedChange = true;
            // If the same button is checked again, nothing is unchecked, but the listener is still
            // told below.
            if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;
            setCheckedId(buttonView.getId());
        }
    };

    public RadioGroup(Context context) {
        super(context);
    }

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children are added with their own subtrees already built (as the inflater does), so every
     * RadioButton below them is found here.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        trackButtons(child);
        super.addView(child, index, params);
    }

    private void trackButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // A button that arrives already checked becomes the choice; if two arrive checked, the
            // later one wins and the earlier one is unchecked.
            if (button.isChecked()) {
                mProtectFromCheckedChange = true;
                if (mCheckedId != View.NO_ID) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mProtectFromCheckedChange = false;
                mCheckedId = button.getId();
            }
            button.setOnCheckedChangeListener(mChildListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                trackButtons(group.getChildAt(i));
            }
        }
    }

    /**
     * Checks the button with this id (View.NO_ID clears the choice) and tells the listener.
     */
    public void check(int id) {
        // Checking the current id again does nothing, while NO_ID always goes through and tells
        // the listener even when nothing was checked.
        if (id != View.NO_ID && id == mCheckedId) {
            return;
        }
        mProtectFromCheckedChange = true;
        if (mCheckedId != View.NO_ID) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != View.NO_ID) {
            // The guard is still on here, so mChildListener returns at once and setCheckedId runs
            // only once, below.
            setCheckedStateForView(id, true);
        }
        mProtectFromCheckedChange = false;
        setCheckedId(id);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches the whole subtree, so nested buttons are found; if two views share
        // an id, only the first one found is changed.
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            ((RadioButton) checkedView).setChecked(checked);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroup group, int checkedId);
    }
}
