package com.dorrelix.emasui.controller.settings;

import com.dorrelix.emasui.controller.BaseController;

/**
 * Base class for the controllers of the SSID screens.
 */
public abstract class BaseSSIDController extends BaseController
{

    /**
     * Select the SSID at the given index from the available SSID list and
     * use it for the new access point.
     * 
     * @param aIndex Index of the SSID to select.
     */
    public abstract void selectSSID( int aIndex );

}
