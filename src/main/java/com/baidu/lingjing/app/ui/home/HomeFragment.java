package com.baidu.lingjing.app.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.data.holder.TaggedValue;
import app.login.LoginHelper;
import app.login.LoginLauncher;
import app.sapi.util.ToastUtils;
import app.evaluation.tips.ImageListFragment;
import app.evaluation.tips.LoginSuccessHandler;
import app.evaluation.tips.TipsViewModel;
import app.evaluation.tips.VideoListFragment;
import app.privacy.PrivacyDialogHelper;

import b.l.d.a_2;
import b.l.d.j0;
import b.l.d.q;
import b.l.d.w;
import b.n.o;
import b.n.t;
import b.n.v;
import b.n.y;
import b.n.z;

import com.baidu.lingjing.app.MainActivity;
import com.baidu.lingjing.app.R;

import g.b.a.c_2;
import g.b.a.j;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Entry screen. Video and image evaluation go through privacy consent and then login before their
 * list screens open; voice only shows a closed notice.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    public TipsViewModel viewModel;
    public Context appContext;
    public RelativeLayout voiceLayout;
    public RelativeLayout videoLayout;
    public RelativeLayout imageLayout;


    @Override
    public void E(Bundle savedInstanceState) {
        super.E(savedInstanceState);
        if (!c_2.c().f(this)) {
            c_2.c().k(this);
        }
        
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appContext = h();
        // Looks up the view model in this fragment's store and creates it on first use
        z viewModelStore = getViewModelStore();
        v factory = getDefaultViewModelProviderFactory();
        // The canonical name forms the store key, for example
        // "androidx.lifecycle.ViewModelProvider.DefaultKey:app.evaluation.tips.TipsViewModel".
        // Local and anonymous classes have no canonical name, hence the throw.
        String canonicalName = TipsViewModel.class.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
        t model = viewModelStore.a.get(key);
        // An instance already in the store is reused, so view recreation keeps the same
        // TipsViewModel.
        if (TipsViewModel.class.isInstance(model)) {
            if (factory instanceof y) {
                ((y) factory).b(model);
            }
        } else {
            model = factory instanceof b.n.w
                    ? ((b.n.w) factory).c(key, TipsViewModel.class)
                    : factory.a(TipsViewModel.class);
            t previous = viewModelStore.a.put(key, model);
            if (previous != null) {
                previous.a();
            }
        }
        viewModel = (TipsViewModel) model;
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        final TextView textView = root.findViewById(R.id.text_home);
        // As the message states, this owner exists only between onCreateView and onDestroyView.
        // Observation of viewModel.text is tied to it.
        j0 viewLifecycleOwner = Q;
        if (viewLifecycleOwner == null) {
            throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
        }
        viewModel.text.d(viewLifecycleOwner, new o<String>() {
         });
        videoLayout =  root.findViewById(R.id.video_evaluation_layout);
        videoLayout.setOnClickListener(this);

        voiceLayout = root.findViewById(R.id.voice_evaluation_layout);

        // The voice entry is hidden but keeps its click handler, which only shows the closed
        // notice.
        voiceLayout.setVisibility(View.GONE);
        voiceLayout.setOnClickListener(this);

        imageLayout = root.findViewById(R.id.image_evaluation_layout);
        imageLayout.setOnClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
    }


    @Override
    public void I() {
        super.I();
        c_2.c().m(this);
    }

    @Override
    public void T() {
        super.T();
        if (appContext instanceof MainActivity) {
            ((MainActivity) appContext).titleView.setText(appContext.getString(R.string.app_name));
        }
    }



    @j(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaggedValue message) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_evaluation_layout) {
            // The list screen opens only from onAgree. Without a login, LoginSuccessHandler is
            // handed to the login flow instead of opening the screen directly.
            PrivacyDialogHelper.PrivacyCallback privacyCallback = new PrivacyDialogHelper.PrivacyCallback() {

                @Override
                public void onAgree() {
                    if(LoginHelper.isLoggedIn()) {

                        openVideoEvaluation(HomeFragment.this);


                    }else {
                        LoginLauncher.launchLogin(appContext, new LoginSuccessHandler(HomeFragment.this));
                    }
                }

                @Override
                public void onBrowse() {
                }
            };

            PrivacyDialogHelper.showIfNotAgreed(appContext, privacyCallback);


        } else if (id == R.id.voice_evaluation_layout) {
            ToastUtils.showToast(getString(R.string.home_voice_evaluation_closed));

        } else if (id == R.id.image_evaluation_layout) {

            // Same consent-then-login path as the video entry, ending in the image list.
            PrivacyDialogHelper.PrivacyCallback privacyCallback = new PrivacyDialogHelper.PrivacyCallback() {

                @Override
                public void onAgree() {
                    if(LoginHelper.isLoggedIn()) {

                        openImageEvaluation(HomeFragment.this);

                    }else {

                        LoginLauncher.launchLogin(appContext, new LoginSuccessHandler(HomeFragment.this));
                    }
                }

                @Override
                public void onBrowse() {
                }
            };

             PrivacyDialogHelper.showIfNotAgreed(appContext, privacyCallback);

        }

    }

    public static void openImageEvaluation(HomeFragment fragmentHome) {
        Bundle args = new Bundle();
         Fragment videoListfragment =new ImageListFragment ();
         videoListfragment.l0(args);
        q fragmentManager = fragmentHome.g();
        w transaction = new a_2(fragmentManager);
        // Image and video screens use different strings, "evaluationImageFragment" and
        // "evaluationFragment", as both tag and name.
        transaction.e(R.id.fragment_home, videoListfragment, "evaluationImageFragment", 1);
        transaction.c("evaluationImageFragment");
        transaction.d();
    }

    public static void openVideoEvaluation(HomeFragment fragmentHome) {
        Bundle args = new Bundle();
        Fragment videoListfragment =new VideoListFragment ();
         videoListfragment.l0(args);
        q fragmentManager = fragmentHome.g();
        w transaction = new a_2(fragmentManager);
        transaction.e(R.id.fragment_home, videoListfragment, "evaluationFragment", 1);
        transaction.c("evaluationFragment");
        transaction.d();
    }
}
