/*
 * Lets a registering user choose one of three account types, each shown as a tappable row.
 * initView reads user_id, user_name, token, mUserInfo and sign_type from the launching intent. A
 * click passes all five values, plus an integer "identity" of 2, 1 or 3, to the matching next
 * screen. The activity subscribes to the default EventBus in initView and unsubscribes in
 * onDestroy, and a "FinishLogin" message closes it.
 */
package com.alritra.shop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.alritra.shop.R;
import com.alritra.shop.common.utils.MessageEvent;
import com.alritra.shop.ui.BActivity;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JNRegisteredUserTypeActivity extends BActivity {

    public static final String TAG = "JNRegisteredUserTypeActivity";

    RelativeLayout rel_business_type,rel_user_type,rel_dakehu_type;

    String old_user_id = "";
    String user_id = "";
    String user_name = "";
    String token = "";
    String mUserInfo = "";
    String sign_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jnregistered_user_type);
        initView();
    }

    public void initView(){
        tv_title.setText("完善资料");

        rel_business_type = $(R.id.rel_business_type);
        rel_user_type = $(R.id.rel_user_type);
        rel_dakehu_type = $(R.id.rel_dakehu_type);

        rel_business_type.setOnClickListener(onClick);
        rel_user_type.setOnClickListener(onClick);
        rel_dakehu_type.setOnClickListener(onClick);

        // This registration pairs with the unregister in onDestroy. EventBus throws if the same
        // subscriber registers twice, so initView must run only once per instance, as it does from
        // onCreate.
        EventBus.getDefault().register(this);

        // Any missing extra reads as null and is passed on unchanged.
        user_id = getIntent().getStringExtra("user_id");
        user_name = getIntent().getStringExtra("user_name");
        token = getIntent().getStringExtra("token");
        mUserInfo = getIntent().getStringExtra("mUserInfo");
        sign_type = getIntent().getStringExtra("sign_type");

    }

    public View.OnClickListener onClick = new View.OnClickListener() {
        Intent mIntent = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The business row sends identity 2 to JNRegisteredActivity.
                case R.id.rel_business_type: {
                    mIntent = new Intent();
                    mIntent.setClass(activity, JNRegisteredActivity.class);

                    mIntent.putExtra("user_id", user_id);
                    mIntent.putExtra("user_name", user_name);
                    mIntent.putExtra("token", token);
                    mIntent.putExtra("mUserInfo", mUserInfo);
                    mIntent.putExtra("sign_type", sign_type);
                    mIntent.putExtra("identity", 2);
                    startActivity(mIntent);

                    break;
                }

                // The user row sends identity 1 to JNRegisteredUserTypeCompleteActivity.
                case R.id.rel_user_type: {
                    mIntent = new Intent();
                    mIntent.setClass(activity, JNRegisteredUserTypeCompleteActivity.class);

                    mIntent.putExtra("user_id", user_id);
                    mIntent.putExtra("user_name", user_name);
                    mIntent.putExtra("token", token);
                    mIntent.putExtra("mUserInfo", mUserInfo);
                    mIntent.putExtra("sign_type", sign_type);
                    mIntent.putExtra("identity", 1);
                    startActivity(mIntent);

                    break;
                }

                // The third row sends identity 3 to JNRegisteredCommodityActivity.
                case R.id.rel_dakehu_type: {
                    mIntent = new Intent();
                    mIntent.setClass(activity, JNRegisteredCommodityActivity.class);

                    mIntent.putExtra("user_id", user_id);
                    mIntent.putExtra("user_name", user_name);
                    mIntent.putExtra("token", token);
                    mIntent.putExtra("mUserInfo", mUserInfo);
                    mIntent.putExtra("sign_type", sign_type);
                    mIntent.putExtra("identity", 3);
                    startActivity(mIntent);

                    break;
                }

            }
        }
    };

    /**
     * Delivered on the main thread, so finish is called from the UI thread. The event must carry a
     * non-null message, and any text other than "FinishLogin" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        String msg = event.getMessage();
        if (msg.equals("FinishLogin")) {
            Logger.t(TAG).d("success update Store information，finish login");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops EventBus from delivering to a destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
