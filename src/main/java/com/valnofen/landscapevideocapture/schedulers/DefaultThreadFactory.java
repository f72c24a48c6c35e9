/*
 * Names each thread it creates from a fixed prefix and a counter kept per factory.
 */
package com.valnofen.landscapevideocapture.schedulers;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread after its pool: prefix-1, prefix-2, ...
 */
public class DefaultThreadFactory implements ThreadFactory {

    private final String namePrefix;
    private final AtomicInteger count = new AtomicInteger();

    public DefaultThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        // The counter is atomic and starts at 1, so concurrent calls get distinct names such as
        // upload-1 and upload-2.
        return new Thread(r, namePrefix + "-" + count.incrementAndGet());
    }
}
