// Stand-in for the YSDK crash-report listener: extra text and data attached to a crash report.
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
