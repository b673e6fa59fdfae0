package com.xiaomi.onetrack.a;

import com.xiaomi.onetrack.a.b.a;
import com.xiaomi.onetrack.f.b;

import java.util.List;

class b_2 implements Runnable {

    final b a;
    final a_2 b_3;

    b_2(a_2 owner, b event) {
        b_3 = owner;
        a = event;
    }

    @Override
    public void run() {
        if (a instanceof com.xiaomi.onetrack.a.b.b) {
            List<a> list = ((com.xiaomi.onetrack.a.b.b) a).a();
            if (list != null && list.size() > 0) {
                for (a item : list) {
                    a_2.access$2100(b_3, item);
                }
            }
        }
        com.xiaomi.onetrack.a.c.b.a().b();
    }
}
