/*
 * Single int identifier for the common dialog layout.
 */
package ui.dialog.res;

public final class CommonDialogLayout {
    public static final int pass_sdk_base_ui_common_dialog = 2131493048;
}
