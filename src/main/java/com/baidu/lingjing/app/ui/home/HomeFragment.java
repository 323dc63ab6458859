/*
 * Home screen with entry tiles for video, voice and image evaluation. Tapping the video or image
 * tile passes a callback to PrivacyDialogHelper. On agreement, a logged-in user gets a
 * VideoListFragment or ImageListFragment added as a child fragment over R.id.fragment_home; anyone
 * else is sent to login with a LoginSuccessHandler. The voice tile is hidden and only shows a
 * toast. The fragment registers with EventBus in onCreate and unregisters in onDestroy, and
 * mirrors TipsViewModel text into a TextView.
 */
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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.baidu.lingjing.app.MainActivity;
import com.baidu.lingjing.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment implements View.OnClickListener {

    public TipsViewModel viewModel;
    public Context appContext;
    public RelativeLayout voiceLayout;
    public RelativeLayout videoLayout;
    public RelativeLayout imageLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when the same subscriber registers twice, so registration happens only
        // if it is not already active.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appContext = getContext();
        // Scoped to this fragment, so the ViewModel outlives view recreation while the fragment
        // itself lives.
        viewModel = new ViewModelProvider(this).get(TipsViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        final TextView textView = root.findViewById(R.id.text_home);
        // Observing with the view's lifecycle stops updates when the view is destroyed and avoids
        // a second observer after recreation.
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        viewModel.text.observe(viewLifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                textView.setText(text);
            }
         });
        videoLayout =  root.findViewById(R.id.video_evaluation_layout);
        videoLayout.setOnClickListener(this);

        voiceLayout = root.findViewById(R.id.voice_evaluation_layout);

        // The voice tile is hidden yet keeps its listener, so a click on it only shows the
        // "closed" toast.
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
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus holds no reference to this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appContext instanceof MainActivity) {
            ((MainActivity) appContext).titleView.setText(appContext.getString(R.string.app_name));
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaggedValue message) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_evaluation_layout) {
            // The video list opens only from onAgree, and only when the user is logged in at that
            // moment.
            PrivacyDialogHelper.PrivacyCallback privacyCallback = new PrivacyDialogHelper.PrivacyCallback() {

                @Override
                public void onAgree() {
                    if(LoginHelper.isLoggedIn()) {

                        openVideoEvaluation(HomeFragment.this);


                    }else {
                        // LoginSuccessHandler receives this fragment, so the login result can be
                        // delivered back to it.
                        LoginLauncher.launchLogin(appContext, new LoginSuccessHandler(HomeFragment.this));
                    }
                }

                @Override
                public void onBrowse() {
                }
            };

            // The tile's action runs only through the callback that PrivacyDialogHelper invokes.
            PrivacyDialogHelper.showIfNotAgreed(appContext, privacyCallback);


        } else if (id == R.id.voice_evaluation_layout) {
            ToastUtils.showToast(getString(R.string.home_voice_evaluation_closed));

        } else if (id == R.id.image_evaluation_layout) {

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

    /**
     * Uses the child manager and add rather than replace, so the home views stay underneath; the
     * back-stack entry lets Back remove the image list again.
     */
    public static void openImageEvaluation(HomeFragment fragmentHome) {
        Bundle args = new Bundle();
         Fragment imageListFragment =new ImageListFragment ();
         imageListFragment.setArguments(args);
        FragmentManager fragmentManager = fragmentHome.getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_home, imageListFragment, "evaluationImageFragment");
        transaction.addToBackStack("evaluationImageFragment");
        transaction.commit();
    }

    /**
     * Same flow as openImageEvaluation with VideoListFragment and the "evaluationFragment" tag, so
     * the two lists can be told apart by tag.
     */
    public static void openVideoEvaluation(HomeFragment fragmentHome) {
        Bundle args = new Bundle();
        Fragment videoListfragment =new VideoListFragment ();
         videoListfragment.setArguments(args);
        FragmentManager fragmentManager = fragmentHome.getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_home, videoListfragment, "evaluationFragment");
        transaction.addToBackStack("evaluationFragment");
        transaction.commit();
    }
}
