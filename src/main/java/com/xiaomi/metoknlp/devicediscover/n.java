package com.xiaomi.metoknlp.devicediscover;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.xiaomi.metoknlp.a_2;
import com.xiaomi.metoknlp.b_2;

import java.util.ArrayList;
import java.util.HashMap;

public class n {

    /**
     * Lazy and unsynchronized; a() should only be called from one thread.
     */
    private static n i; // 单例模式

    private static String a;

    Object b = new Object();
    int d_2 = 0;

    d e = new d();

    k g;


    Handler j_2 = new b(this);


    private Context h;

    private g c;
    private h f;




    /**
     * Returns the single shared instance, creating it on first call.
     */
    public static n a() {
        if (i == null) {
            i = new n();
        }
        return i;
    }

    void a(HashMap<String, String> results) {
        if (results != null) {
            String bssid = j.c(this.h);
            if (e != null && bssid != null) {
                e.g(bssid);
                // The current BSSID's entry is recorded separately and still stays in results.
                if (results.containsKey(bssid)) {
                    e.h(results.get(bssid));
                }
            }
            String cellid = j.b(h);
            // The cell id entry is removed, so it is never part of the list passed to e.a.
            if (cellid != null && results.containsKey(cellid)) {
                results.remove(cellid);
            }
            // c() runs only when at least one other entry remains; otherwise the sequence stops
            // here.
            if (e != null && results.size() > 0) {
                e.a(new ArrayList<String>(results.values()));
                c();
            }
        }
    }


    private void e() {
        m.a(this.h, j_2, 0);
    }


    private void f() {
        String imei = j.d(h);
        String wifiMac = j.a(h, 2);
        String lanMac = j.a(h, 1);

        if (imei != null && wifiMac != null && lanMac != null) {

            if (e != null) {
                e.a(Build.MODEL)
                        .b(com.xiaomi.metoknlp.a.d.b()).c(imei)
                        .f(wifiMac).e(lanMac)
                        .a(f.a()).b(f.b());
            }
        }

    }

    private void g() {
        c();
    }

    private void h() {

        // Reports only after the last step sets d_2 to 4; h must implement a_2 or the cast throws.
        if (d_2 == 4 && e != null) {
            String report = e.a().a().toString();
            ((a_2) h).a(report);
        }
    }

    private void i() {
        g = new k(this);
        a = b_2.a().e();
        String url = new StringBuffer(a).append("/api/v2/realip").toString();
        g.execute(url);
    }






    /**
     * Must be called before c(), since the steps read h and f.
     */
    public void a(Context context) {
        this.h = context;
        f = new h(this);
        c = new g(context);
        c.b();
        c.a(f);
    }

    public void b() {
        if (c != null) {
            c.c();
            c.d();
            c = null;
        }
        f = null;
    }

    /**
     * Each call moves one step (0 to 1 to 2 to 3 to 4) and does nothing at 4 or when b_2.a().f()
     * is false.
     */
    void c() {
        if (b_2.a().f()) {
            switch (d_2) {

                case 0:
                    d_2 = 1;
                    // Device fields are filled only when imei and both MACs are non-null.
                    f();
                    if (e != null) {
                        e();
                    }

                    break;

                case 1:
                    d_2 = 2;
                    g();
                    break;

                case 2:
                    d_2 = 3;
                    i();
                    break;

                case 3:
                    d_2 = 4;
                    // Step 3 assumes g was set by i() in step 2; it throws if g is null.
                    g.cancel(true);
                    g = null;
                    h();
                    break;
            }
        }

    }

    public void d() {
        if (c != null) {
            c.a();
        }
    }
}
