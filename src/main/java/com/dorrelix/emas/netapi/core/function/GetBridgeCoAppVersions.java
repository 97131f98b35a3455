package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;

/**
 * Wraps function 70037. Each getter reads its version string from the current output on every
 * call.
 */
public class GetBridgeCoAppVersions extends AANFunction {
    public static final String RET_BSL = "bsl";
    public static final String RET_APP = "app";
    public static final String RET_CNE = "cne";

    public GetBridgeCoAppVersions() {
        super(70037, GetBridgeCoAppVersions.class
                .getSimpleName());
    }

    /**
     * @return BSL version of the server software as string
     */
    public String getBsl() {
        return getStringValue(this.getOutput(), RET_BSL);
    }

    /**
     * @return Server software version of the server software as string
     */
    public String getApp() {
        return getStringValue(this.getOutput(), RET_APP);
    }

    /**
     * @return CNE software version of the server software as string
     */
    public String getCne() {
        return getStringValue(this.getOutput(), RET_CNE);
    }

    /**
     * bridgeCoAppVersionsInfo callback on the calling class named AANMainListener
     * with the BSL, server software and CNE versions.
     */
    @Override
    public void complete() {
        AANMainListener listener = this.getListener();
        if(listener != null) {
            // Arguments go in bsl, app, cne order to match bridgeCoAppVersionsInfo.
            listener.bridgeCoAppVersionsInfo(getBsl(), getApp(), getCne());
        }
    }
}
