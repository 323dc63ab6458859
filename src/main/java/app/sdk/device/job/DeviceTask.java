package app.sdk.device.job;

import android.content.Context;

import app.sapi.util.SapiUtils;

/**
 * Reads the device identifiers once, off the main thread, so later reads come from DeviceIds.
 * The three numbers are the submitter's own and are kept as given.
 */
public class DeviceTask implements Runnable {
    public final int first;
    public final int second;
    public final int third;
    public final Context context;

    public DeviceTask(int first, int second, int third, Context context) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.context = context;
    }

    @Override
    public void run() {
        SapiUtils.getAndroidId(context);
        SapiUtils.getWifiMac(context);
        SapiUtils.getImei(context);
    }
}
