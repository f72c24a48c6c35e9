/*
 * A process-wide singleton that runs work either on one background thread or on the main looper,
 * and can cancel grouped work by any tag object. Tagged background submissions keep their Future
 * in a map keyed by the tag, while tagged main-thread posts use the tag as the Handler token.
 * cancelByTag clears both sides for one tag, and methods that touch the future map are
 * synchronized on the instance.
 */
package com.ralvitec.assess.service.schedulers;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import com.valnofen.landscapevideocapture.schedulers.DefaultThreadFactory;

public class TaskScheduler
{
    private static final String logTag = TaskScheduler.class.getSimpleName();

    /**
     * Built when the class loads; the Handler is bound to the main looper explicitly, so the first
     * caller may be on any thread.
     */
    private static TaskScheduler instance = new TaskScheduler();

    /**
     * Weak keys: once nothing else references a tag, its entry may be dropped without cancelling
     * those tasks.
     */
    private final Map<Object, List<Future>> futuresByTag;
    private final Map<Object, List<Runnable>> runnablesByTag;
    private final Handler mainHandler;
    private final ScheduledThreadPoolExecutor executor;

    private TaskScheduler()
    {
        futuresByTag = new WeakHashMap<Object, List<Future>>();
        runnablesByTag = new WeakHashMap<Object, List<Runnable>>();
        mainHandler = new Handler(Looper.getMainLooper());
        // One core thread, so background tasks run one at a time and a long task delays every
        // later submission.
        executor = new ScheduledThreadPoolExecutor(1, new DefaultThreadFactory(logTag));
    }

    public static TaskScheduler getInstance(){
        return instance;
    }

    public void runInBackground(Runnable runnable)
    {
        getExecutor().submit(runnable);
    }

    /**
     * Finished futures stay in the tag's list until cancelByTag removes the whole entry.
     */
    public synchronized void runInBackgroundWithTag(Runnable runnable, Object tag)
    {
        Future future = getExecutor().submit(runnable);
        List<Future> futures = futuresByTag.get(tag);
        if (futures == null)
        {
            futures = new ArrayList<Future>();
            futuresByTag.put(tag, futures);
        }
        futures.add(future);
    }

    public void runOnMainThread(Runnable runnable)
    {
        getMainHandler().post(runnable);
    }

    public void runOnMainThreadWithTag(Runnable runnable, Object tag)
    {
        // The tag is the callback token, which lets cancelByTag remove it. The current uptime
        // keeps the callback in order behind earlier posts.
        getMainHandler().postAtTime(runnable, tag, SystemClock.uptimeMillis());
    }

    public void runInBackgroundAsync(Runnable runnable) {
        getExecutor().submit(runnable);
    }

    public synchronized void runInBackgroundBound(Runnable runnable, Object tag) {
        Future future = getExecutor().submit(runnable);
        List<Future> futures = futuresByTag.get(tag);
        if (futures == null)
        {
            futures = new ArrayList<Future>();
            futuresByTag.put(tag, futures);
        }
        futures.add(future);
    }

    public Handler getMainHandler()
    {
        return mainHandler;
    }

    public ScheduledThreadPoolExecutor getExecutor()
    {
        return executor;
    }

    public synchronized void cancelByTag(Object tag)
    {
        // A null token makes the Handler drop every pending callback and message, so
        // cancelByTag(null) clears all main-thread posts and returns before touching background
        // futures.
        getMainHandler().removeCallbacksAndMessages(tag);
        if (tag == null) {
            return;
        }
        List<Future> futures = futuresByTag.get(tag);
        if (futures != null) {
            for (int i = 0; i < futures.size(); ++i) {
                Future future = futures.get(i);
                if (future != null && !future.isCancelled() && !future.isDone()) {
                    // cancel(false) lets a task that has already started finish; only queued tasks
                    // are kept from running.
                    future.cancel(false);
                }
            }
        }
        futuresByTag.remove(tag);
    }
}
