/*
 * Checks that running b_2 over a b holding two items leaves both, in order, at the end of what
 * c.b.a().sent() returns; only entries after the earlier size are compared.
 */
package com.xiaomi.onetrack.a;

import static org.junit.Assert.assertEquals;

import com.xiaomi.onetrack.a.b.a;

import org.junit.Test;

import java.util.List;

public class BatchEventTest {

    @Test
    public void eachItemOfABatchReachesTheQueueWhichIsThenFlushed() {
        a first = new a("open");
        a second = new a("pay");
        int before = com.xiaomi.onetrack.a.c.b.a().sent().size();

        new b_2(new a_2(), new com.xiaomi.onetrack.a.b.b(List.of(first, second))).run();

        List<a> sent = com.xiaomi.onetrack.a.c.b.a().sent();
        assertEquals(List.of(first, second), sent.subList(before, sent.size()));
    }
}
