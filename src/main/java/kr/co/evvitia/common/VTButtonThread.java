/*
 * A one-shot worker thread that, when its delay is nonzero, polls the clock every 10 ms until that
 * many milliseconds have passed and then posts a message of the configured type to the Handler
 * given at construction. Set the delay and the message type before start(), because run() reads
 * them once it begins; with a delay of 0 run() returns without sending anything.
 */
package kr.co.evvitia.common;

import android.os.Handler;
import android.util.Log;

public class VTButtonThread extends Thread {
    private Handler mHandler;
    int sendMessageType;
    int DelayFactor = 0;

    public VTButtonThread(Object ptr){
        // The cast throws ClassCastException here, at construction, if the argument is not a
        // Handler.
        mHandler = (Handler)ptr;
    }
    public int getDelayFactor() {
        return DelayFactor;
    }
    public int getSendMessageType() {
        return sendMessageType;
    }
    public void run() {
        if(0 != DelayFactor) {
            long    startT = 0;
            long    endT = 0;
            startT = System.currentTimeMillis();
            endT = startT;

            while ( (endT-startT) < DelayFactor) { // wait for "DelayFactor" milliseconds
                try {
                    Thread.currentThread().sleep(10);
                    endT = System.currentTimeMillis();
                }
                catch(Exception e) {
                    Log.e("VTButtonThread", e.toString());
                }
            }

            int msg_type = sendMessageType;
            // sendToTarget() hands the message to the Handler's own thread.
            mHandler.obtainMessage(msg_type).sendToTarget();
        }
    }
    public void setDelayFactor(int a_delayFactor) {
        DelayFactor = a_delayFactor;
    }
    public void setSendMessageType(int a_msgT) {
        sendMessageType = a_msgT;
    }
}
