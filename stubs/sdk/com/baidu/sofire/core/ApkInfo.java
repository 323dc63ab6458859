// Stand-in for the security SDK (com.baidu.sofire): holds only the members the app calls.
package com.baidu.sofire.core;

/**
 * A plugin APK known to the SDK; it expires duration minutes after startTime (0 = never).
 */
public class ApkInfo {
    public String packageName;
    public long startTime;
    public int duration;
}
