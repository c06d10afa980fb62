/*
 * Declares a completion callback that reports success as a boolean, and holds a list of pending
 * string tasks and a thread reference.
 */
package com.obreza.financialchart.action;

import java.util.ArrayList;

public class AsyncDataCalculator {
    public interface CalDataDoneCallBack {
        void calDataDone(boolean succeed);
    }

    private ArrayList<String> waitingTasks;
    private Thread calThread;

    public AsyncDataCalculator(CalDataDoneCallBack callback) {
        // The task list starts empty on every construction.
        waitingTasks = new ArrayList<>();

    }
}
