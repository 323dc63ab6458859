/*
 * Single int identifier for the common dialog style.
 */
package ui.dialog.res;

public final class CommonDialogStyle {
    public static final int pass_base_ui_common_dialog_style = 2131952314;
}
