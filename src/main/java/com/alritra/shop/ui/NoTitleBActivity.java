package com.alritra.shop.ui;

/**
 * 类 名 称:NoTitleBActivity<br>
 * 功 能 描 述:不带标题栏的 Activity 基类, 页面布局自己放标题。
 * 不注册 EventBus, 需要的页面自己注册。<br>
 */
public class NoTitleBActivity extends LiveRoomBaseActivity {
}
