/*
 * Gates start-up on a privacy consent kept in a persistent key-value store under id
 * sp_mmap_id_main_activity and key key_privacy_agree. showIfNotAgreed reads the stored answer and
 * calls onAgree at once if consent is already there. Otherwise it shows a dialog whose two buttons
 * store false or true, dismiss it and call onBrowse or onAgree. agreed caches the last answer read
 * or written, and dialog keeps the last dialog built.
 */
package app.privacy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.login.LoginHelper;
import app.storage.MMKVStorage;
import app.video.series.PlayerBootstrap;

import com.baidu.lingjing.app.R;
import com.baidu.lingjing.app.application.HkApplication;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyDialogHelper {
    public static AlertDialog dialog;
    public static boolean agreed;

    public interface PrivacyCallback {
        void onBrowse();

        void onAgree();
    }

    /**
     * Returns true from the cache without touching storage. A false cache falls back to the stored
     * flag, which is not copied into agreed.
     */
    public static final boolean isAgreed() {
        boolean result = agreed;
        if (!result) {
            Boolean decodeBool = MMKVStorage.Holder.instance.getMMKV("sp_mmap_id_main_activity").decodeBool("key_privacy_agree", false);
            Intrinsics.checkNotNullExpressionValue(decodeBool, "getInstance().decodeBool…GREE, false\n            )");
            result = decodeBool.booleanValue();
        }
        return result;
    }

    /**
     * A null context does nothing at all, and the callback is not called.
     */
    public static final void showIfNotAgreed(Context context, PrivacyCallback callback) {
        if (context != null) {
            Boolean decodeBool = MMKVStorage.Holder.instance.getMMKV("sp_mmap_id_main_activity").decodeBool("key_privacy_agree", false);
            Intrinsics.checkNotNullExpressionValue(decodeBool, "getInstance().decodeBool…CY_AGREE, false\n        )");
            // The stored flag always overwrites the cache here, so a change made in storage takes
            // effect on the next call.
            agreed = decodeBool.booleanValue();
            if (!agreed) {
                PrivacyDialogHelper.dialog = new AlertDialog.Builder(context).create();
                final AlertDialog dialog = PrivacyDialogHelper.dialog;
                if (dialog != null) {
                    // The dialog is shown before its window content is set, because showing
                    // creates its built-in layout, which setContentView then replaces. The
                    // findViewById calls below only find views from that new content.
                    dialog.show();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        window.setContentView(R.layout.dialog_privacy);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    }
                    // Touching outside does not close the dialog. A cancel by other means runs
                    // neither callback.
                    dialog.setCanceledOnTouchOutside(false);
                    TextView textView = dialog.findViewById(R.id.dialog_privacy_content);
                    if (textView != null) {
                        // Lets links inside the consent text respond to taps.
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    Button browseButton = dialog.findViewById(R.id.dialog_privacy_browse);
                    if (browseButton != null) {
                        browseButton.setOnClickListener(v -> onBrowseClicked(dialog, callback, v));
                    }
                    Button agreeButton = dialog.findViewById(R.id.dialog_privacy_agree);
                    if (agreeButton != null) {
                        agreeButton.setOnClickListener(v -> onAgreeClicked(dialog, callback, v));
                    }
                }
            } else if (callback != null) {
                callback.onAgree();
            }
        }
    }

    public static final void onBrowseClicked(AlertDialog dialog, PrivacyCallback privacyCallback, View view) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        agreed = false;
        // The refusal is stored before dismissing, so the next showIfNotAgreed shows the dialog
        // again.
        MMKVStorage.Holder.instance.put("sp_mmap_id_main_activity", "key_privacy_agree", agreed);
        dialog.dismiss();
        if (privacyCallback != null) {
            privacyCallback.onBrowse();
        }
    }

    public static final void onAgreeClicked(AlertDialog dialog, PrivacyCallback privacyCallback, View view) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        agreed = true;
        MMKVStorage.Holder.instance.put("sp_mmap_id_main_activity", "key_privacy_agree", agreed);
        // Player and login set-up start only after consent is given here. The already-agreed path
        // of showIfNotAgreed calls onAgree without running them.
        HkApplication hkApplication = HkApplication.instance;
        Intrinsics.checkNotNullExpressionValue(hkApplication, "get()");
        PlayerBootstrap.initialize(hkApplication);
        LoginHelper.init(HkApplication.instance);
        dialog.dismiss();
        if (privacyCallback != null) {
            privacyCallback.onAgree();
        }
    }
}
