/*
 * A WebView that clips its content to a rounded rectangle and fixes its settings at construction.
 * Every constructor runs init, which reads corner radii from XML, sets JavaScript, storage and
 * access options, builds a tagged user agent from values cached in ApiUtils static fields, and
 * enables remote debugging only for debuggable apps. onMeasure records the size that onDraw
 * combines with the scroll offset and cornerRadii on each frame.
 */
package com.baidu.validation.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import c.b.a.a.UserAgentUtils;
import c.c.h.a.q.ApiUtils;
import c.c.l.b.StyleableRes;

import com.baidu.validation.utils.ValidationLog;

import java.lang.reflect.Method;

public class ValidationWebView extends WebView {
    public Paint maskPaint;
    public Paint clearPaint;
    public float topLeftRadius = 0;
    public float topRightRadius = 0;
    public float bottomLeftRadius = 0;
    public float bottomRightRadius = 0;

    public int measuredWidth;
    public int measuredHeight;
    public int scrollX;
    public int scrollY;

    /**
     * An x and y radius per corner in the order Path.addRoundRect reads them: top-left, top-right,
     * bottom-right, bottom-left; all zero gives square corners.
     */
    public float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    public final void init(Context context, AttributeSet attrs) {
        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        clearPaint = new Paint();
        clearPaint.setXfermode(null);

        if (attrs != null) {
            // Only views built with XML attributes read radii here; the single-argument
            // constructor passes null, so its corners stay square until setRadius.
            TypedArray tArray = context.obtainStyledAttributes(attrs, StyleableRes.ValidationWebView);

            topLeftRadius = tArray.getDimension(StyleableRes.ValidationWebView_top_left, 0);
            topRightRadius = tArray.getDimension(StyleableRes.ValidationWebView_top_right, 0);
            bottomLeftRadius = tArray.getDimension(StyleableRes.ValidationWebView_bottom_left, 0);
            bottomRightRadius = tArray.getDimension(StyleableRes.ValidationWebView_bottom_right, 0);
            tArray.recycle();
            // Arguments go clockwise from top-left, matching setRadius, not the order the
            // attributes were read.
            setRadius(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
        }

        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSetting = getSettings();
        webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        // 设置支持JavaScript
        webSetting.setJavaScriptEnabled(true);
        // 设置支持缩放
        webSetting.setSupportZoom(true);

        // 禁用记住密码功能
        webSetting.setSavePassword(false);
        // 禁用文件读取功能
        webSetting.setAllowFileAccess(false);
        webSetting.setDomStorageEnabled(true);
        // 禁止访问设备上的内容提供者
        webSetting.setAllowContentAccess(false);

        // ua 增加Sapi字段
        String userAgent = webSetting.getUserAgentString();
        // The appended tag is assembled from "Sapi_", the SDK version, app label, app version,
        // phone model and OS version, with the "_", "Android_" and "_Sapi" pieces passed alongside
        // them.
        StringBuilder sb = new StringBuilder(userAgent);
        sb.append(" ");
        sb.append("Sapi_");
        String sdkVersion;
        // Each field follows one pattern: reuse the non-empty ApiUtils static value, otherwise
        // compute it and store it back so later views skip the lookup.
        if (!TextUtils.isEmpty(ApiUtils.sdkVersion)) {
            sdkVersion = ApiUtils.sdkVersion;
        } else {
            sdkVersion = "1.3.0.2";
            ApiUtils.sdkVersion = "1.3.0.2";
        }
        UserAgentUtils.appendAll(sb, sdkVersion, "_", "Android_");
        String appName;
        if (!TextUtils.isEmpty(ApiUtils.appName)) {
            appName = ApiUtils.appName;
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                appName = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo
                        .loadLabel(packageManager).toString();
                ApiUtils.appName = appName;
            } catch (Throwable e) {
                appName = null;
            }
        }
        // StringBuilder writes the text null for a null reference, so a failed lookup still fills
        // this slot.
        sb.append(appName);
        sb.append("_");
        String appVersionName;
        if (!TextUtils.isEmpty(ApiUtils.appVersionName)) {
            appVersionName = ApiUtils.appVersionName;
        } else {
            try {
                appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                ApiUtils.appVersionName = appVersionName;
            } catch (Throwable e) {
                appVersionName = null;
            }
        }
        sb.append(appVersionName);
        sb.append("_");
        String phoneModel;
        if (!TextUtils.isEmpty(ApiUtils.phoneModel)) {
            phoneModel = ApiUtils.phoneModel;
        } else {
            // Build.MODEL is cached even if null, but the local copy becomes an empty string; the
            // OS version below is handled the same way.
            phoneModel = Build.MODEL;
            ApiUtils.phoneModel = phoneModel;
            if (phoneModel == null) {
                phoneModel = "";
            }
        }
        sb.append(phoneModel);
        sb.append("_");
        String osVersion;
        if (!TextUtils.isEmpty(ApiUtils.osVersion)) {
            osVersion = ApiUtils.osVersion;
        } else {
            String release = Build.VERSION.RELEASE;
            ApiUtils.osVersion = release;
            osVersion = release != null ? release : "";
        }
        // The value appendAndGet returns is only logged; the user agent set next is read from sb
        // itself.
        ValidationLog.e(UserAgentUtils.appendAndGet(sb, osVersion, "_Sapi"));
        webSetting.setUserAgentString(sb.toString());
        // ui的样式设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13及以上版本禁止应用开启暗色模式
            webSetting.setAlgorithmicDarkeningAllowed(false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10~12版本禁用自动暗色模式
            webSetting.setForceDark(WebSettings.FORCE_DARK_OFF);
        }
        // Compatibility mode lets an HTTPS page load some insecure subresources under WebView's
        // own rules instead of blocking all mixed content.
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        try {
            Class<?> webViewClazz = Class.forName("android.webkit.WebView");
            // Reflection with a null receiver works because setWebContentsDebuggingEnabled is a
            // static WebView method; any failure is logged and init carries on.
            Method setWebContentsDebuggingEnabled = webViewClazz.getMethod("setWebContentsDebuggingEnabled", Boolean.TYPE);
            setWebContentsDebuggingEnabled.setAccessible(true);
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            // A null ApplicationInfo counts as not debuggable.
            boolean debuggable = applicationInfo != null
                    && (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            setWebContentsDebuggingEnabled.invoke(null, debuggable);
        } catch (Exception e) {
            ValidationLog.e(e.getMessage());
        }

        setFocusable(true);
        setDrawingCacheEnabled(true);
    }

    public ValidationWebView(Context context) {
        super(context);
        init(context, null);
    }

    public ValidationWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ValidationWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // The clip follows scrollX and scrollY, so the rounded corners stay at the visible edges while content
        // scrolls. The Path is rebuilt every frame, hence the lint suppression.
        scrollX = getScrollX();
        // Example: scrolled to 0,300 in a 1080 by 1920 view, the clip rect runs from 0,300 to
        // 1080,2220, exactly the visible window.
        scrollY = getScrollY();
        Path path = new Path();
        path.addRoundRect(new RectF(scrollX, scrollY, scrollX + measuredWidth, scrollY + measuredHeight), cornerRadii, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for onDraw; before the first measure pass both are 0, which gives an empty clip.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    /**
     * Each radius fills both its x and y slot, so corners are circular: setRadius(12, 12, 0, 0)
     * yields 12,12,12,12,0,0,0,0 and rounds only the top. The view is not invalidated here, so a
     * change shows on the next draw.
     */
    public void setRadius(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        cornerRadii[0] = topLeftRadius;
        cornerRadii[1] = topLeftRadius;
        cornerRadii[2] = topRightRadius;
        cornerRadii[3] = topRightRadius;
        cornerRadii[4] = bottomRightRadius;
        cornerRadii[5] = bottomRightRadius;
        cornerRadii[6] = bottomLeftRadius;
        cornerRadii[7] = bottomLeftRadius;
    }
}
