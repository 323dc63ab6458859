/*
 * Lists the storage write and read permissions that are requested together.
 */
package app.update;

public final class PermissionList {
    public static final String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
}
