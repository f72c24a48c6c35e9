/*
 * Keeps a bounded map from string keys to the elapsed-realtime moment each was last recorded, and
 * guards every access with the instance lock. a stamps a key, and when the map is full it first
 * prunes entries by age with a shrinking age limit. b forgets a key.
 */
package com.google.android.gms.common.stats;

import android.os.SystemClock;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;

public class zze {
    /**
     * Starting age limit in milliseconds for pruning; a halves a local copy of it and never
     * changes this field.
     */
    private final long durationThresholdMs;
    private final int maxCapacity;
    private final SimpleArrayMap<String, Long> lastSeen;

    public zze() {
        this.durationThresholdMs = 60000;
        this.maxCapacity = 10;
        this.lastSeen = new SimpleArrayMap<>(this.maxCapacity);
    }

    public zze(int maxCapacity, long durationMs) {
        this.durationThresholdMs = durationMs;
        this.maxCapacity = maxCapacity;
        // Unlike the no-argument constructor, this one does not presize the map.
        this.lastSeen = new SimpleArrayMap<>();
    }

    /**
     * Walks from the last index down so that removeAt never shifts an entry still to be checked.
     * An entry goes when its age exceeds threshold, so a threshold of -1 removes every entry
     * stamped at or before now.
     */
    private void evictOlderThan(long threshold, long now) {
        for (int size = this.lastSeen.size() - 1; size >= 0; size--) {
            if (now - this.lastSeen.valueAt(size).longValue() > threshold) {
                this.lastSeen.removeAt(size);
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
        long threshold = this.durationThresholdMs;
        synchronized (this) {
            elapsedRealtime = SystemClock.elapsedRealtime();
            // Evict stale entries, halving the age threshold until there is room
            while (this.lastSeen.size() >= this.maxCapacity) {
                evictOlderThan(threshold, elapsedRealtime);
                // With the default 60000 the limit runs 30000, 15000 and so on down to 1, then 0,
                // then -1. The pass at -1 clears the map, so for a positive capacity the loop
                // ends.
                threshold = threshold > 0 ? threshold / 2 : -1;
                Log.w("ConnectionTracker", "The max capacity " + this.maxCapacity + " is not enough. Current durationThreshold is: " + threshold);
            }
            put = this.lastSeen.put(key, Long.valueOf(elapsedRealtime));
        }
        return put;
    }

    public boolean b(String key) {
        boolean removed;
        synchronized (this) {
            // True only when the key had a stored stamp.
            removed = this.lastSeen.remove(key) != null;
        }
        return removed;
    }
}
