/*
 * Receives each read's byte count, the body length, and whether the stream ended.
 */
package com.dravoro.app.dreyetruevoicedown;

interface ProgressListener {
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
