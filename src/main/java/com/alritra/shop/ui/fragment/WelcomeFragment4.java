/*
 * Last onboarding page, whose start button both saves a flag in SharedPreferences through SPUtils
 * and posts an EventBus event, so the screen that hosts the guide can close it.
 */
package com.alritra.shop.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alritra.shop.R;
import com.alritra.shop.common.utils.MessageEvent;
import com.alritra.shop.ui.BaseFragment;
import com.blankj.utilcode.util.SPUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 新手引导最后一页: 点击"立即体验"后记下引导已看过, 并通知主页面关闭引导(MessageEvent "VIEWPAGE")。
 */
public class WelcomeFragment4 extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome4, container, false);
        view.findViewById(R.id.tv_start_experience).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the post, so whoever handles the event, and any later
                // launch, already reads "viewpage" as true.
                SPUtils.getInstance().put("viewpage", true);
                EventBus.getDefault().post(new MessageEvent("VIEWPAGE"));
            }
        });
        return view;
    }
}
