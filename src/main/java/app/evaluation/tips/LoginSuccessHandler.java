package app.evaluation.tips;

import app.data.holder.TaggedValue;
import app.login.SuccessCallback;
import app.sapi.util.ToastUtils;

import com.baidu.lingjing.app.R;
import com.baidu.lingjing.app.ui.home.HomeFragment;

import g.b.a.c_2;

/**
 * Runs after a successful login. It shows a toast and posts a TaggedValue tagged 10001, and that
 * tag is the only field set on the event.
 */
public class LoginSuccessHandler implements SuccessCallback {
    public final HomeFragment fragment;

    public LoginSuccessHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        ToastUtils.showToast(fragment.s(R.string.home_evaluation_login_toast));
        c_2 eventBus = c_2.c();
        TaggedValue event = new TaggedValue();
        event.tag = 10001;
        eventBus.g(event);
    }
}
