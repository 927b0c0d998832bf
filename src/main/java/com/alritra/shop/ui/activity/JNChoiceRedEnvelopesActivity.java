/*
 * Shows the user's red envelopes for an order and lets them pick which ones to apply. The order
 * amount, goods id, sell price, preselected bonus ids, supplier and count come from the launching
 * Intent, and the presenter is asked for the list. Each presenter reply rebuilds the list with
 * usable items first and unusable items after. Tapping an item gathers the selected ids and asks
 * the presenter again, and the scroll position saved by the scroll listener is restored after each
 * rebuild. The confirm button posts the selected ids through EventBus and closes the screen.
 */
package com.alritra.shop.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.alritra.shop.R;
import com.alritra.shop.common.api.bean.QueryUserBonusBean;
import com.alritra.shop.common.api.bean.QueryUserBonusBeanItem;
import com.alritra.shop.common.presenter.redenvelopes.RedEnvelopesPresenter;
import com.alritra.shop.common.presenter.redenvelopes.RedEnvelopesPresenterProtocol;
import com.alritra.shop.common.utils.RedEnvEvent;
import com.alritra.shop.common.utils.Tip;
import com.alritra.shop.ui.BActivity;
import com.alritra.shop.ui.adapter.JNChoiceRedEnvelopesNewAdapter;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;

/**
 * Description：选择红包列表
 */
public class JNChoiceRedEnvelopesActivity extends BActivity implements RedEnvelopesPresenterProtocol.View {

    public static final String TAG = "JNChoiceRedEnvelopesActivity";

    RecyclerView recyclerView;

    JNChoiceRedEnvelopesNewAdapter jnChoiceRedEnvelopesNewAdapter;
    QueryUserBonusBean mBonusBean;


    public BigDecimal total_amount;
    public int supplier_id;
    public int is_own;

    Button btn_add_consignee;
    View layout_choice_red_envelopes_null;

    RedEnvelopesPresenterProtocol.Presenter redEnvelopesPresenter;
    public int  product_count; //该list中对应的某一商品的数量

    /**
     * Maps adapter positions to selected flags. It is replaced by the adapter's map each time ids
     * are collected. Keys count the header view, so the data index is always the key minus one.
     */
    private Map<Integer, Boolean> map = new HashMap<>();

    /**
     * True when the last successful reply had at least one usable bonus. It is sent along with the
     * chosen ids in the RedEnvEvent.
     */
    public boolean isUsable = false;

    public boolean isChoiceBonus = false;

    String product_id = "";

    //判断点击事件触发网络请求是否再继续
    boolean nextStep = true;
    String nextStepString = "";

    String isSell = "0";

    String price = "0";

    public List<Integer> bonus_ids = new ArrayList<Integer>();

    QueryUserBonusBean.Data mBonusBeanCache;


    /**
     * Position of the last tapped item, passed to the presenter as mPosition. The first load
     * passes -1 instead.
     */
    int scrollToPosition = -1;
    
    /**
     * Pixel offset of the top visible child and its adapter position, saved on scroll state
     * changes and reapplied after each rebuild. Both start at 0, so the first load shows the top
     * of the list.
     */
    private int lastOffset = 0;
    private int lastPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jnchoice_red_envelopes);
        setPresenter(new RedEnvelopesPresenter(this));
        initView();
    }


    public void initView(){
        tv_title.setText("选择红包");
        recyclerView = findViewById(R.id.recyclerView);
        btn_add_consignee = findViewById(R.id.btn_add_consignee);
        layout_choice_red_envelopes_null = findViewById(R.id.layout_choice_red_envelopes_null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        String goodsAmt = getIntent().getStringExtra("goods_amt");
        // A missing, empty or literal "null" amount becomes zero; "12.50" becomes 12.50.
        if (!TextUtils.isEmpty(goodsAmt) && !goodsAmt.equals("null")){
            total_amount = new BigDecimal(goodsAmt);
        } else {
            total_amount = new BigDecimal(0);
        }
        isChoiceBonus = getIntent().getBooleanExtra("isChoiceBonus",false);
        product_id = getIntent().getStringExtra("goods_id");
        isSell= getIntent().getStringExtra("isSell");
        // May be null when the extra is absent; it is forwarded to the presenter unchanged.
        bonus_ids = getIntent().getIntegerArrayListExtra("bonus_ids");
        supplier_id = getIntent().getIntExtra("supplier_id",0);
        is_own = getIntent().getIntExtra("is_own", 0);
        // A negative sell value is sent as price "0": "-5" gives "0", while "30" stays "30".
        price = isSell.startsWith("-")?"0":isSell;
        product_count = getIntent().getIntExtra("product_count", 0);

        showLoading("加载红包列表");
        // The first request uses the preselected ids and the caller's isChoiceBonus flag, with
        // position -1.
        redEnvelopesPresenter.getQueryUserBonus(total_amount, supplier_id, is_own,product_count, bonus_ids,product_id,isChoiceBonus,-1,price);

        // The adapter starts empty and gets a header, so data item i shows at adapter position i +
        // 1.
        jnChoiceRedEnvelopesNewAdapter = new JNChoiceRedEnvelopesNewAdapter(null);
        View HeaderView  = LayoutInflater.from(activity).inflate(R.layout.layout_headerview, null);
        jnChoiceRedEnvelopesNewAdapter.addHeaderView(HeaderView);
        btn_add_consignee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> idsList = new ArrayList<Integer>();
                map = jnChoiceRedEnvelopesNewAdapter.getMap();
                Log.d("nimei", "getMap:" + map.toString());
                if (map.size() != 0) {
                    // Sorting the keys in a TreeSet returns the ids in list order. For example,
                    // {3:true, 1:false} adds only the bonus at data index 2.
                    for (int i : new TreeSet<>(map.keySet())) {
                        if (map.get(i)) {
                            QueryUserBonusBeanItem itemModel = (QueryUserBonusBeanItem) jnChoiceRedEnvelopesNewAdapter.getData().get(i - 1);
                            final int bonus_id = itemModel.getBonus_id();
                            idsList.add(bonus_id);
                        }
                    }
                } else {
                    idsList = new ArrayList<Integer>();
                }

                // The selection is sent with isUsable before the activity finishes; an empty list
                // means nothing was chosen.
                EventBus.getDefault().post(new RedEnvEvent(idsList,isUsable));
                finish();
            }
        });
    }

    @Override
    public void setPresenter(RedEnvelopesPresenterProtocol.Presenter presenter) {
        redEnvelopesPresenter = presenter;
    }

    @Override
    public void showLoading(String loadingMsg) {
        mLoadingDialog = showLoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        dismissDialog(mLoadingDialog);
    }

    @Override
    public void showToast(String msg) {
    }

    @Override
    public Context getContextFromView() {
        return this;
    }

    @Override
    public void setQueryUserBonus(String queryUserBonusBean, int mPosition) {
        dismissLoading();
        Logger.t(TAG).d("setQueryUserBonus："+queryUserBonusBean);
        Gson gson = new Gson();
        mBonusBean = gson.fromJson(queryUserBonusBean, QueryUserBonusBean.class);


        if (mBonusBean.getCode() == 0) {
            mBonusBeanCache = mBonusBean.getData();
            nextStep = true;

            // The empty-state layout is visible only when both the usable and unusable lists are
            // empty.
            if (mBonusBean.getData().getUnusable().size() == 0 && mBonusBean.getData().getUsable().size() == 0) {
                layout_choice_red_envelopes_null.setVisibility(View.VISIBLE);
            } else {
                layout_choice_red_envelopes_null.setVisibility(View.GONE);
            }

            List<QueryUserBonusBeanItem> finalUserBonusBean = new ArrayList<>();
            List<QueryUserBonusBeanItem> finalUserBonusBeanUsable = new ArrayList<>();
            List<QueryUserBonusBeanItem> finalUserBonusBeanUnUsable = new ArrayList<>();

            if (mBonusBean.getData().getUsable().size()>0 ){
                isUsable = true;
            } else {
                isUsable = false;
            }
            //可用红包列表加入集合中，并定义isUsable 为0代表为可用
            for (QueryUserBonusBeanItem itemUsable : mBonusBean.getData().getUsable()) {
                itemUsable.setIs_Usable(0);
                finalUserBonusBeanUsable.add(itemUsable);
            }
            // Unusable items get is_Usable 1. The unusable-tips flag is true only on the first
            // one.
            for (int i = 0; i < mBonusBean.getData().getUnusable().size(); i++) {
                QueryUserBonusBeanItem itemUnUsable;
                if (i == 0) {
                    itemUnUsable = mBonusBean.getData().getUnusable().get(i);
                    itemUnUsable.setIs_Usable(1);
                    itemUnUsable.setUnusableTips(true);
                } else {
                    itemUnUsable = mBonusBean.getData().getUnusable().get(i);
                    itemUnUsable.setIs_Usable(1);
                    itemUnUsable.setUnusableTips(false);
                }
                finalUserBonusBeanUnUsable.add(itemUnUsable);
            }
            //先加可用列表，再加不可用列表
            finalUserBonusBean.addAll(finalUserBonusBeanUsable);
            finalUserBonusBean.addAll(finalUserBonusBeanUnUsable);
            jnChoiceRedEnvelopesNewAdapter.setNewData(finalUserBonusBean);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(jnChoiceRedEnvelopesNewAdapter);
            recyclerView.getItemAnimator().setChangeDuration(0);
            // Full refresh unless the RecyclerView is mid-scroll and also computing layout.
            if (recyclerView.getScrollState() == 0 || !recyclerView.isComputingLayout()) {
                jnChoiceRedEnvelopesNewAdapter.notifyDataSetChanged();
            }
            // Restores the previously saved top item and offset, so the list does not jump back to
            // the top after each reply.
            scrollToPosition();

            // Saves the top position and offset whenever the scroll state changes.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (recyclerView.getLayoutManager() != null) {
                        getPositionAndOffset();
                    }
                }
            });

            jnChoiceRedEnvelopesNewAdapter.setRecyclerViewOnItemClickListener(new JNChoiceRedEnvelopesNewAdapter.RecyclerViewOnItemClickListener() {
                @Override
                public void onItemClickListener(View view, int position) {

                    // Updates the adapter's selection map for the tapped position before the ids
                    // are gathered from it.
                    jnChoiceRedEnvelopesNewAdapter.setSelectItem(position);

                    scrollToPosition = position;
                    List<Integer> idsList = new ArrayList<Integer>();
                    map = jnChoiceRedEnvelopesNewAdapter.getMap();
                    Log.d("JNChoiceRedEnvelopesActivity", "getMap:" + map.toString());
                    if (map.size() != 0) {
                        for (int i : new TreeSet<>(map.keySet())) {
                            if (map.get(i)) {
                                QueryUserBonusBeanItem itemModel = (QueryUserBonusBeanItem) jnChoiceRedEnvelopesNewAdapter.getData().get(i - 1);
                                final int bonus_id = itemModel.getBonus_id();
                                idsList.add(bonus_id);
                            }
                        }
                    } else {
                        idsList = new ArrayList<Integer>();
                    }

                    Log.d("JNChoiceRedEnvelopesActivity", "idsList:" + idsList.toString());
                    
                    // Asks again with the current selection and isChoiceBonus true. The tapped
                    // position goes back in the reply, so a 3101 rejection can undo that
                    // selection.
                    redEnvelopesPresenter.getQueryUserBonus(total_amount,supplier_id,is_own,product_count, idsList,product_id,true,scrollToPosition,price);
                }
            });


            //默认选中状态
            for (int i = 0;i<finalUserBonusBean.size();i++){
                if (finalUserBonusBean.get(i).is_selected){
                    jnChoiceRedEnvelopesNewAdapter.setSelectItemAll(i+1);
                }
            }

        } else if (mBonusBean.getCode() == 3101){
            Tip.show(""+mBonusBean.getMsg());
            jnChoiceRedEnvelopesNewAdapter.setSelectItemNoSelect(mPosition);
        } else {
            Tip.show(""+mBonusBean.getMsg());
        }
    }

    private void scrollToPosition() {
        if (recyclerView.getLayoutManager() != null && lastPosition >= 0) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
            layoutManager.scrollToPositionWithOffset(lastPosition, lastOffset);
        }
    }

    //当滑动列表状态时，获取红包列表第一个可见的item，以及偏移position
    private void getPositionAndOffset() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //获取可视的第一个view
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            //获取与该view的顶部的偏移量
            lastOffset = topView.getTop();
            //得到该View的数组位置
            lastPosition = layoutManager.getPosition(topView);
        }
    }


    @Override
    public void setQueryUserBonusError(String message) {

        Logger.t(TAG).d("setQueryUserBonusError："+message);
        dismissLoading();
        Tip.show(message);
    }

}
