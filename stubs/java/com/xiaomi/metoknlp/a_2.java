/* Stand-in for the Xiaomi push SDK (com.xiaomi.metoknlp, decompiled name a_2): takes a device-discovery report. */
package com.xiaomi.metoknlp;

/**
 * Implemented by the context that device discovery runs in; gets the finished report.
 */
public interface a_2 {

    void a(String report);
}
