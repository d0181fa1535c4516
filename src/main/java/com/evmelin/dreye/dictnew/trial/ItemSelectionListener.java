/*
 * Callback through which DataLoader reports the outcome of its data check.
 */
package com.evmelin.dreye.dictnew.trial;

/**
 * Told by DataLoader when it has looked at the data; ready says whether all of it is in place.
 */
interface ItemSelectionListener {

    void onItemSelected(boolean ready);
}
