/*
 * Lets the user tick several saved delivery addresses for an order and reports the ticked ids back
 * over EventBus. onResume shows a loading dialog and asks the presenter for the list.
 * setConsigneeList then pre-ticks rows whose ids came in the "consignee" intent extra and binds
 * the rows to the adapter. The confirm button reads the adapter's position-to-checked map, turns
 * checked positions into ids through newConsigneeListBean, posts either a ConsigneesEvent or a
 * "remove_consignees" message, and finishes. A long press opens a delete dialog; its confirm goes
 * through the presenter to setDeleteConsignee, which reloads the list and drops the id from the
 * preselection, while setCheckoutStock trims the ticked ids to what the reported stock can cover.
 */
package com.alritra.shop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alritra.shop.R;
import com.alritra.shop.common.api.bean.CheckoutStockBean;
import com.alritra.shop.common.api.bean.ConsigneeBean;
import com.alritra.shop.common.api.bean.ConsigneeListBean;
import com.alritra.shop.common.api.bean.PhpBaseBean;
import com.alritra.shop.common.presenter.consignee.ChooseListPresenter;
import com.alritra.shop.common.presenter.consignee.ChooseListPresenterProtocol;
import com.alritra.shop.common.utils.ConsigneesEvent;
import com.alritra.shop.common.utils.MessageEvent;
import com.alritra.shop.common.utils.MyDialog;
import com.alritra.shop.common.utils.RefreshLoginEvent;
import com.alritra.shop.common.utils.Tip;
import com.alritra.shop.ui.BActivity;
import com.alritra.shop.ui.adapter.JNChooseConsigneeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the presenter's View callbacks: the presenter is created in onCreate, and each result
 * callback (setConsigneeList, setDeleteConsignee, setCheckoutStock and their error counterparts)
 * first closes the loading dialog.
 */
public class JNChooseConsigneeActivity extends BActivity implements ChooseListPresenterProtocol.View {

    RecyclerView recyclerView;
    Button btn_add_consignee;
    JNChooseConsigneeAdapter jnChooseConsigneeAdapter;
    ChooseListPresenterProtocol.Presenter chooseListPresenter;
    /**
     * Last non-empty list from the server; confirm uses it to turn a checked row position into an
     * address id, and it is null after an empty load.
     */
    ConsigneeListBean newConsigneeListBean;
    View layout_no_address_tips;
    /**
     * Ids of the ticked addresses, filled by the confirm button; setCheckoutStock uses its size to
     * count the units the order needs.
     */
    List<String> consignees = new ArrayList<>();
    /**
     * Snapshot of the adapter's selection map taken on confirm, keyed by row position; it stays
     * null until the first confirm and is passed on inside ConsigneesEvent.
     */
    Map<Integer, Boolean> map;
    Map<Integer, Boolean> newMap;

    public View.OnClickListener onClick = new View.OnClickListener() {
        // Held by the listener and reused each time the add button opens
        // JNAddChooseConsigneeActivity.
        Intent mIntent = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_add_consignee:
                    // isSell comes from the "isSell" extra. Only "-3" blocks confirming, with a
                    // tip; any other non-empty value runs the same collect-and-post steps as the
                    // else branch.
                    if (isSell != null && !isSell.equals("")) {
                        if (isSell.equals("-3")) {
                            Tip.show("不在可下单时间内");
                        }else{
                            jnChooseConsigneeAdapter.notifyDataSetChanged();
                            map = jnChooseConsigneeAdapter.getMap();
                            // Looks up each position from 0 to map.size()-1 by index, so the map
                            // should hold one entry per row, keyed by its position in
                            // newConsigneeListBean's list. Example: map {0=true, 1=false, 2=true}
                            // with ids 11, 12, 13 adds "11" and "13".
                            for (int i = 0; i < map.size(); i++) {
                                if (map.get(i) && newConsigneeListBean != null) {
                                    consignees.add(newConsigneeListBean.getConsignees().get(i).getId() + "");
                                }
                            }
                            // With no ticked rows the caller is told to drop its addresses through
                            // a plain message rather than a ConsigneesEvent; otherwise the event
                            // carries stock 0 and true as fixed values.
                            if (consignees.size() <= 0 || consignees == null) {
                                EventBus.getDefault().post(new MessageEvent("remove_consignees"));
                                finish();
                            } else {
                                EventBus.getDefault().post(new ConsigneesEvent(consignees, map, 0, true));
                                finish();
                            }

                            Log.d("nimei", "" + map.toString());
                        }
                    }else{
                        // Same steps as the branch above, used when isSell is null or empty.
                        jnChooseConsigneeAdapter.notifyDataSetChanged();
                        map = jnChooseConsigneeAdapter.getMap();
                        for (int i = 0; i < map.size(); i++) {
                            if (map.get(i) && newConsigneeListBean != null) {
                                consignees.add(newConsigneeListBean.getConsignees().get(i).getId() + "");
                            }
                        }
                        if (consignees.size() <= 0 || consignees == null) {
                            EventBus.getDefault().post(new MessageEvent("remove_consignees"));
                            finish();
                        } else {
                            EventBus.getDefault().post(new ConsigneesEvent(consignees, map, 0, true));
                            finish();
                        }

                        Log.d("nimei", "" + map.toString());
                    }
                    break;
                case R.id.lay_back:
                    finish();
                    break;
                case R.id.btn_right:
                    mIntent = new Intent();
                    mIntent.setClass(activity, JNAddChooseConsigneeActivity.class);
                    // The new address appears on return because onResume fetches the list again.
                    startActivity(mIntent);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Launch parameters read in initView: product id, preselected ids, minimum units per recipient
     * and the sale state checked on confirm.
     */
    String product_id = null;
    List<String> addressNum;
    int min_buy_num;
    String isSell="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jnchoose_consignee);
        // setPresenter stores the presenter, so it must run before onResume calls
        // getConsigneeList.
        setPresenter(new ChooseListPresenter(this));
        initView();
    }

    public void initView(){
        tv_title.setText("地址列表");
        jnChooseConsigneeAdapter = new JNChooseConsigneeAdapter(activity);
        newMap = (Map<Integer, Boolean>) getIntent().getSerializableExtra("select_item");

        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(onClick);
        lay_back.setOnClickListener(onClick);

        btn_add_consignee = (Button) findViewById(R.id.btn_add_consignee);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layout_no_address_tips = findViewById(R.id.layout_no_address_tips);
        btn_add_consignee.setOnClickListener(onClick);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        btn_right.setText("新增");
        // addressNum is read in setConsigneeList and setDeleteConsignee without a null check, so
        // the launching screen has to pass the "consignee" list.
        addressNum = (List<String>) getIntent().getSerializableExtra("consignee");
        product_id = getIntent().getStringExtra("product_id");
        // Defaults to 1 when the extra is missing; setCheckoutStock multiplies and divides by this
        // value.
        min_buy_num = getIntent().getIntExtra("min_buy_num",1);
        isSell = getIntent().getStringExtra("isSell");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so addresses changed on another screen are fetched again;
        // setDeleteConsignee makes the same call with the deleted id instead of 0.
        showLoading("加载数据中...");
        chooseListPresenter.getConsigneeList(1, 0);
    }

    @Override
    public void setConsigneeList(final ConsigneeListBean consigneeListBean, int consignee) {
        dismissLoading();
        if (consigneeListBean.getError_code() == 0) {
            // Preselection runs before setData and ticks, through setSelectItemAll, every row
            // whose id equals an entry of addressNum. Entries are parsed with Integer.valueOf, so
            // a non-numeric entry throws NumberFormatException. Example: addressNum ["12"] with
            // server ids 11, 12 ticks row 1.
            if (addressNum.size() > 0) {
                for (int i = 0; i < consigneeListBean.getConsignees().size(); i++) {
                    for (int j = 0; j < addressNum.size(); j++) {
                        if (consigneeListBean.getConsignees().get(i).getId() == Integer.valueOf(addressNum.get(j))) {
                            //勾选地址
                            jnChooseConsigneeAdapter.setSelectItemAll(i);
                            jnChooseConsigneeAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            if (consigneeListBean.getConsignees().size() > 0) {
                layout_no_address_tips.setVisibility(View.GONE);

                // Kept so confirm can map checked positions back to ids; the long-press listener
                // below reads ids from this same response.
                newConsigneeListBean = consigneeListBean;
                jnChooseConsigneeAdapter.setData(consigneeListBean.getConsignees());
                recyclerView.setAdapter(jnChooseConsigneeAdapter);

                // A tap only passes the row to setSelectItem. A long press does the same,
                // refreshes the rows, opens the delete dialog for that row's id, and returns true
                // so the press is consumed.
                jnChooseConsigneeAdapter.setRecyclerViewOnItemClickListener(new JNChooseConsigneeAdapter.RecyclerViewOnItemClickListener() {
                    @Override
                    public void onItemClickListener(View view, int postion) {
                        jnChooseConsigneeAdapter.setSelectItem(postion);
                    }

                    @Override
                    public boolean onItemLongClickListener(View view, int postion) {
                        jnChooseConsigneeAdapter.setSelectItem(postion);
                        jnChooseConsigneeAdapter.notifyDataSetChanged();
                        onItemLongClicDel(postion, consigneeListBean.getConsignees().get(postion).getId());
                        return true;
                    }

                });
            } else {
                // With an empty list, newConsigneeListBean is null, so a later confirm adds no ids
                // and posts "remove_consignees". The rows of an earlier load (before deleting the
                // last address) are cleared too.
                layout_no_address_tips.setVisibility(View.VISIBLE);
                jnChooseConsigneeAdapter.setData(consigneeListBean.getConsignees());
                newConsigneeListBean = null;
                consignees.clear();
            }
        } else {
            Tip.show(consigneeListBean.getError_desc());
        }
    }

    /**
     * Shows a dialog that cannot be cancelled; only its confirm starts the delete, passing both
     * row position and address id so setDeleteConsignee can clean up each.
     */
    public void onItemLongClicDel(final int position, final int consignee) {

        View view = View.inflate(this, R.layout.dialog_item_del_view, null);
        final MyDialog toLoginDialog = new MyDialog(this, 300, 600, view, R.style.dialog);
        toLoginDialog.setCancelable(false);
        toLoginDialog.show();

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toLoginDialog.isShowing()) {
                    toLoginDialog.dismiss();
                }
                showLoading("删除地址");
                // The result arrives in setDeleteConsignee or setDeleteConsigneeError, and each
                // closes the loading dialog opened above.
                chooseListPresenter.deleteConsignee(position, consignee);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toLoginDialog.dismiss();
            }
        });
    }

    @Override
    public void setConsigneeListError(String message) {
        dismissLoading();
        Tip.show(message);
    }

    @Override
    public void setDeleteConsignee(int position, PhpBaseBean phpBaseBean, final int consignee) {
        dismissLoading();
        if (phpBaseBean.getCode() == 0) {
            Tip.show("删除成功！");
            // Reloads the list, passing the deleted id as the second argument instead of 0.
            chooseListPresenter.getConsigneeList(1, consignee);

            if (addressNum.size() > 0) {
                // Walks backwards so remove(j) does not shift entries still to be checked, and
                // every entry equal to the deleted id is removed. map is only assigned by the
                // confirm button, so it can be null here.
                for (int j = addressNum.size() - 1; j >= 0; j--) {
                    if (consignee == Integer.valueOf(addressNum.get(j))) {
                        addressNum.remove(j);
                        if (map != null) {
                            map.remove(position);
                        }
                    }
                }
            }
        } else {
            Tip.show(phpBaseBean.getMessage());
        }
    }

    @Override
    public void setDeleteConsigneeError(String message) {
        dismissLoading();
        Tip.show(message);
    }

    @Override
    public void setCheckoutStock(final CheckoutStockBean checkoutStockBean, int plus) {
        dismissLoading();
        if (checkoutStockBean.getCode() == 0) {
            int goods_stock = checkoutStockBean.getData().getGoods_stock();
            // Units needed are one min_buy_num per ticked recipient. Example: 5 ids, min_buy_num
            // 2, stock 7 gives 10 > 7, buy_man = 7 / 2 = 3, so the first 3 ids are kept and the
            // dialog says so.
            int add_buy_num = consignees.size()*min_buy_num;
            if(add_buy_num <= goods_stock){
                EventBus.getDefault().post(new ConsigneesEvent(consignees, map, checkoutStockBean.getData().getGoods_stock(), true));
                finish();
            }else if(add_buy_num > goods_stock){
                // Integer division rounds down, so buy_man is the largest number of recipients the
                // stock can serve. For a positive min_buy_num, needing more than the stock means
                // consignees.size() exceeds buy_man, so the trimming branch runs.
                int buy_man = goods_stock/min_buy_num;
                final List<String> newIds = new ArrayList<>();
                if(consignees.size() > buy_man){
                    for(int z=0;z<buy_man;z++){
                        newIds.add(consignees.get(z));
                    }
                    String content = "库存仅剩" + goods_stock + "件，\n已为您选择了" + buy_man + "个" + "收件人";
                    View view = View.inflate(JNChooseConsigneeActivity.this, R.layout.dialog_lack_view, null);
                    // The dialog cannot be cancelled, so its confirm is the only way out; that
                    // confirm posts the trimmed ids with false instead of true.
                    final MyDialog toLoginDialog = new MyDialog(JNChooseConsigneeActivity.this, 300, 600, view, R.style.dialog);
                    toLoginDialog.setCancelable(false);
                    toLoginDialog.show();

                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                    TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

                    tv_content.setText(content);

                    tv_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (toLoginDialog.isShowing()) {
                                toLoginDialog.dismiss();
                            }
                            EventBus.getDefault().post(new ConsigneesEvent(newIds, map, checkoutStockBean.getData().getGoods_stock(), false));
                            finish();
                        }
                    });
                }
            }
        }
        else if (checkoutStockBean.getCode() == 2005) { ///用户登陆状态失效
            Tip.show(checkoutStockBean.getMsg());
            EventBus.getDefault().post(new MessageEvent("FinishLogin"));
            EventBus.getDefault().post(new RefreshLoginEvent("LOGIN_OK"));
            finish();
        } else if (checkoutStockBean.getCode() == 2004) {
            return;
        } else if (checkoutStockBean.getCode() == 2003) {

            Tip.show(checkoutStockBean.getMsg());
        } else if (checkoutStockBean.getCode() == 2002) {

            Tip.show(checkoutStockBean.getMsg());
        } else if (checkoutStockBean.getCode() == 2001) {   ///商品库存不足
            // Opens the shared stock dialog with the server's message as content; showLackStock
            // does not read the trailing 0.
            showLackStock("库存不足，请修改", checkoutStockBean.getMsg(), 0);
        } else {
            Tip.show(checkoutStockBean.getMsg());
        }
    }

    /**
     * Dialog that cannot be cancelled and only shows a title and content; its confirm closes it
     * and leaves the ticked ids as they were.
     */
    public void showLackStock(String title, String content, int code) {
        View view = View.inflate(JNChooseConsigneeActivity.this, R.layout.dialog_lack_view, null);
        final MyDialog toLoginDialog = new MyDialog(JNChooseConsigneeActivity.this, 300, 600, view, R.style.dialog);
        toLoginDialog.setCancelable(false);
        toLoginDialog.show();

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

        tv_content.setText(content);
        tv_title.setText(title);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toLoginDialog.isShowing()) {
                    toLoginDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void setCheckoutStockError(String message) {
        dismissLoading();
        Tip.show(message);
    }

    @Override
    public void setPresenter(ChooseListPresenterProtocol.Presenter presenter) {
        chooseListPresenter = presenter;
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showLoading(String loadingMsg) {
        // loadingMsg is not passed on. The dialog comes from the base class's showLoadingDialog
        // and is kept in mLoadingDialog so dismissLoading can close it.
        mLoadingDialog = showLoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        dismissDialog(mLoadingDialog);
    }

    @Override
    public Context getContextFromView() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to onBackPressed and is reported as handled, so the base class never
        // sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
