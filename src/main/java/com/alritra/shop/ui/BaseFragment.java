package com.alritra.shop.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 类 名 称: BaseFragment<br>
 * 功 能 描 述: Fragment的基类 <br>
 */

public class BaseFragment extends Fragment {

    /**
     * Only delegates to Fragment. A common override point for subclasses.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
