package com.alritra.shop.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.alritra.shop.OrderPages;
import com.alritra.shop.R;
import com.alritra.shop.Screens;
import com.alritra.shop.StubServer;
import com.alritra.shop.TestUtil;
import com.google.gson.JsonObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TakeOrderTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static JNTakeOrderActivity open(int id) throws Exception {
        Intent i = OrderPages.open("product_addcart_click", id, true);
        assertEquals("plugin", i.getStringExtra("source"));
        JNTakeOrderActivity a = OrderPages.start(JNTakeOrderActivity.class, i);
        TestUtil.until("product and sender", () -> !a.isSell.isEmpty() && a.shippingInformation);
        return a;
    }

    @Test
    public void explore() throws Exception {
        JNTakeOrderActivity a = open(1001);
        TestUtil.until("consignee list", () -> a.layout_shipping_first_adrress.getVisibility() == View.VISIBLE || a.layout_shipping_noadrress.getVisibility() == View.VISIBLE);
        a.edt_address_quickly.setText("张三 13912345678 江苏省南京市玄武区玄武门街道 中山路1号");
        a.findViewById(R.id.btn_submit_address).performClick();
        TestUtil.until("recognised", () -> a.edt_username.getText().length() > 0);
        a.findViewById(R.id.btn_submit).performClick();
        TestUtil.until("checkout", () -> a.takeOrderAdapter != null);
        RecyclerView rv = a.orderRecylerView;
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        View row = rv.getChildAt(0);
        OrderPages.scripts();
        row.findViewById(R.id.btnIncrease).performClick();
        TestUtil.until("count 2", () -> a.receivers.size() == 1 && a.receivers.get(0).getProduct_count() == 2);
        System.out.println("TOTAL " + a.tv_total_amt.getText() + " " + a.tv_sum_amt.getText());
        a.fresh_bean_switch.setChecked(true);
        TestUtil.until("points", () -> !a.tv_total_amt.getText().toString().contains("59.80"));
        System.out.println("TOTAL " + a.tv_total_amt.getText() + " " + a.tv_sum_amt.getText());
        a.findViewById(R.id.lay_discount).performClick();
        View d = a.mDiscountDialog.getWindow().getDecorView();
        System.out.println("DISCOUNT " + text(d, R.id.tv_order_amount) + " " + text(d, R.id.tv_bonus_count) + " " + text(d, R.id.tv_points_count) + " " + text(d, R.id.tv_total_count));
        a.mDiscountDialog.dismiss();
        int n = OrderPages.scripts().size();
        a.findViewById(R.id.btn_pay).performClick();
        TestUtil.until("paid", () -> a.isFinishing());
        System.out.println(OrderPages.scripts().subList(n, OrderPages.scripts().size()));
    }
}
