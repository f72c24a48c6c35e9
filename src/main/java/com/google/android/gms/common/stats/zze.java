package com.google.android.gms.common.stats;

import android.os.SystemClock;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;

public class zze {
    /**
     * Entries older than the age threshold are evicted only when the map is full. The default
     * constructor allows 10 entries with a 60000 ms threshold.
     */
    private final long a;
    private final int b;
    private final SimpleArrayMap<String, Long> c;

    public zze() {
        this.a = 60000;
        this.b = 10;
        this.c = new SimpleArrayMap<>(this.b);
    }

    /**
     * Argument order is capacity first, then duration.
     */
    public zze(int maxCapacity, long durationMs) {
        this.a = durationMs;
        this.b = maxCapacity;
        this.c = new SimpleArrayMap<>();
    }

    /**
     * Walks indices from high to low and compares now minus the Long at each index against
     * threshold.
     */
    private void a(long threshold, long now) {
        for (int size = this.c.size() - 1; size >= 0; size--) {
            if (now - ((Long) this.c.valueAt(size)).longValue() > threshold) {
                this.c.removeAt(size);
            }
        }
    }

    /**
     * Stores the current elapsedRealtime under key and returns whatever put hands back. The time
     * is read while holding the lock.
     */
    public Long a(String key) {
        Long put;
        long elapsedRealtime;
        long threshold = this.a;
        synchronized (this) {
            elapsedRealtime = SystemClock.elapsedRealtime();
            // Evict stale entries, halving the age threshold until there is room
            while (this.c.size() >= this.b) {
                a(threshold, elapsedRealtime);
                threshold = threshold > 0 ? threshold / 2 : -1;
                Log.w("ConnectionTracker", "The max capacity " + this.b + " is not enough. Current durationThreshold is: " + threshold);
            }
            put = this.c.put(key, Long.valueOf(elapsedRealtime));
        }
        return put;
    }

    public boolean b(String key) {
        boolean removed;
        synchronized (this) {
            removed = this.c.remove(key) != null;
        }
        return removed;
    }
}
