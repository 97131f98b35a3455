/*
 * Turns the reply's output map into a ValidTransportControls view, wraps it in
 * AANValidTransportControls and passes it to validTransportControlsInfo when a listener is set.
 * Each getter reads one boolean flag from the top-level output map through getBoolValue, one per
 * transport command key below.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.AANValidTransportControls;
import com.dorrelix.emas.netapi.core.AANFunction;

import java.util.Map;

public class GetValidTransportControls extends AANFunction {

    /**
     * Top-level keys of the reply, each holding one flag; there are nine, and each getIs method
     * reads exactly one of them.
     */
    public static final String RET_PLAY = "play";
    public static final String RET_STOP = "stop";
    public static final String RET_PAUSE = "pause";
    public static final String RET_NEXT = "next";
    public static final String RET_PREVIOUS = "previous";
    public static final String RET_SCANINC = "scaninc";
    public static final String RET_SCANDEC = "scandec";
    public static final String RET_SETREPEAT = "setrepeat";
    public static final String RET_SETRANDOM = "setrandom";

    public GetValidTransportControls() {
        super(70030, GetValidTransportControls.class.getSimpleName());
    }

    public AANValidTransportControls getValue() {

        // A fresh view is built on every call, over the map getOutput() returns at that moment.
        ValidTransportControls controls = new ValidTransportControls(getOutput());
        return new AANValidTransportControls(controls);
    }

    @Override
    public void complete() {
        AANMainListener listener = getListener();
        if (listener != null) {
            listener.validTransportControlsInfo(getValue());
        }
    }

    public static class ValidTransportControls {
        Map<String, Object> mRowMap;

        /**
         * Keeps the given map reference and reads from it on each getter call, so later changes to
         * that map show through.
         */
        public ValidTransportControls(Map<String, Object> aRowMap) {
            this.mRowMap = aRowMap;
        }


        public boolean getIsPlay() {
            return getBoolValue(mRowMap, RET_PLAY);
        }

        public boolean getIsStop() {
            return getBoolValue(mRowMap, RET_STOP);
        }

        public boolean getIsPause() {
            return getBoolValue(mRowMap, RET_PAUSE);
        }

        public boolean getIsNext() {
            return getBoolValue(mRowMap, RET_NEXT);
        }

        public boolean getIsPrevious() {
            return getBoolValue(mRowMap, RET_PREVIOUS);
        }

        public boolean getIsScanInc() {
            return getBoolValue(mRowMap, RET_SCANINC);
        }

        public boolean getIsScanDec() {
            return getBoolValue(mRowMap, RET_SCANDEC);
        }

        public boolean getIsSetRepeat() {
            return getBoolValue(mRowMap, RET_SETREPEAT);
        }

        public boolean getIsSetRandom() {
            return getBoolValue(mRowMap, RET_SETRANDOM);
        }

    }

}
