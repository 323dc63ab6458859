/*
 * Shows a short, centred toast with a custom layout and keeps the last toast in a static field.
 * Each call cancels the previous toast before building a new one.
 */
package app.sapi.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.lingjing.app.application.HkApplication;

public class ToastUtils {

    public static Toast toast;

    public static void showToast(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        try {
            View layout = LayoutInflater.from(HkApplication.instance).inflate(com.baidu.lingjing.app.R.layout.widget_view_toast, null);
            TextView text = layout.findViewById(com.baidu.lingjing.app.R.id.toast_text);
            int color = HkApplication.instance.getResources().getColor(android.R.color.darker_gray);
            String highKey = null;
            // The span is applied only when highKey and msg are both non-empty and msg contains
            // highKey. Otherwise the message is set unchanged.
            if (!TextUtils.isEmpty(highKey)
                    && !TextUtils.isEmpty(msg)
                    && msg.contains(highKey)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(msg);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
                int indexA = msg.indexOf(highKey);
                // The end index is exclusive: for msg "abc key" and highKey "key", indexA is 4 and
                // indexB is 7.
                int indexB = msg.indexOf(highKey) + highKey.length();
                builder.setSpan(redSpan, indexA, indexB, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                text.setText(builder);
            } else {
                text.setText(msg);
            }
            toast = new Toast(HkApplication.instance);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.setGravity(Gravity.CENTER, 0, 0);
            layout.setBackgroundDrawable(HkApplication.instance.getResources().getDrawable(com.baidu.lingjing.app.R.drawable.widget_toast_dark_bg));
            SapiUtils.showToastCompat(toast);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
