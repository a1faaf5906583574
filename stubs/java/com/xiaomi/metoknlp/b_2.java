/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.metoknlp, decompiled name b_2): device discovery's
 * settings. There is no Xiaomi service here, so discovery is switched off and has no server address.
 */
package com.xiaomi.metoknlp;

/**
 * Whether device discovery runs (f) and the base URL of its server (e).
 */
public class b_2 {
    private static final b_2 instance = new b_2();

    public static b_2 a() {
        return instance;
    }

    public String e() {
        return "";
    }

    public boolean f() {
        return false;
    }
}
