package com.xiaomi.metoknlp.devicediscover;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class b extends Handler {

    final n a;

    b(n discoverer) {
        this.a = discoverer;
    }

    @Override
    public void handleMessage(Message msg) {

        // Runs under the same lock object as n, so message handling happens one step at a time.
        synchronized (a.b) {

            switch (msg.what) {

                case 0:
                    // The sender must put a HashMap<String, String> in obj for what 0.
                    HashMap<String, String> results = (HashMap<String, String>) msg.obj;
                    a.a(results);
                    break;



                case 3:
                    if (msg.obj != null) {
                        String result = (String) msg.obj;
                        if (a.e != null) {
                            a.e.d(result);
                        }
                    }
                    // Both what 3 and what 1 advance n's state machine by one step.
                    a.c();
                    break;

                case 1:
                    // Resets the step counter to 0, so c() below restarts the sequence from step
                    // 0.
                    a.d_2 = 0;
                    if (a.g != null) {
                        a.g.cancel(true);
                    }
                    a.c();
                    break;
            }
        }
    }

}
