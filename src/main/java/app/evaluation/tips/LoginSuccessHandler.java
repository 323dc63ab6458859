/*
 * When onSuccess runs, shows a toast with a text taken from the hosting fragment's resources, then
 * posts a TaggedValue with tag 10001 on the default EventBus for subscribers that check that tag.
 */
package app.evaluation.tips;

import app.data.holder.TaggedValue;
import app.login.SuccessCallback;
import app.sapi.util.ToastUtils;

import com.baidu.lingjing.app.R;
import com.baidu.lingjing.app.ui.home.HomeFragment;

import org.greenrobot.eventbus.EventBus;

public class LoginSuccessHandler implements SuccessCallback {
    public final HomeFragment fragment;

    public LoginSuccessHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        ToastUtils.showToast(fragment.getString(R.string.home_evaluation_login_toast));
        EventBus eventBus = EventBus.getDefault();
        TaggedValue event = new TaggedValue();
        event.tag = 10001;
        eventBus.post(event);
    }
}
