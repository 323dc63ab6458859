/*
 * Holds the details of an available app version: its code and name, download URL, forced-update
 * flag, checksum, title and content text. All fields are final and set once. Being Serializable
 * lets the object be passed as a single value, for example through a Bundle.
 */
package app.update;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateInfo implements Serializable {
    public final int versionCode;
    public final String versionName;
    public final String appUrl;
    public final boolean forceUpdate;
    public final String md5;
    public final String title;
    public final String content;

    /**
     * Every String argument is checked, and a null one throws at construction; versionCode and
     * forceUpdate are primitives and cannot be null.
     */
    public UpdateInfo(int versionCode, String versionName, String appUrl, boolean forceUpdate, String md5, String title, String content) {
        Intrinsics.checkNotNullParameter(versionName, "versionName");
        Intrinsics.checkNotNullParameter(appUrl, "appUrl");
        Intrinsics.checkNotNullParameter(md5, "md5");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(content, "content");
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.appUrl = appUrl;
        this.forceUpdate = forceUpdate;
        this.md5 = md5;
        this.title = title;
        this.content = content;
    }
}
