package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;

public class GetRandom extends AANFunction {

	// bool value for whether random mode is on or off
	public static final String RET_RANDOM = "random";

	public GetRandom() {
		super(70029, GetRandom.class.getSimpleName());
	}

	// 1 = random off, 2 = random on
	public int getValue() {
		// Starts at 1 (off) and changes to 2 only when getBoolValue reports true for the random
		// key. Any other result keeps 1.
		int value = 1;

		boolean isRandom = getBoolValue(getOutput(), RET_RANDOM);

		if (isRandom == true) {
			value = 2;

		}
		return value;
	}
	
	@Override
	public void complete() {
		AANMainListener listener = getListener();
		if(listener != null) {
			listener.randomInfo(getValue());
		}
	}
	
}
