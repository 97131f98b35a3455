package com.dorrelix.emasui.view;

/**
 * Interface to be notified of screen tab changes.
 *
 */
public interface TabChangeListener
{
    /**
     * Called just before the current screen tab changes.
     */
    void beforeTabChanged();
}
