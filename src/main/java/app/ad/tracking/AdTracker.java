/*
 * Pairs one AdTrackData with a Runnable that waits delayMs from its own creation, posts the data
 * to the log endpoint through the shared Retrofit client, and hands the reply to
 * AdStrategyManager. Callers set the task's data and delay and then run it on their own thread.
 * Setting cancelled before the post stops it.
 */
package app.ad.tracking;

import android.content.Context;
import android.util.Log;

public class AdTracker {
    public static int trackDelayMs = 200;

    public AdTrackData trackData;
    public TrackTask trackTask;

    public AdTracker(Context context) {
        this.trackData = new AdTrackData(context);
    }

    static class TrackTask implements Runnable {
        public AdTrackData data;
        /**
         * Timing starts when the task is created, not when run begins, so time before the thread
         * starts counts toward the delay.
         */
        public long startTime = System.currentTimeMillis();
        /**
         * The static value is read per task at creation, so a later change to trackDelayMs affects
         * only new tasks.
         */
        public long delayMs = trackDelayMs;
        public volatile boolean cancelled = false;

        public TrackTask() {
        }

        @Override
        public void run() {
            long currTime = System.currentTimeMillis();
            // The loop polls every 10 ms, so a cancel is noticed within about one sleep. With
            // delayMs 200 it loops about 20 times, and with 0 it never loops. An interrupt is only
            // logged, and the wait goes on.
            while (currTime - startTime < delayMs) {
                if (cancelled) {
                    Log.i("AdTrackHelper", "cancel track");
                    return;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Log.e("AdTrackHelper", "sleep e");
                }
                currTime = System.currentTimeMillis();
            }
            if (cancelled) {
                Log.i("AdTrackHelper", "cancel track");
                return;
            }

            Log.i("AdTrackHelper", "post track " + data.toString());
            AdLogApi adLogApi = RetrofitClient.instance.retrofit.create(AdLogApi.class);
            // enqueue returns at once, and the callback gets the reply or failure later.
            adLogApi.postLog(data).enqueue(AdStrategyManager.instance.newCallback());

        }

    }
}
