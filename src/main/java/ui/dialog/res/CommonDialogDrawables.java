/*
 * Int identifiers for the dialog background drawables; the dark one is assigned in a static block,
 * so it isn't a compile-time constant.
 */
package ui.dialog.res;

public final class CommonDialogDrawables {
    public static final int pass_base_ui_common_dialog_bg = 2131230942;

    public static final int pass_base_ui_common_dialog_dark_bg;

    static {

        pass_base_ui_common_dialog_dark_bg = 2131230943;
    }
}
