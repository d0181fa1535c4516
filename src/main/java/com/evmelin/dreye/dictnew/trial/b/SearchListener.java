/*
 * A single callback with no arguments and no result; what the request triggers is left wholly to
 * the implementing screen.
 */
package com.evmelin.dreye.dictnew.trial.b;

/**
 * Implemented by the screen that runs a DatabaseCopyTask: the task asks it for storage access, and
 * asks again after a copy so that the screen checks the data once more.
 */
public interface SearchListener {

    void onStorageRequest();
}
