/*
 * Runnable that, for an event of the com.xiaomi.onetrack.a.b.b type, passes each item of its
 * non-empty list to a_2.access$2100 with the owner, then calls com.xiaomi.onetrack.a.c.b.a().b().
 */
package com.xiaomi.onetrack.a;

import com.xiaomi.onetrack.a.b.a;
import com.xiaomi.onetrack.f.b;

import java.util.List;

class b_2 implements Runnable {

    final b event;
    final a_2 owner;

    b_2(a_2 owner, b event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        if (event instanceof com.xiaomi.onetrack.a.b.b) {
            List<a> list = ((com.xiaomi.onetrack.a.b.b) event).a();
            if (list != null && list.size() > 0) {
                for (a item : list) {
                    a_2.access$2100(owner, item);
                }
            }
        }
        // Runs even when the event is another type or the list is empty.
        com.xiaomi.onetrack.a.c.b.a().b();
    }
}
