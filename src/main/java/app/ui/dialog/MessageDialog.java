/*
 * Builds and at once shows a dialog that cannot be cancelled, using one of two layouts, and keeps
 * references to its views so chained setters can fill them. The one-argument form uses a fixed,
 * centred layout with a title. The two-argument form fills the screen with the caller's layout and
 * also looks up a right button. If the context is not an Activity or is finishing, no dialog is
 * built and every view stays null, so dismiss and the setters do nothing.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.lingjing.app.R;

public class MessageDialog {

    public Context context;
    public AlertDialog dialog;
    public TextView title;
    public TextView messageView;
    public TextView leftButton;
    public View parentView;
    public View lineView;
    public TextView rightButton;

    public MessageDialog(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            if (context == null || ((Activity) context).isFinishing()) {
                return;
            }

            dialog = new AlertDialog.Builder(context).create();

            // Neither the back key nor an outside touch closes the dialog, so closing is left to
            // dismiss().
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            // show() runs before the content is set, so the layout below replaces the dialog's
            // built-in one and the lookups find its views.
            dialog.show();

            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setContentView(R.layout.dialog_video_evaluation_complete);

            title = window.findViewById(R.id.view_dialog_title);

            messageView = window.findViewById(R.id.view_dialog_message);

            leftButton = window.findViewById(R.id.view_dialog_left);
            parentView = window.findViewById(R.id.dialog_parent);
            lineView = window.findViewById(R.id.line);

            window.setGravity(Gravity.CENTER);
        }
    }

    public MessageDialog(Context context, int layoutId) {
        this.context = context;
        if (context instanceof Activity) {
            if (context == null || ((Activity) context).isFinishing()) {
                return;
            }

            dialog = new AlertDialog.Builder(context).create();

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            dialog.show();

            Window window = dialog.getWindow();
            //Fill the whole screen
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setNavigationBarColor(context.getResources().getColor(R.color.color_bg1));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            window.setContentView(layoutId);

            // This form looks up no title view, so title stays null.
            messageView = window.findViewById(R.id.view_dialog_message);

            leftButton = window.findViewById(R.id.view_dialog_left);
            rightButton = window.findViewById(R.id.view_dialog_right);
            parentView = window.findViewById(R.id.bottom_view);
            lineView = window.findViewById(R.id.line);
        }
    }

    public void dismiss() {
        if (dialog == null) return;
        dialog.dismiss();
    }

    public MessageDialog setMessage(String message) {
        if (messageView == null) return this;
        // A null or empty message hides the view; any other text shows it.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        return this;
    }

    /**
     * 左侧按钮
     */
    public MessageDialog setLeftButton(String text, final ButtonClickListener callback) {
        if (leftButton == null) return this;
        // Joining with an empty string turns a null text into the word null instead of throwing.
        leftButton.setText("" + text);
        // The callback gets this MessageDialog, which lets listeners such as
        // DismissOnClickListener close it. A null callback leaves the button clickable but with no
        // effect.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onClick(MessageDialog.this, view);
                }
            }
        });
        return this;
    }

    public interface ButtonClickListener {
        void onClick(MessageDialog dialog, View view);
    }
}
