/*
 * Lets the user pick one saved address and hands it to the calling screen over EventBus. Each
 * onResume asks the presenter for the list. setConsigneeList then builds a fresh adapter over the
 * result and wires tap-to-select and long-press-to-delete. The confirm button looks up the
 * adapter's selected position in the last list, posts a ConsigneeEvent carrying that ConsigneeBean
 * and finishes, while deletes go through a confirmation dialog, the presenter and
 * setDeleteConsignee, which reloads the list.
 */
package com.alritra.shop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.alritra.shop.common.utils.ConsigneeEvent;
import com.alritra.shop.common.utils.MyDialog;
import com.alritra.shop.common.utils.Tip;
import com.alritra.shop.ui.BActivity;
import com.alritra.shop.ui.adapter.JNChooseConsigneeSupplierAdapter;

import org.greenrobot.eventbus.EventBus;

public class JNChooseConsigneeSupplierActivity extends BActivity implements ChooseListPresenterProtocol.View {

    RecyclerView recyclerView;
    Button btn_add_consignee;
    JNChooseConsigneeSupplierAdapter jnChooseConsigneeSupplierAdapter;
    ChooseListPresenterProtocol.Presenter chooseListPresenter;
    /**
     * Last successful response; confirm indexes into it with the adapter's selected position.
     */
    ConsigneeListBean newConsigneeListBean;

    public View.OnClickListener onClick = new View.OnClickListener() {
        Intent mIntent = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_add_consignee:
                    // Confirm does nothing until a list has loaded and the selected position lies
                    // inside it. Example: with 3 addresses only positions 0 to 2 pass, while a
                    // negative position or 3 and above just breaks out.
                    if (jnChooseConsigneeSupplierAdapter == null || newConsigneeListBean == null
                            || newConsigneeListBean.getConsignees() == null
                            || jnChooseConsigneeSupplierAdapter.getSelectedPos() < 0
                            || jnChooseConsigneeSupplierAdapter.getSelectedPos() >= newConsigneeListBean.getConsignees().size()) {
                        break;
                    }
                    Log.d("TAG", "" + jnChooseConsigneeSupplierAdapter.getSelectedPos());
                    ConsigneeBean consigneeBean = newConsigneeListBean.getConsignees().get(jnChooseConsigneeSupplierAdapter.getSelectedPos());
                    //调用 发送数据的方法，用以传递当前的 收件人
                    EventBus.getDefault().post(new ConsigneeEvent(consigneeBean));
                    // Closes the screen once the chosen address has been posted.
                    finish();
                    break;
                case R.id.lay_back:
                    break;
                case R.id.btn_right:
                    mIntent = new Intent();
                    mIntent.setClass(activity, JNAddChooseConsigneeActivity.class);
                    // onResume fetches the list again on return, so an address added there shows
                    // up.
                    startActivity(mIntent);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jnchoose_consignee_supplier);
        setPresenter(new ChooseListPresenter(this));
        initView();
    }

    public void initView() {
        tv_title.setText("地址列表");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(onClick);
        btn_add_consignee = (Button) findViewById(R.id.btn_add_consignee);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        btn_add_consignee.setOnClickListener(onClick);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        btn_right.setText("新增");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again after returning from the add screen.
        chooseListPresenter.getConsigneeList(1, 0);


    }

    @Override
    public void setConsigneeList(final ConsigneeListBean consigneeListBean, int consignee) {
        dismissLoading();
        if (consigneeListBean.getError_code() == 0) {


            newConsigneeListBean = consigneeListBean;
            // A new adapter is built on each successful load, including the reload after a delete,
            // so the selection held by the previous adapter goes with it.
            jnChooseConsigneeSupplierAdapter = new JNChooseConsigneeSupplierAdapter(activity, consigneeListBean.getConsignees());
            recyclerView.setAdapter(jnChooseConsigneeSupplierAdapter);

            jnChooseConsigneeSupplierAdapter.setRecyclerViewOnItemClickListener(new JNChooseConsigneeSupplierAdapter.RecyclerViewOnItemClickListener() {
                @Override
                public void onItemClickListener(View view, int postion) {
                    jnChooseConsigneeSupplierAdapter.setSelectItem(postion);
                }

                @Override
                public boolean onItemLongClickListener(View view, int postion) {

                    // A long press selects the row first, then opens the delete dialog with that
                    // row's address id; returning true consumes the press.
                    jnChooseConsigneeSupplierAdapter.setSelectItem(postion);
                    jnChooseConsigneeSupplierAdapter.notifyDataSetChanged();

                    onItemLongClicDel(postion, consigneeListBean.getConsignees().get(postion).getId());
                    return true;
                }

            });
        } else {
            Tip.show("" + consigneeListBean.getError_desc());
        }
    }

    /**
     * Dialog that cannot be cancelled. Only its confirm calls the presenter, and the answer
     * arrives in setDeleteConsignee or setDeleteConsigneeError.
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
    public void setDeleteConsignee(int position, PhpBaseBean phpBaseBean, int consignee) {
        dismissLoading();
        if (phpBaseBean.getCode() == 0) {
            Tip.show("删除成功");
            // Nothing else needs cleaning up after a delete, because the reload builds a new
            // adapter over the fresh list.
            chooseListPresenter.getConsigneeList(1, 0);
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
    public void setCheckoutStock(CheckoutStockBean checkoutStockBean, int plus) {

    }

    @Override
    public void setCheckoutStockError(String message) {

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
        // loadingMsg is not passed on. The base class supplies the dialog, and mLoadingDialog
        // keeps it for dismissLoading.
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

}
