/*
 * Int identifiers for the dialog's colors, in light and dark pairs for the background, content
 * text, negative and positive button text, split line and title.
 */
package ui.dialog.res;

public final class DialogColors {
    public static final int pass_base_ui_dialog_bg_color = 2131099849;
    public static final int pass_base_ui_dialog_bg_dark_color = 2131099850;
    public static final int pass_base_ui_dialog_content_text_color = 2131099851;
    public static final int pass_base_ui_dialog_content_text_dark_color;
    public static final int pass_base_ui_dialog_negative_btn_text_color = 2131099853;
    public static final int pass_base_ui_dialog_negative_btn_text_dark_color;
    public static final int pass_base_ui_dialog_positive_btn_text_color = 2131099855;
    public static final int pass_base_ui_dialog_positive_btn_text_dark_color;
    public static final int pass_base_ui_dialog_split_line_color = 2131099857;
    public static final int pass_base_ui_dialog_split_line_dark_color;
    public static final int pass_base_ui_dialog_title_dark_text_color;
    public static final int pass_base_ui_dialog_title_text_color = 2131099860;

    static {
        // These five are assigned here rather than inline, so they aren't compile-time constants:
        // other classes read them at run time instead of inlining them, and they can't serve as
        // switch case labels.
        pass_base_ui_dialog_content_text_dark_color = 2131099852;
        pass_base_ui_dialog_negative_btn_text_dark_color = 2131099854;
        pass_base_ui_dialog_positive_btn_text_dark_color = 2131099856;
        pass_base_ui_dialog_split_line_dark_color = 2131099858;
        pass_base_ui_dialog_title_dark_text_color = 2131099859;
    }
}
