/*
 * A plain JUnit test that ThreadManager runs only the task types it knows: tasks of types 1, 2, 3
 * and 7 are submitted, and only the first three may run.
 */
package com.brilavan.core.common.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ThreadManagerTest {
    @Test
    public void executeRunsKnownTypesAndDropsOthers() throws Exception {
        final Set<Integer> ran = ConcurrentHashMap.newKeySet();
        final CountDownLatch done = new CountDownLatch(3);
        for (final int type : new int[] {1, 2, 3, 7}) {
            ThreadManager.getInstance().execute(new Task() {
                @Override
                public void doWork() {
                    ran.add(type);
                    done.countDown();
                }
            }, type);
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The latch opens after three runs, so a short wait gives a type-7 task time to run and
        // show up in the set if it was not dropped.
        Thread.sleep(100);
        assertEquals(Set.of(1, 2, 3), ran);
    }
}
