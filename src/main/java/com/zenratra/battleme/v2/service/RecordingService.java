/*
 * Runs audio recordings as background jobs on a thread pool, one job per request id, and reports
 * each outcome to a ResultReceiver. startRecordingService sends a start intent, and onStartCommand
 * reads the RecordRequest and routes the action. A start goes to startRecording, which submits a
 * RecordingTask and stores its Future and receiver. A stop goes to stopRecording, which cancels
 * that Future. The task reports back through onRecordingSuccess or onRecordingFailure, which call
 * notifyReceiver to send the outcome and drop the request's entries. startRecording, stopRecording
 * and notifyReceiver all synchronize on the service.
 */
package com.zenratra.battleme.v2.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.zenratra.battleme.v2.model.record.RecordRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import unnamed.Logger;
import unnamed.RecordingTask;

public class RecordingService extends Service implements RecordingTask.Listener {

    private static final String ACTION_START_RECORDING = "com.zenratra.battleme.action.START_RECORDING";
    private static final String ACTION_STOP_RECORDING = "com.zenratra.battleme.action.STOP_RECORDING";
    private static final String EXTRA_RECORD_REQUEST = "com.zenratra.battleme.extra.RECORD_REQUEST";
    private static final String EXTRA_RECORD_RESULT_RECEIVER = "com.zenratra.battleme.extra.RECORD_RESULT_RECEIVER";
    private static final String EXTRA_RECORD_IS_CANCELLED = "com.zenratra.battleme.extra.RECORD_IS_CANCELLED";
    private static final String EXTRA_IS_RECORD_SUCCESS = "EXTRA_IS_RECORD_SUCCESS";

    private static final int RESULT_CODE_SUCCESS = 0;
    private static final int RESULT_CODE_SUCCESS_CANCELED = 1;

    public ExecutorService executor;
    public Map<String, Future> futures;
    public Map<String, ResultReceiver> receivers;
    /**
     * Shared by all requests and overwritten by every command, so notifyReceiver sends whatever
     * values the latest command left, not values tied to its own request.
     */
    public boolean isCancelled;
    public int resultCode;

    static {
        RecordingService.class.toString();
    }

    /**
     * Starts the service with the start action. The receiver is parceled into the intent and later
     * gets the outcome from notifyReceiver.
     */
    public static void startRecordingService(Context context, RecordRequest recordRequest, ResultReceiver resultReceiver) {
        Intent intent = new Intent(context, RecordingService.class);
        intent.setAction(ACTION_START_RECORDING);
        intent.putExtra(EXTRA_RECORD_REQUEST, recordRequest);
        intent.putExtra(EXTRA_RECORD_RESULT_RECEIVER, resultReceiver);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reset to 0 on each command. A stop sets it to 1, so a task that finishes after being
        // stopped reports code 1 unless another command resets it first.
        resultCode = RESULT_CODE_SUCCESS;

        Logger.d("onStartCommand");
        if (intent != null) {
            Logger.d("onIntent!=null");

            RecordRequest recordRequest = intent.getParcelableExtra(EXTRA_RECORD_REQUEST);

            // Without this extra the flag is false.
            isCancelled = intent.getBooleanExtra(EXTRA_RECORD_IS_CANCELLED, false);
            if (recordRequest != null) {
                Logger.d("recordRequest.sample_rate = " + recordRequest.getSampleRate());
                Logger.d("recordRequest.getDestinationPath = " + recordRequest.getDestinationPath());
                Logger.d("recordRequest.getRequestId() = " + recordRequest.getRequestId());
                switch (intent.getAction()) {
                    case ACTION_START_RECORDING:
                        Logger.i("received new start command: " + recordRequest.getDestinationPath());
                        ResultReceiver resultReceiver = intent.getParcelableExtra(EXTRA_RECORD_RESULT_RECEIVER);
                        startRecording(recordRequest, resultReceiver);
                        break;
                    case ACTION_STOP_RECORDING:
                        Logger.d("received stop");
                        resultCode = RESULT_CODE_SUCCESS_CANCELED;
                        stopRecording(recordRequest);
                        break;
                }
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service to
        // redeliver this intent.
        return START_NOT_STICKY;
    }

    public RecordingService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A cached pool gives each concurrent recording its own thread and reuses idle ones.
        executor = Executors.newCachedThreadPool();
        futures = new HashMap<>();
        receivers = new HashMap<>();
    }

    @Override
    public void onRecordingSuccess(String requestId) {
        notifyReceiver(true, requestId);
    }

    @Override
    public void onRecordingFailure(String requestId) {
        notifyReceiver(false, requestId);
    }

    /**
     * A second start for a request id still in the map is ignored, so one id never runs two tasks
     * at once.
     */
    public final synchronized void startRecording(RecordRequest recordRequest, ResultReceiver resultReceiver) {
        Logger.d("onStartRecording");
        String requestId = recordRequest.getRequestId();
        if (!futures.containsKey(requestId)) {
            Logger.d("onStartRecording = " + recordRequest.getSampleRate());
            // The service is the task's listener, so its callbacks run on the executor thread.
            Future future = executor.submit(new RecordingTask(recordRequest, this));
            receivers.put(requestId, resultReceiver);
            futures.put(requestId, future);
        }
    }

    /**
     * cancel(true) interrupts the running task. The map entries stay until notifyReceiver removes
     * them, and an unknown id does nothing.
     */
    public final synchronized void stopRecording(RecordRequest recordRequest) {
        String requestId = recordRequest.getRequestId();
        if (futures.containsKey(requestId)) {
            Future future = futures.get(requestId);
            future.cancel(true);
            Logger.d("onStopRecording resultCode=" + resultCode);
        }
    }

    /**
     * This is called from executor threads; map access is synchronized on the service. Entries are removed
     * only when a receiver exists, so a start with a null receiver leaves its future in the map
     * and blocks that requestId.
     */
    public final synchronized void notifyReceiver(boolean isSuccess, String requestId) {
        ResultReceiver receiver = receivers.get(requestId);
        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(EXTRA_IS_RECORD_SUCCESS, isSuccess);
            bundle.putBoolean(EXTRA_RECORD_IS_CANCELLED, isCancelled);
            receiver.send(resultCode, bundle);
            receivers.remove(requestId);
            futures.remove(requestId);
        }
    }

}
