/*
 * Supplies a Glide RequestManager and substitutes HkApplication.instance for a null context or a
 * finishing or destroyed activity, and when Glide.with throws.
 */
package app.sapi.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.util.Util;

import com.baidu.lingjing.app.application.HkApplication;

public class GlideHelper {

    // Falls back to the application context when the activity is finishing or destroyed
    public static RequestManager getRequestManager(Context context){
        try{

            if(context==null){
                context= HkApplication.instance;
            }else {
                // verify is true when the activity check is skipped: off the main thread, for an
                // Application, or for any non-Activity context.
                boolean verify=!Util.isOnMainThread()
                        ||(context instanceof Application)
                        || !(context instanceof Activity);
                if(!verify){
                    Activity activity=(Activity)context;
                    if(activity.isFinishing() || activity.isDestroyed()){
                        context=HkApplication.instance;
                    }
                }
            }
            return Glide.with(context);
        }catch (Exception e){
            return Glide.with(HkApplication.instance);
        }
    }

}
