/*
 * Third onboarding page that only inflates the static fragment_welcome3 layout; attachToRoot is
 * false because the fragment manager adds the returned view itself.
 */
package com.alritra.shop.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alritra.shop.R;
import com.alritra.shop.ui.BaseFragment;

/**
 * 新手引导第 3 页
 */
public class WelcomeFragment3 extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome3, container, false);
    }
}
