/*
 * Acts as a process-wide singleton that runs Runnables on a cached thread pool or posts them to
 * the main looper. Tagged background Futures are grouped per tag in a WeakHashMap, so a tag's list
 * disappears once the tag object is garbage collected. Tagged main-thread posts are tracked only
 * by the Handler through the tag used as token. cancelTasks clears both kinds for one tag.
 */
package com.valnofen.landscapevideocapture.schedulers;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskScheduler {

    private static final String logTag = TaskScheduler.class.getSimpleName();

    /**
     * Created eagerly when the class loads. The Handler is bound to the main looper explicitly, so
     * any thread can trigger creation.
     */
    private static TaskScheduler _instance = new TaskScheduler();

    /**
     * WeakHashMap is not thread-safe, so the methods that read or write it are synchronized.
     * Futures stay listed after they finish, until cancelTasks or collection of the tag removes
     * them.
     */
    private final Map<Object, List<Future>> taskFutures;
    private final Map<Object, List<Runnable>> pendingRunnables;
    private final Handler mainHandler;
    private final ExecutorService executor;

    private TaskScheduler() {
        taskFutures = new WeakHashMap<Object, List<Future>>();
        pendingRunnables = new WeakHashMap<Object, List<Runnable>>();
        mainHandler = new Handler(Looper.getMainLooper());
        // The cached pool reuses idle threads and creates new ones without an upper bound.
        executor = Executors.newCachedThreadPool(new DefaultThreadFactory(logTag));
    }

    public static TaskScheduler getInstance() {
        return _instance;
    }

    /**
     * Untagged submissions are not recorded, so cancelTasks cannot reach them.
     */
    public void execute(Runnable r) {
        getExecutor().submit(r);
    }

    public synchronized void executeWithTag(Runnable r, Object tag) {
        Future handle = getExecutor().submit(r);
        List<Future> handles = taskFutures.get(tag);
        if(handles == null) {
            handles = new ArrayList<Future>();
            taskFutures.put(tag, handles);
        }
        handles.add(handle);
    }

    public void postToMainThread(Runnable r) {
        getMainHandler().post(r);
    }

    public void postToMainThreadWithTag(Runnable r, Object tag) {
        // The current uptime keeps the runnable in order behind earlier posts. The tag becomes the
        // token that removeCallbacksAndMessages matches.
        getMainHandler().postAtTime(r, tag, SystemClock.uptimeMillis());
    }

    public void executeAsync(final Runnable r) {
        getExecutor().submit(r);
    }

    public synchronized void executeAsyncWithTag(final Runnable r, Object tag) {
        Future handle = getExecutor().submit(r);
        List<Future> handles = taskFutures.get(tag);
        if(handles == null) {
            handles = new ArrayList<Future>();
            taskFutures.put(tag, handles);
        }
        handles.add(handle);
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * With a null tag, removeCallbacksAndMessages removes every pending callback and message on
     * the shared main handler. That includes posts made by other components, and no background
     * Future is touched.
     */
    public synchronized void cancelTasks(Object tag) {
        getMainHandler().removeCallbacksAndMessages(tag);
        if(tag ==null) {
            return;
        }
        List<Future> handles = taskFutures.get(tag);
        if(handles != null) {
            for(int i=0;i<handles.size();i++) {
                Future anHandle = handles.get(i);
                if(anHandle == null) {
                    continue;
                }
                if(anHandle.isCancelled() || anHandle.isDone()) {
                    continue;
                }
                // cancel(false) prevents tasks that have not started yet; tasks already running
                // are not interrupted and run to the end.
                anHandle.cancel(false);
            }
        }
        // Dropping the list means the next tagged submission for this tag starts a fresh one.
        taskFutures.remove(tag);
    }
}
