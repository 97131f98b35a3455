package com.dorrelix.emasui.view.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A preference with a seek bar from a minimum to a maximum value. The value is set through
 * setDefaultValue and read through getCurrentValue; when the user lets go of the bar the change
 * listener is called with the new value, which is already current then.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    int mMinValue = 0;
    int mMaxValue = 100;
    int mCurrentValue;

    public SeekBarPreference(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        // The value belongs to the device; the screens store what they need themselves, at times
        // under the same key with another type.
        setPersistent(false);
    }

    @Override
    protected View onCreateView(ViewGroup aParent) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(super.onCreateView(aParent));
        layout.addView(new SeekBar(getContext()));
        return layout;
    }

    @Override
    protected void onBindView(View aView) {
        super.onBindView(aView);
        SeekBar seekBar = (SeekBar) ((ViewGroup) aView).getChildAt(1);
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setMax(mMaxValue - mMinValue);
        seekBar.setProgress(mCurrentValue - mMinValue);
        seekBar.setEnabled(isEnabled());
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Sets the current value (an Integer or a Short).
     */
    @Override
    public void setDefaultValue(Object aValue) {
        super.setDefaultValue(aValue);
        mCurrentValue = ((Number) aValue).intValue();
        notifyChanged();
    }

    public void setMinValue(int aMin) {
        mMinValue = aMin;
        notifyChanged();
    }

    public void setMaxValue(int aMax) {
        mMaxValue = aMax;
        notifyChanged();
    }

    public int getCurrentValue() {
        return mCurrentValue;
    }

    @Override
    public void onProgressChanged(SeekBar aSeekBar, int aProgress, boolean aFromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar aSeekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar aSeekBar) {
        int previous = mCurrentValue;
        mCurrentValue = aSeekBar.getProgress() + mMinValue;
        // A listener that refuses the value puts the bar back.
        if (!callChangeListener(mCurrentValue)) {
            mCurrentValue = previous;
            aSeekBar.setProgress(previous - mMinValue);
        }
    }
}
