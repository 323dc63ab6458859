/*
 * Int identifiers for the common dialog's views: the root, title, content, both buttons, the first
 * button's layout, and the horizontal and vertical split lines.
 */
package ui.dialog.res;

public final class DialogViewIds {
    public static final int negative_btn = 2131296671;

    public static final int pass_base_ui_dialog_content = 2131296692;

    public static final int pass_base_ui_dialog_horizontal_split_line = 2131296693;

    public static final int pass_base_ui_dialog_root_view = 2131296694;

    public static final int pass_base_ui_dialog_title = 2131296695;

    public static final int pass_base_ui_dialog_vertical_split_line = 2131296696;

    public static final int pass_base_ui_first_btn_layout = 2131296697;

    public static final int positive_btn = 2131296721;
}
