/*
 * Runs an order-on-behalf checkout screen for one product: the user gathers receivers with a
 * quantity each, may apply points and red envelopes, and then pays. Nearly every change (quantity,
 * receiver list, points switch, envelope choice, edit return) builds a JSON body from
 * receiverArray and the shared fields and calls orderPresenter.getOrederPreOnBehalf.
 * setOrederPreOnBehalf then rebuilds receivers, addressNum, the totals and the row adapter from
 * the reply and caches it in orederPreOnBehalfCanche. Paying sends those receivers and the sender
 * address to getOrederOnBehalf, and setOrederOnBehalf hands the order numbers to the first SDK web
 * view. EventBus is registered in onCreate and unregistered in onDestroy.
 */
package com.alritra.shop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import chihane.jdaddressselector.AddressSelector;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alritra.shop.JNAddressProvider;
import com.alritra.shop.R;
import com.alritra.shop.common.api.bean.AddChooseBean;
import com.alritra.shop.common.api.bean.ConsigneeBean;
import com.alritra.shop.common.api.bean.ConsigneeListBean;
import com.alritra.shop.common.api.bean.IdentifyAddressBean;
import com.alritra.shop.common.api.bean.InstructionBean;
import com.alritra.shop.common.api.bean.OrderConsigneeBean;
import com.alritra.shop.common.api.bean.OrederOnBehalfBean;
import com.alritra.shop.common.api.bean.OrederPreOnBehalfBean;
import com.alritra.shop.common.api.bean.PhpBaseBean;
import com.alritra.shop.common.api.bean.PointsChechoutBean;
import com.alritra.shop.common.api.bean.ProductBean;
import com.alritra.shop.common.api.bean.ProductIdBean;
import com.alritra.shop.common.api.bean.RceiverBean;
import com.alritra.shop.common.api.bean.SupplierAddressBean;
import com.alritra.shop.common.api.bean.UserTermsBean;
import com.alritra.shop.common.presenter.order.OrderPresenter;
import com.alritra.shop.common.presenter.order.OrderPresenterProtocol;
import com.alritra.shop.common.utils.ConsigneeEvent;
import com.alritra.shop.common.utils.ConsigneesEvent;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.MessageEvent;
import com.alritra.shop.common.utils.MyDialog;
import com.alritra.shop.common.utils.PreferencesUtils;
import com.alritra.shop.common.utils.RedEnvEvent;
import com.alritra.shop.common.utils.RefreshLoginEvent;
import com.alritra.shop.common.utils.Tip;
import com.alritra.shop.ui.BActivity;
import com.alritra.shop.ui.adapter.TakeOrderAdapter;
import com.alritra.shop.ui.widget.ButtomDialogView;
import com.alritra.shop.ui.widget.ClearEditText;
import com.alritra.shop.ui.widget.wheelview.WheelView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * The presenter answers each request through the set...() callbacks of OrderPresenterProtocol.View
 * below, and those callbacks change views, which Android permits only on the main thread. The
 * class also receives the region picked in the AddressSelector through onAddressSelected, and
 * listens on EventBus for receiver lists, envelope choices, sender addresses and plain message
 * strings.
 */
public class JNTakeOrderActivity extends BActivity implements OrderPresenterProtocol.View, OnAddressSelectedListener {

    /**
     * Form for adding a consignee by hand, plus the free-text box whose contents are sent for
     * address recognition. initView caps the name at 25 characters, the phone at 11 and the detail
     * at 150.
     */
    ClearEditText edt_user_phone, edt_username, edt_user_detailed_address, edt_address_quickly;


    TextView tv_sum_amt, tv_total_amt, tv_receiving_area, tv_commodity_price, tv_goods_name, tv_sku_title, tv_name, tv_mobile, tv_address, tv_no_supplier_address, tv_choose_red_envelope;
    Button btn_submit_address, btn_pay;
    Button btn_submit;

    RelativeLayout rel_shipping_information, rel_choice_red_envelopes, rel_fresh_bean_use, rel_fresh_bean;

    View inclue_layout_shipping_info,
            layout_shipping_first_adrress,
            layout_shipping_noadrress;
    ImageView img_commodity;

    RecyclerView orderRecylerView;
    TakeOrderAdapter takeOrderAdapter;

    ButtomDialogView mShippingInformationDialog,
            mFreshBeanDialog,
            mDiscountDialog,
            mFreshBeanUseTipsViewDialog,
            bgSetDialog;

    //地址选择器
    public AddressSelector selector;
    LinearLayout lay_close, lay_fresh_bean_use_tips, lay_fresh_bean_use, lay_discount, lay_red_envelopes, lay_red_chevron_list;
    String provinceName = "",
            cityName = "",
            districtName = "",
            streetName = "";
    LayoutInflater inflater;
    /**
     * Ids of the region levels picked in the selector, stored as strings. onAddressSelected fills
     * them and setConsignee clears them once an address has been saved. The value actually sent
     * with a new consignee is region, not these.
     */
    String _province = "";
    String _city = "";
    String _district = "";
    String _street = "";
    String address = "";
    /**
     * Sender address, sent as sender_info when paying. setSupplierAddress and the sticky
     * ConsigneeEvent handler both write these fields, so whichever of the two runs last decides
     * what is sent.
     */
    String supplierAddress = "",
            supplierCity = "",
            supplierContactMobile = "",
            supplierContactName = "",
            supplierDistrict = "",
            supplierProvince = "",
            supplierStreet = "";
    String name = "";
    String phone = "";
    /**
     * Lowest region id of the receiving area: the street id when there is one, else the county or
     * district id. Set by onAddressSelected or setIdentifyAddress and passed to addConsignee.
     */
    BigInteger region;
    /**
     * Id returned by the latest successful pre-checkout reply. The pay request echoes it, so a pay
     * tap goes out with the id of whichever reply arrived last.
     */
    String checkout_id = "";
    String product_id = "";
    String goods_image = "";
    /**
     * Price text shown for the product. The values "-3" and "-1" are not shown as a price but as
     * "¥???" followed by startTime.
     */
    String isSell = "";
    String goods_name = "";
    String sku_title = "";
    /**
     * min_buy_num is the quantity given to each newly added receiver and is sent as
     * min_sell_count; it stays 1 unless the intent or the product data supply a value. selectIndex
     * holds the address_id of the last row whose amount changed and is handed to each new adapter.
     */
    int supplier_id = 0,
            min_buy_num = 1,
            is_own = 0,
            selectIndex = -1;

    /**
     * Goods amount from the latest successful reply, passed as a string to the envelope chooser.
     */
    public BigDecimal goods_amt = new BigDecimal(0);
    public int bonus_id;
    public BigDecimal type_money;
    /**
     * True while the points switch is on. While it is true, pre-checkout requests carry
     * selected_points and the pay request carries points. It also decides whether the discount
     * dialog shows a points deduction.
     */
    public boolean isFreshBeandisable = false;
    /**
     * receiverArray is the receiver_requests array of the most recent pre-checkout request, each
     * entry holding address_id, product_count and is_new. Most request builders read it back
     * through Gson to resend the same receivers. receiverArrayCache keeps the array that was
     * current when the last successful reply arrived, and the 2001, 2007 and 2009 reply branches
     * put it back.
     */
    JSONArray receiverArray = new JSONArray(),
            receiverArrayCache = new JSONArray();
    /**
     * JSON text of the last pre-checkout request body, overwritten by each request builder.
     */
    String payAgain = "";
    /**
     * Total product count from the latest successful reply; shown in the summary line and sent to
     * the envelope chooser.
     */
    int mCount = 0;
    ;
    /**
     * Scratch object shared by the loops that build receiver entries. Each iteration assigns a
     * fresh object before filling it, so no entry is shared between two array slots.
     */
    JSONObject jsonObject = null;
    public boolean isUsable = false;
    Switch fresh_bean_switch;
    TextView tv_usable_points, tv_deductible_amount, tv_deductible_left, tv_deductible_right, tv_fresh_bean_tips;
    /**
     * Points to deduct, sent as selected_points while the switch is on. Replies overwrite it with
     * the server's choice, and the wheel in openFreshBeanDialog overwrites it as soon as an item
     * is scrolled to.
     */
    Integer selected_points = 0;
    /**
     * Money those points deduct, taken from the reply; openDiscountDialog formats it for display.
     */
    BigDecimal Deductible_amount = new BigDecimal(0);
    ImageView img_down_arrow, img_address_quickly;
    /**
     * Set by setSupplierAddress: true only when the supplier returned an address, and only then
     * does tapping the shipping row open the shipping dialog.
     */
    boolean shippingInformation = false;
    public boolean isShowFreshBeanView = true;
    /**
     * Points instruction text from setPointsInstruction. While it is empty, both tips taps do
     * nothing.
     */
    String mInstruction = "";
    /**
     * While non-empty, a pay tap shows this message and stops. Pay replies with codes 2001 to 2004
     * set it, and setPayButtonClike clears it, but only when addressNum is non-empty.
     */
    String msgErrorTips = "";
    /**
     * Selectable point amounts from the latest reply that offered any. openFreshBeanDialog reads
     * it, and a wheel index maps directly to an index of this list.
     */
    List<OrederPreOnBehalfBean.Points> points;
    /**
     * Sale start time read in onCreate from the stored order_time JSON; shown next to the "¥???"
     * price.
     */
    String startTime = "";
    public FrameLayout frameLayout;
    /**
     * Address ids of the receivers in display order. It must stay index-aligned with receivers,
     * because onClickAmount, onClickDecreaseAmount and onItemLongClicDel read addressNum.get(i)
     * and receivers.get(i) together. An empty list blocks paying.
     */
    List<String> addressNum = new ArrayList<>();
    /**
     * Consignees added on this screen; setConsigneeOne swaps in a refreshed bean with the same id.
     */
    List<ConsigneeBean> mConsigneeBeanList = new ArrayList<>();
    /**
     * Receiver rows of the latest successful reply, or of the cached reply after codes 2001, 2007
     * and 2009. Their product_count values fill in the unchanged rows when one amount changes.
     */
    List<OrederPreOnBehalfBean.Receivers> receivers = new ArrayList<>();
    /**
     * Last successful pre-checkout reply, null until the first one. The points switch refuses to
     * turn on while it is null, and the discount dialog, the switch handler and the consignee
     * reset all read it.
     */
    OrederPreOnBehalfBean orederPreOnBehalfCanche;
    /**
     * Envelope ids. Each successful reply that carries a bonus list replaces them with the reply's
     * ids, and a RedEnvEvent replaces them with the user's choice.
     */
    public List<Integer> bonus_ids = new ArrayList<>();
    boolean isEdit = false;
    /**
     * Becomes true after the first RedEnvEvent. Only from then on does the envelope chooser
     * receive the current bonus_ids as already chosen.
     */
    boolean isChoiceBonus = false;
    PointsChechoutBean pointsChechoutBean;
    /**
     * bonus_usage_status of the latest successful reply, -1 before any. A value of 3 lets the
     * discount dialog open even with points off.
     */
    int mBonusStatus = -1;
    public static final String TAG = "JNTakeOrderActivity";

    OrderPresenterProtocol.Presenter orderPresenter;

    /**
     * Single listener shared by every tappable view bound in initView; it dispatches on the view
     * id.
     */
    public View.OnClickListener onClick = new View.OnClickListener() {
        // Reused for the consignee chooser intent; a new Intent is assigned on each tap.
        Intent mIntent = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Paying is refused while an error message from a previous pay reply is pending or
                // no receiver is listed. Example: after a 2002 reply msgErrorTips holds its
                // message, so the next tap only shows that message again.
                case R.id.btn_pay: {
                    Logger.t(TAG).d(addressNum.toString());
                    if (!TextUtils.isEmpty(msgErrorTips)) {
                        Tip.show(msgErrorTips);
                        return;
                    }
                    if (addressNum.size() == 0) {
                        Tip.show(R.string.add_user_address);
                        return;
                    }
                    // Fetched up front; element 0 receives the analytics call after the order
                    // request has been sent.
                    ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                    JSONArray jsonAmount = new JSONArray();
                    // Receiver entries come from receivers, the rows of the last reply, and carry
                    // only address_id and product_count, unlike the pre-checkout bodies, which add
                    // is_new.
                    for (int i = 0; i < receivers.size(); i++) {
                        jsonObject = new JSONObject();
                        try {
                            jsonObject.put("address_id", receivers.get(i).getAddress_id());
                            jsonObject.put("product_count", receivers.get(i).getProduct_count());
                            jsonAmount.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject root = new JSONObject();
                    JSONObject sender_info = new JSONObject();
                    try {
                        sender_info.put("address", supplierAddress);
                        sender_info.put("city", supplierCity);
                        sender_info.put("contact_mobile", supplierContactMobile);
                        sender_info.put("contact_name", supplierContactName);
                        sender_info.put("district", supplierDistrict);
                        sender_info.put("province", supplierProvince);
                        sender_info.put("street", supplierStreet);
                        // The same device fields that every request in this class sends; g_uuid
                        // and g_devicetype are the literal "android".
                        root.put("always_send_city", DevicesUtil.getAlwaysSendCity(activity));
                        root.put("g_uuid", "android");
                        root.put("g_devicetype", "android");
                        root.put("g_version", DevicesUtil.getVerName(activity));
                        root.put("receiver_requests", jsonAmount);
                        root.put("sender_info", sender_info);
                        root.put("goods_id", product_id);
                        root.put("checkout_id", checkout_id);
                        // bonus_ids goes out only when non-empty, and the points count only while
                        // the switch is on, under the key "points" rather than the
                        // "selected_points" used by pre-checkout.
                        if (bonus_ids.size() > 0) {
                            root.put("bonus_ids", new JSONArray(bonus_ids));
                        }
                        if (isFreshBeandisable) {
                            root.put("points", selected_points);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent as a JSON body with a UTF-8 content type, like every other request
                    // built in this class.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root.toString());
                    Log.d(TAG, "去支付：" + root.toString());
                    showLoading("代客下单去结算页请求");
                    // The call returns at once; setOrederOnBehalf receives the reply and dismisses
                    // the loading dialog shown just above.
                    orderPresenter.getOrederOnBehalf(requestBody);
                    // Builds {"eventId":"wechatbusiness_pay_btn","sendData":{"product_id":...}}
                    // and passes it to the page's normalAnalytics function. This runs on every tap
                    // that got this far, whether or not the order later succeeds.
                    JSONObject forwardMap = new JSONObject();
                    JSONObject forwardData = new JSONObject();
                    try {
                        forwardMap.put("product_id", product_id);
                        forwardData.put("eventId", "wechatbusiness_pay_btn");
                        forwardData.put("sendData", forwardMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    weblist.get(0).evalJS("javascript:normalAnalytics(" + forwardData + ")");
                    break;
                }
                // Checks run in order and stop at the first failure: non-empty name, name of at
                // most 25 characters, phone accepted by DevicesUtil.isMobile, non-empty receiving
                // area text, non-empty detail of at most 150 characters. Example: a 26-character
                // name stops at the second check.
                case R.id.btn_submit: {
                    name = edt_username.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        Tip.show(R.string.username_not_null);
                        return;
                    }
                    if (name.length() > 25) {
                        Tip.show("联系人姓名最多25个字！");
                        return;
                    }
                    phone = edt_user_phone.getText().toString().trim();
                    if (!DevicesUtil.isMobile(phone)) {
                        Tip.show(R.string.phone_err_tips);
                        return;
                    }
                    if (phone == null && phone.equals("")) {
                        Tip.show(R.string.phone_not_null);
                        return;
                    }
                    // Only the visible area text is checked here; the region id actually sent
                    // comes from region, which was set when that text was filled.
                    String addressDel = tv_receiving_area.getText().toString().trim();
                    if (TextUtils.isEmpty(addressDel)) {
                        Tip.show("收货地区不能为空！");
                        return;
                    }
                    String address = edt_user_detailed_address.getText().toString();
                    if (TextUtils.isEmpty(address)) {
                        Tip.show(R.string.address_not_null);
                        return;
                    }
                    if (address.length() > 150) {
                        Tip.show("详细地址最多150个字！");
                        return;
                    }
                    // region is whatever onAddressSelected or setIdentifyAddress last stored. The
                    // reply arrives in setConsignee, which adds the new consignee and requests a
                    // new pre-checkout.
                    orderPresenter.addConsignee(name, phone, region, address, 0, 1);
                    showLoading("添加微商收货地址");
                    break;
                }
                // Sends the pasted text for recognition; setIdentifyAddress fills name, phone,
                // area, detail and region from the result. The text watcher makes this button
                // unclickable while the box is empty.
                case R.id.btn_submit_address: {
                    String address = edt_address_quickly.getText().toString();
                    showLoading("地址识别");
                    orderPresenter.getIdentifyAddress(address);
                    break;
                }
                // && binds tighter than ||, so this reads (!isFreshBeandisable && mBonusStatus !=
                // 3) || isFinishing(). The dialog opens when the screen is not finishing and
                // either points are on or the last reply had bonus_usage_status 3. Example: points
                // off with status 2 is skipped; points off with status 3 opens it.
                case R.id.lay_discount:
                    if (!isFreshBeandisable && mBonusStatus != 3 || isFinishing()) {
                        break;
                    }
                    openDiscountDialog();
                    break;
                // The wheel of point amounts is offered only while the switch is on.
                case R.id.lay_fresh_bean_use:
                    if (!isFinishing() && isFreshBeandisable) {
                        openFreshBeanDialog();
                    }
                    break;
                // Title, HTML content and confirm text come from setDoc; the instruction text from
                // setPointsInstruction must be present for the tap to do anything.
                case R.id.lay_fresh_bean_use_tips:
                    if (!isFinishing() && !TextUtils.isEmpty(mInstruction)) {
                        openFreshBeanUseTipsDialog(mInstructionTitle, mInstruction, content, mInstructionConfirm);
                    }
                    break;
                // Passes the current receiver ids so the chooser can show them, along with
                // product, minimum quantity and price. It is started with startActivity, so
                // onActivityResult does not see its outcome.
                case R.id.layout_shipping_noadrress: {
                    mIntent = new Intent();
                    mIntent.setClass(activity, JNChooseConsigneeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consignee", (Serializable) addressNum);
                    mIntent.putExtra("product_id", product_id);
                    mIntent.putExtra("min_buy_num", min_buy_num);
                    mIntent.putExtra("isSell", isSell);
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                    break;
                }
                // The current ids go along as preselected only after the user has picked envelopes
                // once; before that an empty list is sent even if replies supplied ids. Amount,
                // count, supplier and ownership let the chooser judge which envelopes apply. It is
                // started with startActivity, so nothing comes back through onActivityResult.
                case R.id.rel_choice_red_envelopes: {
                    Intent intent = new Intent();
                    if (bonus_ids.size() > 0 && isChoiceBonus) {
                        intent.putIntegerArrayListExtra("bonus_ids", new ArrayList<>(bonus_ids));
                    } else {
                        intent.putIntegerArrayListExtra("bonus_ids", new ArrayList<Integer>());
                    }
                    intent.putExtra("goods_amt", "" + goods_amt);
                    intent.putExtra("product_count", mCount);
                    intent.putExtra("supplier_id", supplier_id);
                    intent.putExtra("is_own", is_own);
                    intent.putExtra("goods_id", product_id);
                    intent.putExtra("isSell", isSell);
                    intent.putExtra("isChoiceBonus", isChoiceBonus);
                    intent.setClass(JNTakeOrderActivity.this, JNChoiceRedEnvelopesActivity.class);
                    startActivity(intent);
                    break;
                }
                // Opens only when the supplier has an address. post defers the dialog to the
                // view's message queue, and isFinishing is tested when it runs rather than at tap
                // time.
                case R.id.rel_shipping_information:
                    if (shippingInformation) {
                        rel_shipping_information.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    openShippingInformationDialog();
                                }
                            }
                        });
                    }
                    break;
                // Opens the region selector dialog; the chosen levels come back through
                // onAddressSelected.
                case R.id.tv_receiving_area:
                    if (!isFinishing()) {
                        openDialog();
                    }
                    break;
                case R.id.tv_usable_points:
                    if (!isFinishing() && !TextUtils.isEmpty(mInstruction)) {
                        openFreshBeanUseTipsDialog(mInstructionTitle, mInstruction, content, mInstructionConfirm);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * setPresenter must run before initView, because initView calls orderPresenter directly.
     * EventBus registration comes after initView so handlers find the views bound, and the sticky
     * ConsigneeEvent is delivered during register.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jntake_order);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setPresenter(new OrderPresenter(this));
        initView();


        // Both settings are read from SPUtils first, falling back to PreferencesUtils. An empty
        // user type becomes "2".
        String userType = SPUtils.getInstance().getString("user_type", PreferencesUtils.getString(this, "user_type", ""));
        String orderJson = SPUtils.getInstance().getString("order_time", PreferencesUtils.getString(this, "order_time", ""));
        if (TextUtils.isEmpty(userType)) {
            userType = "2";
        }
        // order_time maps each user type to a JSON string whose "start" field is read. Example:
        // {"2":"{\"start\":\"S\"}"} with type "2" yields startTime "S". A missing key or bad JSON
        // throws JSONException, which is printed and leaves startTime as "".
        try {
            JSONObject jsonObject = new JSONObject(orderJson);
            String start = jsonObject.getString(userType);
            JSONObject jsonObject1 = new JSONObject(start);
            startTime = jsonObject1.getString("start");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Subscriber methods get events only while registered; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The selector is built once and reused; openDialog attaches its view to a new dialog on
        // each opening.
        selector = new AddressSelector(this);
        selector.setAddressProvider(new JNAddressProvider());
        selector.setOnAddressSelectedListener(this);
    }

    /**
     * Binds every view, caps the form lengths, wires the shared click listener, the points switch
     * and the recognition text watcher, then loads product details either from the intent extras
     * or from the server, and finally asks for the points checkout state and the points
     * instruction.
     */
    public void initView() {
        tv_title.setText("代客下单");
        tv_sum_amt = (TextView) findViewById(R.id.tv_sum_amt);
        tv_total_amt = (TextView) findViewById(R.id.tv_total_amt);
        // Placeholder totals until the first pre-checkout reply replaces them.
        tv_total_amt.setText(Html.fromHtml("合计 <font color=#F5A623>¥0.00"));
        tv_sum_amt.setText("共0个收货人 0件商品");
        tv_receiving_area = (TextView) findViewById(R.id.tv_receiving_area);
        edt_username = (ClearEditText) findViewById(R.id.edt_username);
        edt_username.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        edt_user_phone = (ClearEditText) findViewById(R.id.edt_user_phone);
        edt_user_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        edt_address_quickly = (ClearEditText) findViewById(R.id.edt_address_quickly);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        edt_user_detailed_address = (ClearEditText) findViewById(R.id.edt_user_detailed_address);
        edt_user_detailed_address.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});

        rel_shipping_information = (RelativeLayout) findViewById(R.id.rel_shipping_information);
        rel_choice_red_envelopes = (RelativeLayout) findViewById(R.id.rel_choice_red_envelopes);

        inclue_layout_shipping_info = findViewById(R.id.inclue_layout_shipping_info);

        layout_shipping_first_adrress = findViewById(R.id.layout_shipping_first_adrress);
        layout_shipping_noadrress = findViewById(R.id.layout_shipping_noadrress);

        img_commodity = (ImageView) findViewById(R.id.img_commodity);
        tv_sku_title = (TextView) findViewById(R.id.tv_sku_title);
        tv_commodity_price = (TextView) findViewById(R.id.tv_commodity_price);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        orderRecylerView = (RecyclerView) findViewById(R.id.orderRecylerView);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_no_supplier_address = (TextView) findViewById(R.id.tv_no_supplier_address);
        tv_choose_red_envelope = (TextView) findViewById(R.id.tv_choose_red_envelope);
        orderRecylerView.setLayoutManager(new LinearLayoutManager(this));
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_submit_address = (Button) findViewById(R.id.btn_submit_address);
        rel_fresh_bean = (RelativeLayout) findViewById(R.id.rel_fresh_bean);
        fresh_bean_switch = (Switch) findViewById(R.id.fresh_bean_switch);
        tv_usable_points = (TextView) findViewById(R.id.tv_usable_points);
        tv_deductible_amount = (TextView) findViewById(R.id.tv_deductible_amount);
        tv_deductible_left = (TextView) findViewById(R.id.tv_deductible_left);
        tv_deductible_right = (TextView) findViewById(R.id.tv_deductible_right);
        tv_fresh_bean_tips = (TextView) findViewById(R.id.tv_fresh_bean_tips);
        img_down_arrow = (ImageView) findViewById(R.id.img_down_arrow);
        img_address_quickly = (ImageView) findViewById(R.id.img_address_quickly);
        lay_discount = (LinearLayout) findViewById(R.id.lay_discount);
        lay_fresh_bean_use_tips = (LinearLayout) findViewById(R.id.lay_fresh_bean_use_tips);
        lay_fresh_bean_use = (LinearLayout) findViewById(R.id.lay_fresh_bean_use);
        rel_fresh_bean_use = (RelativeLayout) findViewById(R.id.rel_fresh_bean_use);
        lay_red_envelopes = (LinearLayout) findViewById(R.id.lay_red_envelopes);
        lay_red_chevron_list = (LinearLayout) findViewById(R.id.lay_red_chevron_list);
        inflater = LayoutInflater.from(this);
        lay_fresh_bean_use.setOnClickListener(onClick);
        lay_fresh_bean_use_tips.setOnClickListener(onClick);
        lay_discount.setOnClickListener(onClick);
        rel_fresh_bean.setOnClickListener(onClick);
        btn_submit_address.setOnClickListener(onClick);
        rel_shipping_information.setOnClickListener(onClick);
        layout_shipping_noadrress.setOnClickListener(onClick);
        btn_submit.setOnClickListener(onClick);
        tv_receiving_area.setOnClickListener(onClick);
        tv_usable_points.setOnClickListener(onClick);
        btn_pay.setOnClickListener(onClick);
        rel_choice_red_envelopes.setOnClickListener(onClick);
        // Set before the listener is attached, so this initial state sends no request.
        fresh_bean_switch.setChecked(false);
        // Does nothing until a pre-checkout reply is cached. Otherwise both directions record the
        // new switch state and, when the cached reply lists point options, resend the last
        // receivers so totals are recomputed with or without points. Programmatic
        // setChecked(false) elsewhere (reply code 2016, a pre-checkout error, a reply without
        // options) also lands here whenever the state actually changes.
        fresh_bean_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (orederPreOnBehalfCanche == null) {
                    buttonView.setChecked(false);
                    return;
                }
                // The values shown come from the cached reply, so the displayed deduction is the
                // server's last suggestion until the resent request is answered.
                if (isChecked) {
                    isFreshBeandisable = true;
                    selected_points = orederPreOnBehalfCanche.getData().getPoints_info().getSelected_points();
                    Deductible_amount = orederPreOnBehalfCanche.getData().getPoints_info().getSelected_points_amount();
                    tv_deductible_amount.setText(Html.fromHtml("<font color=\"#332500\">" +
                            orederPreOnBehalfCanche.getData().getPoints_info().getSelected_points() +
                            "</font>"));
                    tv_deductible_right.setText(Html.fromHtml("<font color=\"#4D3C0F\">鲜豆，</font><font color=\"#FCA800\">抵¥" +
                            orederPreOnBehalfCanche.getData().getPoints_info().getSelected_points_amount()
                            + "</font>")
                    );
                    if (orederPreOnBehalfCanche.getData().getPoints_info().getPoints().size() > 0) {
                        rel_fresh_bean_use.setVisibility(View.VISIBLE);
                        lay_fresh_bean_use_tips.setVisibility(View.GONE);
                        // isFreshBeandisable was set true just above, so only this first branch
                        // runs here.
                        if (isFreshBeandisable) {
                            tv_deductible_left.setTextColor(Color.parseColor("#4D3C0F"));
                            img_down_arrow.setBackgroundResource(R.drawable.img_down_arrow_normal);
                            tv_usable_points.setText(Html.fromHtml("<font color=\"#4D3C0F\">共</font>" +
                                    "<font color=\"#332500\">" + orederPreOnBehalfCanche.getData().getPoints_info().getTotal_points() + "</font>" +
                                    "<font color=\"#4D3C0F\">个鲜豆，当前可用</font>" +
                                    "<font color=\"#332500\">" + orederPreOnBehalfCanche.getData().getPoints_info().getMax_usable_points() + "</font>" +
                                    "<font color=\"#4D3C0F\">鲜豆</font> "
                            ));
                        } else {
                            tv_deductible_left.setTextColor(Color.parseColor("#999999"));
                            img_down_arrow.setBackgroundResource(R.drawable.img_down_arrow_disable);
                            tv_usable_points.setText(Html.fromHtml("<font color=\"#999999\">共</font>" +
                                    "<font color=\"#999999\">" + orederPreOnBehalfCanche.getData().getPoints_info().getTotal_points() + "</font>" +
                                    "<font color=\"#999999\">个鲜豆，当前可用</font>" +
                                    "<font color=\"#999999\">" + orederPreOnBehalfCanche.getData().getPoints_info().getMax_usable_points() + "</font>" +
                                    "<font color=\"#999999\">鲜豆</font> "
                            ));
                        }

                        // Reparses the receivers last sent and marks every entry is_new false
                        // before resending; order and counts are kept.
                        RceiverBean[] rceiverBean = new Gson().fromJson(receiverArray.toString(), RceiverBean[].class);
                        List<RceiverBean> cacheAddInfo = Arrays.asList(rceiverBean);
                        List<RceiverBean> updateCacheAddInfo = new ArrayList<>();
                        for (RceiverBean updataRec : cacheAddInfo) {
                            updateCacheAddInfo.add(new RceiverBean(updataRec.getAddress_id(), updataRec.getProduct_count(), false));
                        }

                        List<RceiverBean> finalFresnBean = new ArrayList<>();
                        finalFresnBean.addAll(updateCacheAddInfo);
                        String newAddInfoString = new Gson().toJson(finalFresnBean);

                        // Body of the pre-checkout request. It carries bonus_ids, so the current
                        // envelopes stay applied, and receiverArray is replaced by the resent
                        // entries.
                        JSONObject root = new JSONObject();
                        try {
                            root.put("always_send_city", DevicesUtil.getAlwaysSendCity(activity));
                            root.put("g_uuid", "android");
                            root.put("g_devicetype", "android");
                            root.put("g_version", DevicesUtil.getVerName(activity));
                            root.put("min_sell_count", min_buy_num);
                            root.put("is_new", false);
                            root.put("is_own", is_own);
                            root.put("receiver_requests", new JSONArray(newAddInfoString));
                            root.put("goods_id", product_id);
                            root.put("supplier_id", supplier_id);
                            root.put("bonus_ids", new JSONArray(bonus_ids));
                            root.put("use_points", isFreshBeandisable);
                            if (isFreshBeandisable) {
                                root.put("selected_points", selected_points);
                            }
                            receiverArray = new JSONArray(newAddInfoString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        payAgain = root.toString();
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root.toString());
                        Log.d(TAG, root.toString());
                        showLoading("代客下单结算页请求");
                        orderPresenter.getOrederPreOnBehalf(requestBody);
                    } else {
                        // Without point options the switch only updates the tip line with total
                        // and usable points and shows the tips row instead of the selection row;
                        // no request is sent.
                        tv_fresh_bean_tips.setText("共" + orederPreOnBehalfCanche.
                                getData().
                                getPoints_info().
                                getTotal_points() +
                                "个鲜豆,可用" + orederPreOnBehalfCanche.
                                getData().
                                getPoints_info().
                                getUsable_points()
                                + "鲜豆");
                        tv_fresh_bean_tips.setTextColor(Color.parseColor("#999999"));
                        rel_fresh_bean_use.setVisibility(View.GONE);
                        lay_fresh_bean_use_tips.setVisibility(View.VISIBLE);
                    }

                } else {
                    // isFreshBeandisable is now false, so the inner test below takes its second
                    // branch and the request goes out with use_points false and no
                    // selected_points.
                    isFreshBeandisable = false;
                    if (orederPreOnBehalfCanche.getData().getPoints_info().getPoints().size() > 0) {
                        rel_fresh_bean_use.setVisibility(View.VISIBLE);
                        lay_fresh_bean_use_tips.setVisibility(View.GONE);
                        selected_points = orederPreOnBehalfCanche.getData().getPoints_info().getSelected_points();
                        Deductible_amount = orederPreOnBehalfCanche.getData().getPoints_info().getSelected_points_amount();
                        tv_deductible_amount.setText(Html.fromHtml("<font color=\"#999999\">"
                                + orederPreOnBehalfCanche.getData().getPoints_info().getSelected_points() + "</font>"));
                        tv_deductible_right.setText(Html.fromHtml("<font color=\"#999999\">鲜豆，</font><font color=\"#999999\">抵¥"
                                + orederPreOnBehalfCanche.getData().getPoints_info().getSelected_points_amount()
                                + "</font>"));

                        if (isFreshBeandisable) {
                            tv_deductible_left.setTextColor(Color.parseColor("#4D3C0F"));
                            img_down_arrow.setBackgroundResource(R.drawable.img_down_arrow_normal);
                            tv_usable_points.setText(Html.fromHtml("<font color=\"#4D3C0F\">共</font>" +
                                    "<font color=\"#332500\">" + orederPreOnBehalfCanche.getData().getPoints_info().getTotal_points() + "</font>" +
                                    "<font color=\"#4D3C0F\">个鲜豆，当前可用</font>" +
                                    "<font color=\"#332500\">" + orederPreOnBehalfCanche.getData().getPoints_info().getMax_usable_points() + "</font>" +
                                    "<font color=\"#4D3C0F\">鲜豆</font> "
                            ));
                        } else {
                            tv_deductible_left.setTextColor(Color.parseColor("#999999"));
                            img_down_arrow.setBackgroundResource(R.drawable.img_down_arrow_disable);
                            tv_usable_points.setText(Html.fromHtml("<font color=\"#999999\">共</font>" +
                                    "<font color=\"#999999\">" + orederPreOnBehalfCanche.getData().getPoints_info().getTotal_points() + "</font>" +
                                    "<font color=\"#999999\">个鲜豆，当前可用</font>" +
                                    "<font color=\"#999999\">" + orederPreOnBehalfCanche.getData().getPoints_info().getMax_usable_points() + "</font>" +
                                    "<font color=\"#999999\">鲜豆</font> "
                            ));
                        }

                        // Same resend as in the checked branch, differing only in use_points
                        // false.
                        RceiverBean[] rceiverBean = new Gson().fromJson(receiverArray.toString(), RceiverBean[].class);
                        List<RceiverBean> cacheAddInfo = Arrays.asList(rceiverBean);
                        List<RceiverBean> updateCacheAddInfo = new ArrayList<>();
                        for (RceiverBean updataRec : cacheAddInfo) {
                            updateCacheAddInfo.add(new RceiverBean(updataRec.getAddress_id(), updataRec.getProduct_count(), false));
                        }

                        List<RceiverBean> finalFresnBean = new ArrayList<>();
                        finalFresnBean.addAll(updateCacheAddInfo);
                        String newAddInfoString = new Gson().toJson(finalFresnBean);
                        JSONObject root = new JSONObject();
                        try {
                            root.put("always_send_city", DevicesUtil.getAlwaysSendCity(activity));
                            root.put("g_uuid", "android");
                            root.put("g_devicetype", "android");
                            root.put("g_version", DevicesUtil.getVerName(activity));
                            root.put("min_sell_count", min_buy_num);
                            root.put("is_new", false);
                            root.put("is_own", is_own);
                            root.put("receiver_requests", new JSONArray(newAddInfoString));
                            root.put("goods_id", product_id);
                            root.put("bonus_ids", new JSONArray(bonus_ids));
                            root.put("supplier_id", supplier_id);
                            root.put("use_points", isFreshBeandisable);
                            if (isFreshBeandisable) {
                                root.put("selected_points", selected_points);
                            }
                            receiverArray = new JSONArray(newAddInfoString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        payAgain = root.toString();
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root.toString());
                        Log.d(TAG, root.toString());
                        showLoading("代客下单结算页请求");
                        orderPresenter.getOrederPreOnBehalf(requestBody);
                    } else {
                        tv_fresh_bean_tips.setText("共" +
                                orederPreOnBehalfCanche.
                                        getData().
                                        getPoints_info().
                                        getTotal_points() +
                                "个鲜豆,可用" +
                                orederPreOnBehalfCanche.
                                        getData().
                                        getPoints_info().
                                        getUsable_points()
                                + "鲜豆");
                        tv_fresh_bean_tips.setTextColor(Color.parseColor("#999999"));
                        rel_fresh_bean_use.setVisibility(View.GONE);
                        lay_fresh_bean_use_tips.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        // Only afterTextChanged acts: non-empty text styles the recognize button as active and
        // makes it clickable, empty text styles it as inactive and unclickable.
        edt_address_quickly.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    btn_submit_address.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_orange));
                    btn_submit_address.setTextColor(getResources().getColor(R.color.colorBasicWhite));
                    btn_submit_address.setClickable(true);
                } else {
                    btn_submit_address.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_orange_fdd37f));
                    btn_submit_address.setTextColor(getResources().getColor(R.color.colorBasicWhite));
                    btn_submit_address.setClickable(false);
                }
            }
        });

        // The launching intent chooses the product source: "product_details_page" passes the
        // product's fields as extras, while "plugin" passes only a ProductIdBean and the rest
        // comes from getProductData. For any other source neither branch runs.
        String mSource = getIntent().getStringExtra("source");
        if (mSource.equals("product_details_page")) {

            // Extras read here: goods_id, goods_image, isSell, goods_name, sku_title,
            // suppliers_id, is_own and min_buy_num; min_buy_num falls back to its current value of
            // 1.
            product_id = getIntent().getStringExtra("goods_id");
            goods_image = getIntent().getStringExtra("goods_image");
            isSell = getIntent().getStringExtra("isSell");
            goods_name = getIntent().getStringExtra("goods_name");
            sku_title = getIntent().getStringExtra("sku_title");
            supplier_id = getIntent().getIntExtra("suppliers_id", 0);
            is_own = getIntent().getIntExtra("is_own", 0);
            min_buy_num = getIntent().getIntExtra("min_buy_num", min_buy_num);
            // "-3" and "-1" in isSell show an undisclosed price with the sale start time instead
            // of a number.
            if (isSell.equals("-3") || isSell.equals("-1")) {
                tv_commodity_price.setText("¥??? " + " " + startTime + "开售");
            } else {
                tv_commodity_price.setText("¥" + isSell);
            }
            tv_goods_name.setText(goods_name);
            tv_sku_title.setText(sku_title);
            // Shows the default picture while loading and on error; dontAnimate skips the fade-in.
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.img_default_picture       //在加载完成前显示占位图片
                    ).error(R.drawable.img_default_picture                 //当加载发生错误时显示错误的图片，参数为int型资源id
                    ).dontAnimate();
            Glide.with(this)
                    .asBitmap()
                    .load(goods_image)
                    .apply(requestOptions)
                    .into(img_commodity);
            // getSupplierAddress runs only for a non-zero supplier id; its reply fills or hides
            // the sender block and dismisses the loading dialog.
            showLoading("获取收货地址列表");
            if (supplier_id != 0) {
                orderPresenter.getSupplierAddress(supplier_id);
            }
        } else if (mSource.equals("plugin")) {
            ProductIdBean productIdBean = (ProductIdBean) getIntent().getExtras().getSerializable("product_id");
            Log.d(TAG, productIdBean.getProduct_id() + "");
            product_id = productIdBean.getProduct_id() + "";
            showLoading("获取收货地址列表");
            orderPresenter.getProductData(product_id + "");
        }

        // Requested on every entry, whatever the product source; setPointsChechout shows the
        // initial points line before any receiver exists.
        orderPresenter.getPointsChechout();
        orderPresenter.getPointsInstruction();
    }

    /**
     * Document id for the points help text. onResume reads it from stored config or
     * initApolloConfig fetches it, and either path then asks for the document through getDOC.
     */
    String DOCID_BEANS_HELP = "";

    /**
     * Posts ostype and keys as a form to the apollo-config endpoint with its own OkHttpClient. The
     * callback runs on an OkHttp background thread, so DOCID_BEANS_HELP is written and getDOC is
     * called off the main thread. Network failures are ignored and leave the id empty.
     */
    public void initApolloConfig() {
        FormBody.Builder apolloformBody = new FormBody.Builder().add("ostype", "android").add("keys", "DOCID_BEANS_HELP");
        String url = "apollo-config";
        final Request apolloRequest = new Request.Builder()
                .url("https://operation-api.shop.example/api/v3/app/" + url)
                .post(apolloformBody.build())
                .build();

        OkHttpClient apolloClient = new OkHttpClient();
        apolloClient.newCall(apolloRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be read once; the string is parsed as JSON right away.
                String apolloResp = response.body().string();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(apolloResp);
                    Log.d(TAG, "apollo-config = " + jsonObject.toString());
                    // Comparing the string form accepts both a numeric 200 and the text "200".
                    // Only then is data parsed and DOCID_BEANS_HELP taken from it.
                    if (jsonObject.get("code").toString().equals("200")) {
                        String data = jsonObject.get("data").toString();
                        JSONObject app_update = new JSONObject(data);
                        DOCID_BEANS_HELP = app_update.get("DOCID_BEANS_HELP").toString();
                        orderPresenter.getDOC(DOCID_BEANS_HELP);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on every return to the screen, so the consignee list check and the help document are
     * refreshed each time, including after coming back from the choosers.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // setConsigneeList uses the result to choose between the first-address form and the
        // chooser entry.
        orderPresenter.getConsigneeList(1);
        // A stored apollo_config skips the network, and its DOCID_BEANS_HELP is used only when
        // non-empty. With nothing stored, initApolloConfig fetches it.
        String apolloConfig = SPUtils.getInstance().getString("apollo_config", PreferencesUtils.getString(this, "apollo_config", ""));
        Log.d(TAG, apolloConfig + "");
        if (!TextUtils.isEmpty(apolloConfig)) {
            try {
                JSONObject apolloObj = new JSONObject(apolloConfig);
                DOCID_BEANS_HELP = apolloObj.get("DOCID_BEANS_HELP").toString();
                if (!TextUtils.isEmpty(DOCID_BEANS_HELP)) {
                    orderPresenter.getDOC(DOCID_BEANS_HELP);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            initApolloConfig();
        }
    }

    /**
     * Builds receiver_requests from addressNum, putting amount at position and each other row's
     * count from receivers, then asks for a new pre-checkout without a loading dialog. Example:
     * addressNum ["11","12"], receiver counts [1,3], position 1, amount 4 give [{11,1},{12,4}],
     * all with is_new false. This body carries no bonus_ids; a reply with a bonus list then sets
     * bonus_ids again.
     */
    public void onClickAmount(int position, int amount, int address_id) {
        Log.d(TAG, "收货人数组:" + addressNum.toString());
        Log.d(TAG, "收货人数组:" + receivers.toString());
        JSONArray jsonAmount = new JSONArray();
        for (int i = 0; i < addressNum.size(); i++) {
            jsonObject = new JSONObject();
            if (i == position) {
                try {
                    jsonObject.put("address_id", addressNum.get(i));
                    jsonObject.put("product_count", amount);
                    jsonObject.put("is_new", false);
                    jsonAmount.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    jsonObject.put("address_id", addressNum.get(i));
                    jsonObject.put("product_count", receivers.get(i).getProduct_count());
                    jsonObject.put("is_new", false);
                    jsonAmount.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        JSONObject root = new JSONObject();
        try {
            root.put("always_send_city", DevicesUtil.getAlwaysSendCity(activity));
            root.put("g_uuid", "android");
            root.put("g_devicetype", "android");
            root.put("min_sell_count", min_buy_num);
            root.put("is_new", false);
            root.put("is_own", is_own);
            root.put("g_version", DevicesUtil.getVerName(activity));
            root.put("receiver_requests", jsonAmount);
            root.put("goods_id", product_id);
            root.put("supplier_id", supplier_id);
            root.put("use_points", isFreshBeandisable);
            if (isFreshBeandisable) {
                root.put("selected_points", selected_points);
            }
            // Recorded as the receivers last sent, so later resends (switch, envelopes, refresh)
            // start from these counts.
            receiverArray = jsonAmount;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        payAgain = root.toString();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root.toString());
        Log.d(TAG, root.toString());
        orderPresenter.getOrederPreOnBehalf(requestBody);
    }

    /**
     * Same as onClickAmount except that the body also sends stock_check false.
     */
    public void onClickDecreaseAmount(int position, int amount, int address_id) {
        Log.d(TAG, "收货人数组:" + addressNum.toString() + ",= 减商品数量");
        JSONArray jsonAmount = new JSONArray();
        for (int i = 0; i < addressNum.size(); i++) {
            jsonObject = new JSONObject();
            if (i == position) {
                try {
                    jsonObject.put("address_id", addressNum.get(i));
                    jsonObject.put("product_count", amount);
                    jsonObject.put("is_new", false);
                    jsonAmount.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    jsonObject.put("address_id", addressNum.get(i));
                    jsonObject.put("product_count", receivers.get(i).getProduct_count());
                    jsonObject.put("is_new", false);
                    jsonAmount.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        JSONObject root = new JSONObject();
        try {
            root.put("always_send_city", DevicesUtil.getAlwaysSendCity(activity));
            root.put("g_uuid", "android");
            root.put("g_devicetype", "android");
            root.put("min_sell_count", min_buy_num);
            root.put("is_new", false);
            root.put("is_own", is_own);
            root.put("g_version", DevicesUtil.getVerName(activity));
            root.put("receiver_requests", jsonAmount);
            root.put("goods_id", product_id);
            root.put("supplier_id", supplier_id);
            root.put("use_points", isFreshBeandisable);
            root.put("stock_check", false);
            if (isFreshBeandisable) {
                root.put("selected_points", selected_points);
            }
            receiverArray = jsonAmount;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        payAgain = root.toString();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root.toString());
        Log.d(TAG, root.toString());
        orderPresenter.getOrederPreOnBehalf(requestBody);
    }

    /**
     * Shows a non-cancelable confirm dialog. On confirm the row at position leaves both addressNum
     * and receivers before the adapter is notified, then the remaining receivers are resent. The
     * consignee argument is not read.
     */
    public void onItemLongClicDel(final int consignee, final int position) {
        View view = View.inflate(this, R.layout.dialog_item_del_view, null);
        final MyDialog toLoginDialog = new MyDialog(this, 300, 600, view, R.style.dialog);
        toLoginDialog.setCancelable(false);
        toLoginDialog.show();
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toLoginDialog.isShowing()) {
                    toLoginDialog.dismiss();
                }
                // Both removals use the same index; they must stay paired, or every later lookup
                // by index points at the wrong row.
                addressNum.remove(position);
                receivers.remove(position);
                takeOrderAdapter.notifyDataSetChanged();
                // With receivers left, their current counts from receivers are resent with
                // stock_check false.
                if (addressNum.size() != 0 && receivers.size() != 0) {
                    JSONArray deleteConsigneeArray = new JSONArray();
                    for (int i = 0; i < addressNum.size(); i++) {
                        jsonObject = new JSONObject();
                        try {
                            jsonObject.put("address_id", addressNum.get(i));
                            jsonObject.put("product_count", receivers.get(i).getProduct_count());
                            jsonObject.put("is_new", false);
                            // put(i, ...) with i counting up from 0 fills the array in order, the
                            // same as appending.
                            deleteConsigneeArray.put(i, jsonObject);
                            jsonObject = null;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    JSONObject root = new JSONObject();
                    try {
                        root.put("always_send_city", DevicesUtil.getAlwaysSendCity(activity));
                        root.put("g_uuid", "android");
                        root.put("g_devicetype", "android");
                        root.put("g_version", DevicesUtil.getVerName(activity));
                        root.put("min_sell_count", min_buy_num);
                        root.put("is_new", false);
                        root.put("is_own", is_own);
                        root.put("receiver_requests", deleteConsigneeArray);
                        root.put("goods_id", product_id);
                        root.put("supplier_id", supplier_id);
                        root.put("use_points", isFreshBeandisable);
                        root.put("stock_check", false);
                        if (isFreshBeandisable) {
                            root.put("selected_points", selected_points);
                        }
                        receiverArray = deleteConsigneeArray;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    payAgain = root.toString();
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root.toString());
                    Log.d(TAG, root.toString());
                    showLoading("刷新收货人信息");
                    orderPresenter.getOrederPreOnBehalf(requestBody);
                } else {
                    // With none left, totals and summary are blanked and the pay button is styled
                    // inactive. The object built next is not added to the array, so
                    // receiver_requests goes out empty and receiverArray becomes empty.
                    tv_total_amt.setText("");
                    tv_sum_amt.setText("");
                    setPayButtonClike();
                    JSONArray deleteConsigneeArray = new JSONArray();
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("address_id", "");
                        jsonObject.put("product_count", "");
                        jsonObject.put("is_new", false);
                        jsonObject = null;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject root = new JSONObject();
                    try {
                        root.put("always_send_city", DevicesUtil.getAlwaysSendCity(activity));
                        root.put("g_uuid", "android");
                        root.put("g_devicetype", "android");
                        root.put("g_version", DevicesUtil.getVerName(activity));
                        root.put("min_sell_count", min_buy_num);
                        root.put("is_new", false);
                        root.put("is_own", is_own);
                        root.put("receiver_requests", deleteConsigneeArray);
                        root.put("goods_id", product_id);
                        root.put("supplier_id", supplier_id);
                        root.put("use_points", isFreshBeandisable);
                        if (isFreshBeandisable) {
                            root.put("selected_points", selected_points);
                        }
                        receiverArray = deleteConsigneeArray;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    payAgain = root.toString();
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root.toString());
                    Log.d(TAG, root.toString());
                    showLoading("刷新收货人信息");
                    orderPresenter.getOrederPreOnBehalf(requestBody);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLoginDialog.dismiss();
            }
        });
    }

    /**
     * 编辑收货人返回后重新请求结算页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the edit-consignee screen started by the row adapter; any
        // non-null data triggers a refresh. The receivers last sent are reconciled with addressNum
        // and sent again.
        if (requestCode == 1) {
            if (data != null) {
                // newids is addressNum itself, not a copy.
                List<String> newids = addressNum;
                RceiverBean[] rceiverBean = new Gson().fromJson(receiverArray.toString(), RceiverBean[].class);
                List<RceiverBean> cacheAddInfo = Arrays.asList(rceiverBean);
                List<RceiverBean> finalCachAddInfo = new ArrayList<>();
                List<RceiverBean> updateCacheAddInfo = new ArrayList<>();
                for (RceiverBean updataRec : cacheAddInfo) {
                    updateCacheAddInfo.add(new RceiverBean(updataRec.getAddress_id(), updataRec.getProduct_count(), false));
                }
                // Keeps the cached entries whose id is still listed, in cached order; an id listed
                // twice in addressNum would add its entry twice.
                List<RceiverBean> tmpCachAddr = new ArrayList<>();
                for (RceiverBean tmpCachAddrItem : updateCacheAddInfo) {
                    for (String idItem : newids) {
                        if (tmpCachAddrItem.getAddress_id().equals(idItem)) {
                            tmpCachAddr.add(tmpCachAddrItem);
                        }
                    }
                }
                List<String> cachIds = new ArrayList<>();
                for (RceiverBean tmpCachAddrItem : updateCacheAddInfo) {
                    cachIds.add(tmpCachAddrItem.getAddress_id());
                }
                List<String> noCacheIds = new ArrayList<>();

                // Ids not in the cache become new entries at min_buy_num with is_new true,
                // appended after the kept ones. Example: cache [{11,2},{12,3}], addressNum
                // ["12","13"], min_buy_num 1 give [{12,3,false},{13,1,true}].
                for (String newIdsItem : newids) {
                    if (!cachIds.contains(newIdsItem)) {
                        noCacheIds.add(newIdsItem);
                    }
                }

                List<RceiverBean> noCachAddInfo = new ArrayList<>();
                for (String i : noCacheIds) {
                    noCachAddInfo.add(new RceiverBean(i, String.valueOf(min_buy_num), true));
                }
                finalCachAddInfo.addAll(tmpCachAddr);
                finalCachAddInfo.addAll(noCachAddInfo);
                String newAddInfo = new Gson().toJson(finalCachAddInfo);

                JSONObject root = new JSONObject();
                try {
                    root.put("always_send_city", DevicesUtil.getAlwaysSendCity(activity));
                    root.put("g_uuid", "android");
                    root.put("g_devicetype", "android");
                    root.put("g_version", DevicesUtil.getVerName(activity));
                    root.put("min_sell_count", min_buy_num);
                    root.put("is_new", false);
                    root.put("is_own", is_own);
                    root.put("receiver_requests", new JSONArray(newAddInfo));
                    root.put("goods_id", product_id);
                    root.put("supplier_id", supplier_id);
                    root.put("use_points", isFreshBeandisable);
                    if (isFreshBeandisable) {
                        root.put("selected_points", selected_points);
                    }
                    receiverArray = new JSONArray(newAddInfo);
                    Log.d("nimei", "========" + receiverArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                payAgain = root.toString();
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root.toString());
                Log.d(TAG, root.toString());
                showLoading("代客下单结算页请求");
                orderPresenter.getOrederPreOnBehalf(requestBody);
            }
        }
    }

    /**
     * Styles pay as active and clears msgErrorTips only when at least one receiver id is listed;
     * otherwise it defers to setPayButtonNoClike. It changes appearance only, since the pay tap
     * makes its own checks.
     */
    public void setPayButtonClike() {
        if (addressNum.size() > 0) {
            Log.d("nimei", addressNum.size() + "");
            btn_pay.setBackground(ContextCompat.getDrawable(this,
                    R.drawable.bg_orange));
            btn_pay.setTextColor(getResources().getColor(R.color.colorWhite));
            msgErrorTips = "";
        } else {
            Log.d("nimei", addressNum.size() + "");
            setPayButtonNoClike(9);
        }
    }


    /**
     * Builds a bottom dialog 60% of the display high. With content empty the instruction is shown
     * as plain text; otherwise content is shown as HTML in a WebView with JavaScript on and text
     * zoom 240. Missing title and confirm text fall back to fixed strings.
     */
    public void openFreshBeanUseTipsDialog(String mInstructionTitle, String mIns, String content, String mInstructionConfirm) {
        View mFreshBeanUseTipsView = View.inflate(this,
                R.layout.dialog_fresh_bean_use_tips, null);

        mFreshBeanUseTipsViewDialog = new ButtomDialogView(
                this,
                mFreshBeanUseTipsView, true, true);

        WebView web_instruction = mFreshBeanUseTipsView.findViewById(R.id.web_instruction);
        WebSettings webSettings = web_instruction.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);//设置此属性，可任意比例缩放
        web_instruction.setHorizontalScrollBarEnabled(false);//水平不显示小竖条
        web_instruction.setVerticalScrollBarEnabled(false); //垂直不显示小横条

        webSettings.setTextZoom(240);


        TextView tv_mInstructionTitle = mFreshBeanUseTipsView.
                findViewById(R.id.tv_mInstructionTitle);
        TextView tv_confirm = mFreshBeanUseTipsView.
                findViewById(R.id.tv_confirm);
        TextView tv_instruction = mFreshBeanUseTipsView.
                findViewById(R.id.tv_instruction);

        tv_mInstructionTitle.setText(TextUtils.isEmpty(mInstructionTitle) ?
                "鲜豆使用说明" :
                mInstructionTitle);

        if (TextUtils.isEmpty(content)) {
            // The regex \\n matches a backslash followed by n, so literal "\n" sequences become
            // real line breaks. Example: the four characters a, backslash, n, b show as a on one
            // line and b on the next.
            tv_instruction.setText(mIns.replaceAll("\\\\n", "\n"));
            tv_instruction.setVisibility(View.VISIBLE);
            web_instruction.setVisibility(View.GONE);
        } else {
            tv_instruction.setVisibility(View.GONE);
            web_instruction.setVisibility(View.VISIBLE);

            // Jsoup.parse(String) parses its argument as HTML text, and body().html then replaces
            // the body with content, so the page loaded is content inside a minimal html and body
            // wrapper.
            Document document = Jsoup.parse("file:///android_asset/web/cms_template.html");
            document.body().html(content);
            web_instruction.loadDataWithBaseURL(null,
                    document.toString(), "text/html", "utf-8", null);
        }

        tv_confirm.setText(TextUtils.isEmpty(mInstructionConfirm) ? "我知道了" : mInstructionConfirm);


        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFreshBeanUseTipsViewDialog.isShowing()) {
                    mFreshBeanUseTipsViewDialog.dismiss();
                }
            }
        });


        mFreshBeanUseTipsViewDialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // The height is set after show; 0.6 of a 1920-pixel display gives 1152 pixels.
        WindowManager.LayoutParams lp = mFreshBeanUseTipsViewDialog.getWindow().getAttributes();
        //设置高度
        lp.height = (int) (display.getHeight() * 0.6);
        mFreshBeanUseTipsViewDialog.getWindow().setAttributes(lp);
    }

    /**
     * Requires orederPreOnBehalfCanche to be set. The tap path reaches it only with points on or
     * mBonusStatus 3, and both are set only after a reply has been cached. Shows goods amount,
     * envelope total, points deduction and final total in a bottom dialog 80% of the display high.
     */
    public void openDiscountDialog() {
        View mDiscountDialogView = LayoutInflater.from(this).
                inflate(R.layout.layout_discount_details, null);

        mDiscountDialog = new ButtomDialogView(
                this,
                mDiscountDialogView, true, true);

        RelativeLayout rel_fresh_bean_use = (RelativeLayout) mDiscountDialogView.findViewById(R.id.rel_fresh_bean_use);
        RelativeLayout rel_fresh_bonus_use = (RelativeLayout) mDiscountDialogView.findViewById(R.id.rel_fresh_bonus_use);

        TextView tv_order_amount, tv_bonus_count, tv_points_count, tv_total_count;
        LinearLayout lay_discount_close, layout_dimss;

        tv_order_amount = (TextView) mDiscountDialogView.findViewById(R.id.tv_order_amount);
        tv_bonus_count = (TextView) mDiscountDialogView.findViewById(R.id.tv_bonus_count);
        tv_points_count = (TextView) mDiscountDialogView.findViewById(R.id.tv_points_count);
        tv_total_count = (TextView) mDiscountDialogView.findViewById(R.id.tv_total_count);

        lay_discount_close = (LinearLayout) mDiscountDialogView.findViewById(R.id.lay_discount_close);
        layout_dimss = (LinearLayout) mDiscountDialogView.findViewById(R.id.layout_dimss);


        // The ".00" pattern drops the integer digit for values below 1: 12.5 gives "12.50", 0.5
        // gives ".50", and zero gives ".00", which is replaced by "0".
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        String mTotals = decimalFormat.format(orederPreOnBehalfCanche.getData().getTotal_amt());
        if (mTotals.equals(".00")) {
            mTotals = "0";
        }
        tv_total_count.setText(Html.fromHtml("<font color=#F5A623>¥" + mTotals));

        // Sums type_money over the reply's envelopes. Example: 5 and 3.50 give "- ¥8.50".
        BigDecimal totalInvestMoney = BigDecimal.ZERO;
        for (int i = 0; i < orederPreOnBehalfCanche.getData().getBonus_list().size(); i++) {
            totalInvestMoney = totalInvestMoney.add(orederPreOnBehalfCanche.getData().getBonus_list().get(i).getType_money());
        }
        if (orederPreOnBehalfCanche.getData().getBonus_list().size() > 0) {
            tv_bonus_count.setText("- ¥" + totalInvestMoney.toString());
            rel_fresh_bonus_use.setVisibility(View.VISIBLE);
        } else {
            tv_bonus_count.setText("- ¥0.00");
            rel_fresh_bonus_use.setVisibility(View.GONE);
        }
        // The "0.00" pattern keeps the leading zero, so 0.5 reads "¥0.50" here.
        DecimalFormat decimalFormatGoodsAmt = new DecimalFormat("0.00");
        String mGoodsAmt = decimalFormatGoodsAmt.format(orederPreOnBehalfCanche.getData().getGoods_amt());
        tv_order_amount.setText("¥" + mGoodsAmt);

        // The points row and its deduction show only while the switch is on; otherwise the row is
        // hidden and the text reads "- ¥0.00".
        if (isFreshBeandisable) {
            rel_fresh_bean_use.setVisibility(View.VISIBLE);
        } else {
            rel_fresh_bean_use.setVisibility(View.GONE);
        }

        DecimalFormat decimalFormatAmountt = new DecimalFormat(".00");
        String mDeductibleAmount = decimalFormatAmountt.format(Deductible_amount);

        if (mDeductibleAmount.equals(".00")) {
            mDeductibleAmount = "0";
        }

        if (isFreshBeandisable) {
            tv_points_count.setText("- ¥" + mDeductibleAmount);
        } else {
            tv_points_count.setText("- ¥0.00");
        }

        layout_dimss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDiscountDialog.isShowing()) {
                    mDiscountDialog.dismiss();
                }
            }
        });
        lay_discount_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDiscountDialog.isShowing()) {
                    mDiscountDialog.dismiss();
                }
            }
        });

        mDiscountDialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // 0.8 of a 1920-pixel display gives 1536 pixels.
        WindowManager.LayoutParams lp = mDiscountDialog.getWindow().getAttributes();
        //设置高度
        lp.height = (int) (display.getHeight() * 0.8);
        mDiscountDialog.getWindow().setAttributes(lp);

    }

    /**
     * Offers the cached point options on a wheel. Scrolling writes selected_points at once, so
     * closing without completing still changes what the next request sends. Completing resends the
     * last receivers with is_new true and the current envelopes.
     */
    public void openFreshBeanDialog() {

        View mFreshBeanView = LayoutInflater.from(this).
                inflate(R.layout.layout_choose_fresh_bean, null);

        mFreshBeanDialog = new ButtomDialogView(
                this,
                mFreshBeanView, true, true);


        final WheelView wv = (WheelView) mFreshBeanView.findViewById(R.id.wheel_view_wv);
        String[] mItems = new String[]{""};
        // The preselected index is the last option flagged is_selected, searching from index 1; if
        // none is found it stays -1.
        int mSeletor = -1;
        for (int i = 1; i < points.size(); i++) {
            if (points.get(i).getIs_selected()) {
                mSeletor = i;
            }
        }
        // getNumbers lists every option in order, so a wheel index equals an index into points.
        wv.setItems(getNumbers(), mSeletor);

        wv.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex) {
                Log.d("nimei", "selectedIndex:" + selectedIndex);
                // The wheel index picks the option directly from points, relying on getNumbers
                // having built the items in that order.
                selected_points = points.get(selectedIndex).getPoints();
            }
        });
        LinearLayout lay_close, lay_complete;

        lay_close = (LinearLayout) mFreshBeanView.findViewById(R.id.lay_close);
        lay_complete = (LinearLayout) mFreshBeanView.findViewById(R.id.lay_complete);

        lay_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFreshBeanDialog.isShowing()) {
                    mFreshBeanDialog.dismiss();
                }
                RceiverBean[] rceiverBean = new Gson().fromJson(receiverArray.toString(), RceiverBean[].class);
                List<RceiverBean> cacheAddInfo = Arrays.asList(rceiverBean);
                List<RceiverBean> updateCacheAddInfo = new ArrayList<>();
                for (RceiverBean updataRec : cacheAddInfo) {
                    updateCacheAddInfo.add(new RceiverBean(updataRec.getAddress_id(), updataRec.getProduct_count(), false));
                }

                List<RceiverBean> finalFresnBean = new ArrayList<>();
                finalFresnBean.addAll(updateCacheAddInfo);
                String newAddInfoString = new Gson().toJson(finalFresnBean);

                JSONObject root = new JSONObject();
                try {
                    root.put("always_send_city", DevicesUtil.getAlwaysSendCity(activity));
                    root.put("g_uuid", "android");
                    root.put("g_devicetype", "android");
                    root.put("g_version", DevicesUtil.getVerName(activity));
                    root.put("min_sell_count", min_buy_num);
                    // Unlike the other resends, this body marks is_new true.
                    root.put("is_new", true);
                    root.put("is_own", is_own);
                    root.put("receiver_requests", new JSONArray(newAddInfoString));
                    root.put("goods_id", product_id);
                    root.put("bonus_ids", new JSONArray(bonus_ids));
                    root.put("supplier_id", supplier_id);
                    root.put("use_points", isFreshBeandisable);
                    if (isFreshBeandisable) {
                        root.put("selected_points", selected_points);
                    }
                    receiverArray = new JSONArray(newAddInfoString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                payAgain = root.toString();
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root.toString());
                Log.d(TAG, root.toString());
                showLoading("代客下单结算页请求");
                orderPresenter.getOrederPreOnBehalf(requestBody);
            }
        });
        lay_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFreshBeanDialog.isShowing()) {
                    mFreshBeanDialog.dismiss();
                }
            }
        });
        mFreshBeanDialog.show();

    }


    /**
     * One string per point option, in the same order as points. Example: options 100, 200 and 500
     * give ["100","200","500"].
     */
    private ArrayList getNumbers() {
        ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < points.size(); i++) {
            list.add("" + points.get(i).getPoints());
        }
        return list;
    }

    /**
     * Each opening builds a new dialog and puts the shared selector view into it. The view must be
     * removed from frameLayout before another dialog adds it, since an Android view can have only
     * one parent; both the close button and onAddressSelected remove it.
     */
    private void openDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_jnadress, null);

        bgSetDialog = new ButtomDialogView(
                this,
                view, false, false);
        frameLayout = (FrameLayout) view.findViewById(R.id.address);
        frameLayout.addView(selector.getView());
        lay_close = (LinearLayout) view.findViewById(R.id.lay_close);

        lay_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgSetDialog.isShowing()) {
                    bgSetDialog.dismiss();
                    frameLayout.removeAllViews();
                    bgSetDialog.cancel();
                    bgSetDialog = null;
                    if (isEdit) {
                        _province = "";
                        _city = "";
                        _district = "";
                        _street = "";
                        tv_receiving_area.setText("");
                    }
                }
            }
        });
        bgSetDialog.show();
    }

    /**
     * Bottom dialog with three choices: keep the shown sender address, pick another sender, or
     * cancel. Picking another starts JNChooseConsigneeSupplierActivity with request code 2.
     */
    public void openShippingInformationDialog() {
        View ShippingInformationView
                = LayoutInflater.from(this).inflate(R.layout.layout_shipping_inf_dialog, null);

        mShippingInformationDialog = new ButtomDialogView(
                this,
                ShippingInformationView, true, true);

        TextView tv_supplier_selection_address, tv_cancel, tv_choose_consignee;

        tv_supplier_selection_address = (TextView) ShippingInformationView.findViewById(R.id.tv_supplier_selection_address);
        tv_cancel = (TextView) ShippingInformationView.findViewById(R.id.tv_cancel);
        tv_choose_consignee = (TextView) ShippingInformationView.findViewById(R.id.tv_choose_consignee);

        tv_supplier_selection_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShippingInformationDialog.isShowing()) {
                    mShippingInformationDialog.dismiss();
                }
            }
        });

        tv_choose_consignee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShippingInformationDialog.isShowing()) {
                    mShippingInformationDialog.dismiss();
                }
                Intent intent = new Intent();
                intent.setClass(activity, JNChooseConsigneeSupplierActivity.class);
                startActivityForResult(intent, 2);

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShippingInformationDialog.isShowing()) {
                    mShippingInformationDialog.dismiss();
                }
            }
        });
        mShippingInformationDialog.show();
    }

    /**
     * Replaces the envelope ids with the user's choice and resends the last receivers with them.
     * With no receivers sent yet, only the ids and flags are stored, and the next request that
     * includes bonus_ids uses them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ChoiceRedEnvelopesEvent(RedEnvEvent envEvent) {
        // clear runs on the old list before the field is pointed at the event's list.
        bonus_ids.clear();
        bonus_ids = envEvent.getIdsList();
        isUsable = envEvent.isUsable();
        isChoiceBonus = true;
        Log.d("ChoiceRedEnvelopesEvent", "红包ID:" + envEvent.getIdsList());
        Log.d("ChoiceRedEnvelopesEvent", "选中收货人:" + receiverArray.toString());
        if (receiverArray.length() > 0) {
            RceiverBean[] rceiverBean = new Gson().fromJson(receiverArray.toString(), RceiverBean[].class);
            List<RceiverBean> cacheAddInfo = Arrays.asList(rceiverBean);
            List<RceiverBean> updateCacheAddInfo = new ArrayList<>();
            for (RceiverBean updataRec : cacheAddInfo) {
                updateCacheAddInfo.add(new RceiverBean(updataRec.getAddress_id(), updataRec.getProduct_count(), false));
            }
            String newAddInfo = new Gson().toJson(updateCacheAddInfo);

            JSONObject root = new JSONObject();
            try {
                root.put("always_send_city", DevicesUtil.getAlwaysSendCity(activity));
                root.put("g_uuid", "android");
                root.put("g_devicetype", "android");
                root.put("g_version", DevicesUtil.getVerName(activity));
                root.put("min_sell_count", min_buy_num);
                root.put("is_new", false);
                root.put("is_own", is_own);
                root.put("receiver_requests", new JSONArray(newAddInfo));
                root.put("goods_id", product_id);
                root.put("bonus_ids", new JSONArray(bonus_ids));
                root.put("supplier_id", supplier_id);
                root.put("use_points", isFreshBeandisable);
                if (isFreshBeandisable) {
                    root.put("selected_points", selected_points);
                }
                receiverArray = new JSONArray(newAddInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            payAgain = root.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root.toString());
            Log.d(TAG, root.toString());
            showLoading("代客下单结算页请求");
            orderPresenter.getOrederPreOnBehalf(requestBody);
        }
    }

    /**
     * Takes the chooser's id list as addressNum. If receivers were sent before, kept ids retain
     * their counts and new ids get min_buy_num; otherwise every id starts at min_buy_num. Example:
     * sent [{11,2}], event ["11","14"], min_buy_num 1 give [{11,2,false},{14,1,true}] with
     * top-level is_new true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBus(ConsigneesEvent consigneesEvent) {
        addressNum = consigneesEvent.getConsignees();
        Log.d("shuzu1", consigneesEvent.getConsignees().toString());
        Log.d("shuzu", receiverArray.toString());
        if (receiverArray.length() > 0) {
            List<String> newids = addressNum;
            RceiverBean[] rceiverBean = new Gson().fromJson(receiverArray.toString(), RceiverBean[].class);
            List<RceiverBean> cacheAddInfo = Arrays.asList(rceiverBean);
            List<RceiverBean> finalCachAddInfo = new ArrayList<>();

            List<RceiverBean> updateCacheAddInfo = new ArrayList<>();
            for (RceiverBean updataRec : cacheAddInfo) {
                updateCacheAddInfo.add(new RceiverBean(updataRec.getAddress_id(), updataRec.getProduct_count(), false));
            }
            List<RceiverBean> tmpCachAddr = new ArrayList<>();
            for (RceiverBean tmpCachAddrItem : updateCacheAddInfo) {
                for (String idItem : newids) {
                    if (tmpCachAddrItem.getAddress_id().equals(idItem)) {
                        tmpCachAddr.add(tmpCachAddrItem);
                    }
                }
            }
            List<String> cachIds = new ArrayList<>();
            for (RceiverBean tmpCachAddrItem : updateCacheAddInfo) {
                cachIds.add(tmpCachAddrItem.getAddress_id());
            }
            List<String> noCacheIds = new ArrayList<>();

            for (String newIdsItem : newids) {
                if (!cachIds.contains(newIdsItem)) {
                    noCacheIds.add(newIdsItem);
                }
            }

            List<RceiverBean> noCachAddInfo = new ArrayList<>();
            for (String i : noCacheIds) {
                noCachAddInfo.add(new RceiverBean(i, String.valueOf(min_buy_num), true));
            }
            finalCachAddInfo.addAll(tmpCachAddr);
            finalCachAddInfo.addAll(noCachAddInfo);
            String newAddInfo = new Gson().toJson(finalCachAddInfo);
            Log.d("shuzu", newAddInfo);
            JSONObject root = new JSONObject();
            try {
                root.put("always_send_city", DevicesUtil.getAlwaysSendCity(activity));
                root.put("g_uuid", "android");
                root.put("g_devicetype", "android");
                root.put("g_version", DevicesUtil.getVerName(activity));
                root.put("min_sell_count", min_buy_num);
                // is_new at top level is true only when at least one id was not in the previous
                // request.
                root.put("is_new", noCachAddInfo.size() > 0 ? true : false);
                root.put("is_own", is_own);
                root.put("receiver_requests", new JSONArray(newAddInfo));
                root.put("goods_id", product_id);
                root.put("supplier_id", supplier_id);
                root.put("use_points", isFreshBeandisable);
                if (isFreshBeandisable) {
                    root.put("selected_points", selected_points);
                }
                receiverArray = new JSONArray(newAddInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            payAgain = root.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root.toString());
            Log.d(TAG, root.toString());
            showLoading("代客下单结算页请求");
            orderPresenter.getOrederPreOnBehalf(requestBody);
        } else {
            // First receivers: every entry is new, at min_buy_num each. Example: ["5","6"] with
            // min_buy_num 2 give [{5,2,true},{6,2,true}].
            List<String> newids = addressNum;
            List<RceiverBean> newAddInfo = new ArrayList<>();
            for (String i : newids) {
                newAddInfo.add(new RceiverBean(i, String.valueOf(min_buy_num), true));
            }
            List<RceiverBean> finalCachAddInfo = new ArrayList<>();
            finalCachAddInfo.addAll(newAddInfo);
            String newAddInfoString = new Gson().toJson(finalCachAddInfo);

            JSONObject root = new JSONObject();
            try {
                root.put("always_send_city", DevicesUtil.getAlwaysSendCity(activity));
                root.put("g_uuid", "android");
                root.put("g_devicetype", "android");
                root.put("g_version", DevicesUtil.getVerName(activity));
                root.put("min_sell_count", min_buy_num);
                root.put("is_new", true);
                root.put("is_own", is_own);
                root.put("receiver_requests", new JSONArray(newAddInfoString));

                root.put("goods_id", product_id);
                root.put("supplier_id", supplier_id);
                root.put("use_points", isFreshBeandisable);
                if (isFreshBeandisable) {
                    root.put("selected_points", selected_points);
                }
                receiverArray = new JSONArray(newAddInfoString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            payAgain = root.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root.toString());
            Log.d(TAG, root.toString());
            showLoading("代客下单结算页请求");
            orderPresenter.getOrederPreOnBehalf(requestBody);
        }
    }


    /**
     * 接收上个页面传来的发货地址信息
     *
     * @param consigneeEvent
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void supplierEventBus(ConsigneeEvent consigneeEvent) {
        // Sticky, so the last ConsigneeEvent posted is delivered as soon as onCreate registers, as
        // well as on later posts. Shows the chosen sender and stores its fields for sender_info,
        // overriding what setSupplierAddress stored.
        if (consigneeEvent != null) {
            inclue_layout_shipping_info.setVisibility(View.GONE);
            String addressCount = "";
            //拼接地区名称，跳过第一级
            for (int i = 1; i < consigneeEvent.getConsigneeBean().getRegions().size(); i++) {
                // Example: levels A, B, C and D with address X are shown as "BCDX".
                addressCount = addressCount + consigneeEvent.getConsigneeBean().getRegions().get(i).getName();
            }
            tv_address.setText(addressCount + consigneeEvent.getConsigneeBean().getAddress());
            tv_mobile.setText("" + consigneeEvent.getConsigneeBean().getMobile());
            tv_name.setText("" + consigneeEvent.getConsigneeBean().getName());
            supplierAddress = consigneeEvent.getConsigneeBean().getAddress();
            supplierCity = consigneeEvent.getConsigneeBean().getCity();
            supplierContactMobile = consigneeEvent.getConsigneeBean().getMobile();
            supplierContactName = consigneeEvent.getConsigneeBean().getName();
            supplierDistrict = consigneeEvent.getConsigneeBean().getDistrict();
            supplierProvince = consigneeEvent.getConsigneeBean().getProvince();
            supplierStreet = consigneeEvent.getConsigneeBean().getStreet();
        }
    }


    /**
     * Handles the pay reply. Code 0 posts FinishOrder, passes the order numbers to the page and
     * closes the screen; 2005 shows the message, posts RefreshLoginEvent and closes. 2001 to 2004
     * store the message in msgErrorTips so the next pay tap stops on it, and 2003 also resends the
     * receivers. 2016, 2017 and 3001 open a dialog whose confirm resends; other codes grey the pay
     * button and show the message.
     */
    @Override
    public void setOrederOnBehalf(OrederOnBehalfBean orederOnBehalfBean) {
        dismissLoading();
        Gson gson = new Gson();
        String jsonStr = gson.toJson(orederOnBehalfBean);
        Logger.d("setOrederOnBehalf" + jsonStr);
        final ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
        if (orederOnBehalfBean.getCode() == 0) {
            // Posted on EventBus; this class's own onEvent reacts only to "FinishLogin" and
            // "remove_consignees", so it ignores this one.
            EventBus.getDefault().post(new MessageEvent("FinishOrder"));
            String mUserInfo = new Gson().toJson(orederOnBehalfBean.getData().getOrder_sns());
            JSONObject orderData = new JSONObject();
            try {
                orderData.put("order_sns", new JSONArray(mUserInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The page's goPayment function receives {"order_sns":[...]} with the numbers from the
            // reply.
            weblist.get(0).evalJS("javascript:goPayment(" + orderData + ")");
            finish();
        } else if (orederOnBehalfBean.getCode() == 2005) {
            Tip.show(orederOnBehalfBean.getMsg());
            //发送登录成功消息
            EventBus.getDefault().post(new RefreshLoginEvent("LOGIN_OK"));
            finish();
        } else if (orederOnBehalfBean.getCode() == 2004) {
            msgErrorTips = orederOnBehalfBean.getMsg();
            setPayButtonNoClike(1);
        } else if (orederOnBehalfBean.getCode() == 2003) {
            msgErrorTips = orederOnBehalfBean.getMsg();
            setPayButtonNoClike(2);
            Tip.show(orederOnBehalfBean.getMsg());
            onRefreshOrederOnBehalf(isFreshBeandisable);
        } else if (orederOnBehalfBean.getCode() == 2002) {
            msgErrorTips = orederOnBehalfBean.getMsg();
            setPayButtonNoClike(3);
            Tip.show(orederOnBehalfBean.getMsg());
        } else if (orederOnBehalfBean.getCode() == 2001) {
            msgErrorTips = orederOnBehalfBean.getMsg();
            Tip.show(orederOnBehalfBean.getMsg());
            setPayButtonNoClike(4);
        } else if (orederOnBehalfBean.getCode() == 2016) {
            // Unchecking fires the switch listener when it was on, which resends with points off;
            // the dialog's confirm then resends once more with points off.
            fresh_bean_switch.setChecked(false);
            showLackStock("", orederOnBehalfBean.getMsg(), 2016);
            setPayButtonNoClike(5);
        } else if (orederOnBehalfBean.getCode() == 2017) {
            showLackStock("", orederOnBehalfBean.getMsg(), 2017);
            setPayButtonNoClike(6);
        } else if (orederOnBehalfBean.getCode() == 3001) {
            // Hides the points row entirely; the dialog's confirm resends with the current switch
            // state.
            rel_fresh_bean.setVisibility(View.GONE);
            isShowFreshBeanView = false;
            showLackStock("", orederOnBehalfBean.getMsg(), 3001);
        } else {
            setPayButtonNoClike(7);
            Tip.show(orederOnBehalfBean.getMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // "FinishLogin" closes this screen. "remove_consignees" drops every receiver (the rows,
        // the ids pay sends and the last request) and resets the totals and the pay button.
        if (messageEvent.getMessage().equals("FinishLogin")) {
            finish();
        } else if (messageEvent.getMessage().equals("remove_consignees")) {
            mConsigneeBeanList.clear();
            addressNum.clear();
            receivers.clear();
            receiverArray = new JSONArray();
            // takeOrderAdapter is built only once a reply has been cached, so the cache is set
            // whenever this runs. The cached reply's receiver list is cleared too, so a later
            // rebuild from the cache starts empty.
            if (takeOrderAdapter != null) {
                orederPreOnBehalfCanche.getData().getReceivers().clear();
                takeOrderAdapter.notifyDataSetChanged();
            }
            tv_total_amt.setText(Html.fromHtml("合计 <font color=#F5A623>¥0.00"));
            tv_sum_amt.setText("共0个收货人 0件商品");
            setPayButtonClike();
        }
    }

    @Override
    public void setOrederOnBehalfError(String message) {
        Logger.t(TAG).d("setOrederOnBehalfError:" + message);
        dismissLoading();
        Tip.show(message);
    }

    /**
     * Each reply first empties receivers, addressNum and the envelope rows. Code 0 rebuilds them
     * from the reply and caches it; 2001, 2007 and 2009 show the message, restore receiverArray to
     * the last successful request and rebuild from the cached reply. Any other code leaves both
     * lists empty, so paying is refused until a later success.
     */
    @Override
    public void setOrederPreOnBehalf(OrederPreOnBehalfBean orederPreOnBehalf) {
        dismissLoading();
        Gson gson = new Gson();
        String jsonStr = gson.toJson(orederPreOnBehalf);
        Logger.t(TAG).d("setOrederPreOnBehalf:" + jsonStr);
        int product_count = 0;
        receivers.clear();
        addressNum.clear();
        lay_red_chevron_list.removeAllViews();

        if (orederPreOnBehalf.getCode() == 0) {

            // Styling only; an empty receiver list greys the button.
            if (orederPreOnBehalf.getData().getReceivers().size() > 0) {
                btn_pay.setBackground(getResources().getDrawable(R.drawable.bg_orange));
            } else {
                btn_pay.setBackground(getResources().getDrawable(R.drawable.bg_orange_fdd37f));
            }

            // Saves the request that produced this reply alongside the reply itself; the error
            // branches go back to this pair.
            receiverArrayCache = receiverArray;
            orederPreOnBehalfCanche = orederPreOnBehalf;
            goods_amt = orederPreOnBehalf.getData().getGoods_amt();
            // A non-zero biz_code only shows its message; the reply is still applied.
            if (orederPreOnBehalf.getData().getAdditional_info().biz_code != 0) {
                Tip.show(orederPreOnBehalf.getData().getAdditional_info().getBiz_msg());
            }
            // Points show only when the reply has points_info marked enabled; otherwise the row
            // hides and the selection resets to 0 points and 0 deduction.
            if (orederPreOnBehalf.getData().getPoints_info() != null && orederPreOnBehalf.getData().getPoints_info().isIs_enable()) {
                isShowFreshBeanView = true;
                rel_fresh_bean.setVisibility(View.VISIBLE);
                if (orederPreOnBehalf.getData().getPoints_info().getPoints().size() > 0) {
                    points = orederPreOnBehalf.getData().getPoints_info().getPoints();
                    rel_fresh_bean_use.setVisibility(View.VISIBLE);
                    lay_fresh_bean_use_tips.setVisibility(View.GONE);
                    // The server's chosen points replace selected_points on each reply, including
                    // the reply to a wheel choice.
                    selected_points = orederPreOnBehalf.getData().getPoints_info().getSelected_points();
                    Deductible_amount = orederPreOnBehalf.getData().getPoints_info().getSelected_points_amount();
                    if (isFreshBeandisable) {
                        tv_deductible_amount.setText(Html.fromHtml("<font color=\"#332500\">" + orederPreOnBehalf.getData().getPoints_info().getSelected_points() + "</font>"));
                        tv_deductible_right.setText(Html.fromHtml(
                                "<font color=\"#4D3C0F\">鲜豆，</font><font color=\"#FCA800\">抵¥" +
                                        orederPreOnBehalf.getData().getPoints_info().getSelected_points_amount() +
                                        "</font>"));
                        tv_deductible_left.setTextColor(Color.parseColor("#4D3C0F"));
                        img_down_arrow.setBackgroundResource(R.drawable.img_down_arrow_normal);
                        tv_usable_points.setText(Html.fromHtml("<font color=\"#4D3C0F\">共</font>" +
                                "<font color=\"#332500\">" + orederPreOnBehalf.getData().getPoints_info().getTotal_points() + "</font>" +
                                "<font color=\"#4D3C0F\">个鲜豆，当前可用</font>" +
                                "<font color=\"#332500\">" + orederPreOnBehalf.getData().getPoints_info().getMax_usable_points() + "</font>" +
                                "<font color=\"#4D3C0F\">鲜豆</font> "
                        ));
                    } else {
                        tv_deductible_amount.setText(Html.fromHtml("<font color=\"#999999\">" + orederPreOnBehalf.getData().getPoints_info().getSelected_points() + "</font>"));
                        tv_deductible_right.setText(Html.fromHtml(
                                "<font color=\"#999999\">鲜豆，</font><font color=\"#999999\">抵¥" +
                                        orederPreOnBehalf.getData().getPoints_info().getSelected_points_amount() +
                                        "</font>"));
                        tv_deductible_left.setTextColor(Color.parseColor("#999999"));
                        img_down_arrow.setBackgroundResource(R.drawable.img_down_arrow_disable);

                        tv_usable_points.setText(Html.fromHtml("<font color=\"#999999\">共</font>" +
                                "<font color=\"#999999\">" + orederPreOnBehalf.getData().getPoints_info().getTotal_points() + "</font>" +
                                "<font color=\"#999999\">个鲜豆，当前可用</font>" +
                                "<font color=\"#999999\">" + orederPreOnBehalf.getData().getPoints_info().getMax_usable_points() + "</font>" +
                                "<font color=\"#999999\">鲜豆</font> "
                        ));
                    }

                } else {
                    // No options: the switch is forced off, firing its listener when it was on,
                    // which sees this reply in the cache and only updates the tips; the lines
                    // below then set the tip text.
                    tv_fresh_bean_tips.setTextColor(Color.parseColor("#999999"));
                    rel_fresh_bean_use.setVisibility(View.GONE);
                    lay_fresh_bean_use_tips.setVisibility(View.VISIBLE);
                    fresh_bean_switch.setChecked(false);
                    isFreshBeandisable = false;
                    // Below the minimum the line names the threshold; otherwise it gives usable
                    // points and the deduction. Example: total 50 and minimum 100 give
                    // "共50个鲜豆,满100可用".
                    if (orederPreOnBehalf.getData().getPoints_info().getTotal_points() <
                            orederPreOnBehalf.getData().getPoints_info().getMin_usable_points()) {
                        tv_fresh_bean_tips.setText("共" + orederPreOnBehalf.getData().getPoints_info().getTotal_points() +
                                "个鲜豆,满" + orederPreOnBehalf.getData().getPoints_info().getMin_usable_points() +
                                "可用");
                    } else {
                        tv_fresh_bean_tips.setText("共" + orederPreOnBehalf.getData().getPoints_info().getTotal_points() +
                                "个鲜豆,可用" + orederPreOnBehalf.getData().getPoints_info().getUsable_points()
                                + ",抵扣¥" + orederPreOnBehalf.getData().getPoints_info().getDeductible_amount());
                    }
                }
            } else {
                rel_fresh_bean.setVisibility(View.GONE);
                selected_points = 0;
                Deductible_amount = new BigDecimal(0);

            }

            // The reply's envelopes become bonus_ids, so the server's set replaces the user's
            // choice until the next RedEnvEvent.
            if (orederPreOnBehalf.getData().getBonus_list() != null) {
                List<OrederPreOnBehalfBean.BonusInfo> bonusList = orederPreOnBehalf.getData().getBonus_list();
                bonus_ids.clear();
                for (int i = 0; i < bonusList.size(); i++) {
                    bonus_ids.add(bonusList.get(i).bonus_id);
                }
            }

            if (orederPreOnBehalf.getData().getBonus_list() != null) {
                if (orederPreOnBehalf.getData().getBonus_list().size() > 0) {
                    for (int i = 0; i < orederPreOnBehalf.getData().getBonus_list().size(); i++) {
                        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.view_red_chevron, null);
                        ImageView img_red_chevron = view.findViewById(R.id.img_red_chevron);
                        TextView tv_red_chevron_name = view.findViewById(R.id.tv_red_chevron_name);
                        TextView tv_red_chevron_money = view.findViewById(R.id.tv_red_chevron_money);

                        tv_red_chevron_name.setText(orederPreOnBehalf.getData().getBonus_list().get(i).getType_name());
                        tv_red_chevron_money.setText("- ￥ " + orederPreOnBehalf.getData().getBonus_list().get(i).getType_money());

                        // bonus_form 1, 2 and 3 each pick an icon; any other value leaves the row
                        // without one.
                        if (orederPreOnBehalf.getData().getBonus_list().get(i).getBonus_form() == 1) {
                            img_red_chevron.setBackground(getResources().getDrawable(R.drawable.img_self_support));
                        } else if (orederPreOnBehalf.getData().getBonus_list().get(i).getBonus_form() == 2) {
                            img_red_chevron.setBackground(getResources().getDrawable(R.drawable.img_full_court));
                        } else if (orederPreOnBehalf.getData().getBonus_list().get(i).getBonus_form() == 3) {
                            img_red_chevron.setBackground(getResources().getDrawable(R.drawable.img_supplier));
                        }
                        lay_red_chevron_list.addView(view);
                    }
                }
            }
            mBonusStatus = orederPreOnBehalf.getData().getBonus_usage_status();
            Log.d("nimei", "mBonusStatus:" + mBonusStatus);

            // bonus_usage_status decides the envelope section: 1 and 2 hide the applied-envelope
            // rows and show the envelope line only with points on, while 3 shows both. Other
            // values leave visibility as it was.
            if (orederPreOnBehalf.getData().getBonus_usage_status() == 1) {
                lay_red_chevron_list.setVisibility(View.GONE);
                goods_amt = orederPreOnBehalf.getData().getGoods_amt();
                if (isFreshBeandisable) {
                    lay_red_envelopes.setVisibility(View.VISIBLE);
                } else {
                    lay_red_envelopes.setVisibility(View.GONE);
                }
                tv_choose_red_envelope.setText("");
                tv_choose_red_envelope.setHint("暂无可用红包");
            } else if (orederPreOnBehalf.getData().getBonus_usage_status() == 2) {
                goods_amt = orederPreOnBehalf.getData().getGoods_amt();
                lay_red_chevron_list.setVisibility(View.GONE);
                if (isFreshBeandisable) {
                    lay_red_envelopes.setVisibility(View.VISIBLE);
                } else {
                    lay_red_envelopes.setVisibility(View.GONE);
                }
                tv_choose_red_envelope.setHint("请选择红包");
            } else if (orederPreOnBehalf.getData().getBonus_usage_status() == 3) {
                lay_red_chevron_list.setVisibility(View.VISIBLE);
                goods_amt = orederPreOnBehalf.getData().getGoods_amt();
                // Inside the status-3 branch this condition holds in every case, so the line is
                // shown.
                if (isFreshBeandisable || orederPreOnBehalf.getData().getBonus_usage_status() == 3) {
                    lay_red_envelopes.setVisibility(View.VISIBLE);
                } else {
                    lay_red_envelopes.setVisibility(View.GONE);
                }
                tv_choose_red_envelope.setHint("重选");
            }
            // Kept for the pay request.
            checkout_id = orederPreOnBehalf.getData().getCheckout_id();

            if (orederPreOnBehalf.getData().getReceivers() != null) {
                int receiver_count = orederPreOnBehalf.getData().getReceivers().size();
                // A total of "0.00" is shown as "0"; other totals keep two decimals, e.g. 12.5
                // becomes "12.50".
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String mTotals = decimalFormat.format(orederPreOnBehalf.getData().getTotal_amt());
                if (mTotals.equals("0.00")) {
                    mTotals = "0";
                }
                tv_total_amt.setText(Html.fromHtml("合计 <font color=#F5A623>¥" + mTotals));
                for (int z = 0; z < orederPreOnBehalf.getData().getReceivers().size(); z++) {
                    product_count = product_count + orederPreOnBehalf.getData().getReceivers().get(z).getProduct_count();
                }
                // The summary line uses the reply's receiver_count and product_count, not the
                // per-row sum collected in product_count.
                mCount = orederPreOnBehalf.getData().getProduct_count();
                tv_sum_amt.setText("共" + orederPreOnBehalf.getData().getReceiver_count() + "个收货人 " + mCount + "件商品");
                // Refilled from the reply in the same order, which keeps addressNum and receivers
                // index-aligned.
                for (int i = 0; i < orederPreOnBehalf.getData().getReceivers().size(); i++) {
                    receivers.add(orederPreOnBehalf.getData().getReceivers().get(i));
                }
                for (int i = 0; i < orederPreOnBehalf.getData().getReceivers().size(); i++) {
                    addressNum.add("" + orederPreOnBehalf.getData().getReceivers().get(i).getAddress_id());
                }

                // A new adapter for each reply. Its callbacks route amount changes to
                // onClickAmount or onClickDecreaseAmount, deletes to onItemLongClicDel, and edits
                // to JNEditConsigneeAddressActivity with request code 1, which onActivityResult
                // handles.
                takeOrderAdapter = new TakeOrderAdapter(
                        this,
                        new OrderConsigneeBean(min_buy_num, orederPreOnBehalf, mCount, selectIndex),

                        new TakeOrderAdapter.onAmountViewClickListener() {
                            @Override
                            public void edtAmountListener(int position, int amount, int address_id) {
                                selectIndex = address_id;
                                onClickAmount(position, amount, address_id);
                            }

                            @Override
                            public void clickListener(int position, int amount, int address_id) {
                                selectIndex = address_id;
                                onClickAmount(position, amount, address_id);
                            }

                            @Override
                            public void clickDecreaseListener(int position, int amount, int address_id) {
                                selectIndex = address_id;
                                onClickDecreaseAmount(position, amount, address_id);
                            }

                            @Override
                            public void delclickListener(int position, int consignee) {
                                onItemLongClicDel(consignee, position);
                            }

                            @Override
                            public void edtclickListener(int position, OrederPreOnBehalfBean.Receivers consigneeBean) {
                                Intent intent = new Intent();
                                intent.setClass(activity, JNEditConsigneeAddressActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("consignees", consigneeBean);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 1);
                            }
                        });
                orderRecylerView.setAdapter(takeOrderAdapter);


            }
        } else if (orederPreOnBehalf.getCode() == 2001) {
            lay_red_chevron_list.setVisibility(View.GONE);
            receiverArray = receiverArrayCache;
            Tip.show(orederPreOnBehalf.getMsg());
            // Without a cached reply the lists stay empty and the rows are not rebuilt.
            if (orederPreOnBehalfCanche == null) {
                return;
            }
            for (int i = 0; i < orederPreOnBehalfCanche.getData().getReceivers().size(); i++) {
                receivers.add(orederPreOnBehalfCanche.getData().getReceivers().get(i));
            }
            for (int i = 0; i < orederPreOnBehalfCanche.getData().getReceivers().size(); i++) {
                addressNum.add("" + orederPreOnBehalfCanche.getData().getReceivers().get(i).getAddress_id());
            }
            takeOrderAdapter = new TakeOrderAdapter(
                    this,
                    new OrderConsigneeBean(min_buy_num, orederPreOnBehalfCanche, mCount, selectIndex),
                    new TakeOrderAdapter.onAmountViewClickListener() {
                        @Override
                        public void edtAmountListener(int position, int amount, int address_id) {
                            selectIndex = address_id;
                            onClickAmount(position, amount, address_id);
                        }

                        @Override
                        public void clickListener(int position, int amount, int address_id) {
                            onClickAmount(position, amount, address_id);
                        }

                        @Override
                        public void clickDecreaseListener(int position, int amount, int address_id) {
                            onClickDecreaseAmount(position, amount, address_id);
                        }

                        @Override
                        public void delclickListener(int position, int consignee) {
                            onItemLongClicDel(consignee, position);
                        }

                        @Override
                        public void edtclickListener(int position, OrederPreOnBehalfBean.Receivers consigneeBean) {
                            Intent intent = new Intent();
                            intent.setClass(activity, JNEditConsigneeAddressActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("consignees", consigneeBean);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                        }
                    });
            orderRecylerView.setAdapter(takeOrderAdapter);
        } else if (orederPreOnBehalf.getCode() == 2007) {
            receiverArray = receiverArrayCache;
            lay_red_chevron_list.setVisibility(View.GONE);
            Tip.show(orederPreOnBehalf.getMsg());
            if (orederPreOnBehalfCanche == null) {
                return;
            }

            for (int i = 0; i < orederPreOnBehalfCanche.getData().getReceivers().size(); i++) {
                receivers.add(orederPreOnBehalfCanche.getData().getReceivers().get(i));
            }
            for (int i = 0; i < orederPreOnBehalfCanche.getData().getReceivers().size(); i++) {
                addressNum.add("" + orederPreOnBehalfCanche.getData().getReceivers().get(i).getAddress_id());
            }
            takeOrderAdapter = new TakeOrderAdapter(
                    this,
                    new OrderConsigneeBean(min_buy_num, orederPreOnBehalfCanche, mCount, selectIndex),
                    new TakeOrderAdapter.onAmountViewClickListener() {
                        @Override
                        public void edtAmountListener(int position, int amount, int address_id) {
                            selectIndex = address_id;
                            onClickAmount(position, amount, address_id);
                        }

                        @Override
                        public void clickListener(int position, int amount, int address_id) {
                            onClickAmount(position, amount, address_id);
                        }

                        @Override
                        public void clickDecreaseListener(int position, int amount, int address_id) {
                            onClickDecreaseAmount(position, amount, address_id);
                        }

                        @Override
                        public void delclickListener(int position, int consignee) {
                            onItemLongClicDel(consignee, position);
                        }

                        @Override
                        public void edtclickListener(int position, OrederPreOnBehalfBean.Receivers consigneeBean) {
                            Intent intent = new Intent();
                            intent.setClass(activity, JNEditConsigneeAddressActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("consignees", consigneeBean);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                        }
                    });
            orderRecylerView.setAdapter(takeOrderAdapter);
        } else if (orederPreOnBehalf.getCode() == 2009) {
            lay_red_chevron_list.setVisibility(View.GONE);
            receiverArray = receiverArrayCache;
            Tip.show(orederPreOnBehalf.getMsg());
            if (orederPreOnBehalfCanche == null) {
                return;
            }
            for (int i = 0; i < orederPreOnBehalfCanche.getData().getReceivers().size(); i++) {
                receivers.add(orederPreOnBehalfCanche.getData().getReceivers().get(i));
            }
            for (int i = 0; i < orederPreOnBehalfCanche.getData().getReceivers().size(); i++) {
                addressNum.add("" + orederPreOnBehalfCanche.getData().getReceivers().get(i).getAddress_id());
            }
            takeOrderAdapter = new TakeOrderAdapter(
                    this,
                    new OrderConsigneeBean(min_buy_num, orederPreOnBehalfCanche, mCount, selectIndex),
                    new TakeOrderAdapter.onAmountViewClickListener() {
                        @Override
                        public void edtAmountListener(int position, int amount, int address_id) {
                            selectIndex = address_id;
                            onClickAmount(position, amount, address_id);
                        }

                        @Override
                        public void clickListener(int position, int amount, int address_id) {
                            onClickAmount(position, amount, address_id);
                        }

                        @Override
                        public void clickDecreaseListener(int position, int amount, int address_id) {
                            onClickDecreaseAmount(position, amount, address_id);
                        }

                        @Override
                        public void delclickListener(int position, int consignee) {
                            onItemLongClicDel(consignee, position);
                        }

                        @Override
                        public void edtclickListener(int position, OrederPreOnBehalfBean.Receivers consigneeBean) {
                            Intent intent = new Intent();
                            intent.setClass(activity, JNEditConsigneeAddressActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("consignees", consigneeBean);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                        }
                    });
            orderRecylerView.setAdapter(takeOrderAdapter);
        } else {
            lay_red_chevron_list.setVisibility(View.GONE);
            setPayButtonNoClike(8);
            if (takeOrderAdapter != null) {
                takeOrderAdapter.notifyDataSetChanged();
            }
            Tip.show(orederPreOnBehalf.getMsg());
        }
    }

    /**
     * Greys the pay button. The argument is only logged, and neither clickability nor msgErrorTips
     * changes.
     */
    public void setPayButtonNoClike(int i) {
        Log.d("nimei", "setPayButtonNoClike:" + addressNum.size() + " ===  " + i);
        btn_pay.setBackground(ContextCompat.getDrawable(this,
                R.drawable.bg_orange_fdd37f));
        btn_pay.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    /**
     * Unchecking the switch fires its listener when it was on, which can send another request with
     * points off.
     */
    @Override
    public void setOrederPreOnBehalfError(String message) {
        Logger.t(TAG).d("setOrederPreOnBehalfError:" + message);
        dismissLoading();
        fresh_bean_switch.setChecked(false);
        Tip.show(message);
    }


    /**
     * A successful reply with data fills the sender fields and enables the shipping dialog;
     * without data, or on failure, the dialog stays disabled.
     */
    @Override
    public void setSupplierAddress(SupplierAddressBean supplierAddressBean) {
        Logger.t(TAG).d("setSupplierAddress:" + supplierAddressBean.toString());
        dismissLoading();
        if (supplierAddressBean.getCode() == 0) {
            if (supplierAddressBean.getData() != null) {
                shippingInformation = true;
                inclue_layout_shipping_info.setVisibility(View.GONE);
                supplierAddress = supplierAddressBean.getData().getAddress();
                supplierCity = supplierAddressBean.getData().getCity();
                supplierContactMobile = supplierAddressBean.getData().getMobile();
                supplierContactName = supplierAddressBean.getData().getName();
                supplierDistrict = supplierAddressBean.getData().getDistrict();
                supplierProvince = supplierAddressBean.getData().getProvince();
                supplierStreet = supplierAddressBean.getData().getStreet();
                inclue_layout_shipping_info.setVisibility(View.GONE);
                tv_address.setText(supplierAddressBean.getData().getProvince_name()
                        + supplierAddressBean.getData().getCity_name()
                        + supplierAddressBean.getData().getDistrict_name()
                        + supplierAddressBean.getData().getStreet_name()
                        + supplierAddressBean.getData().getAddress());
                tv_mobile.setText(supplierAddressBean.getData().getMobile());
                tv_name.setText(supplierAddressBean.getData().getName());
            } else {
                shippingInformation = false;
                inclue_layout_shipping_info.setVisibility(View.GONE);
                tv_no_supplier_address.setText("暂无发货地址");
            }
        } else {
            shippingInformation = false;
            Tip.show(supplierAddressBean.getMsg());
            inclue_layout_shipping_info.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSupplierAddressError(String message) {
        Log.d(TAG, "setSupplierAddressError:" + message);
        dismissLoading();
        Tip.show(message);
        inclue_layout_shipping_info.setVisibility(View.GONE);
    }

    /**
     * Toggles between the first-address form, when no consignees are saved, and the chooser entry.
     */
    @Override
    public void setConsigneeList(ConsigneeListBean consigneeListBean) {
        dismissLoading();
        if (consigneeListBean.getError_code() == 0) {
            if (consigneeListBean.getConsignees().size() == 0) {
                layout_shipping_first_adrress.setVisibility(View.VISIBLE);
                layout_shipping_noadrress.setVisibility(View.GONE);
            } else {
                layout_shipping_first_adrress.setVisibility(View.GONE);
                layout_shipping_noadrress.setVisibility(View.VISIBLE);
            }
        } else {
            Tip.show(consigneeListBean.getError_desc());
        }
    }

    @Override
    public void setConsigneeListError(String message) {
        Logger.t(TAG).d("setConsigneeListError: " + message);
        dismissLoading();
        Tip.show(message);
    }

    /**
     * On success the form is cleared and a pre-checkout is sent for the new consignee alone at
     * min_buy_num, which replaces receiverArray. Receivers listed before are not in this body.
     */
    @Override
    public void setConsignee(AddChooseBean addChooseBean) {
        Logger.t(TAG).d("setConsignee: " + addChooseBean.toString());
        dismissLoading();
        if (addChooseBean.getError_code() == 0) {
            Tip.show("添加地址成功！");
            layout_shipping_first_adrress.setVisibility(View.GONE);

            edt_username.setText("");
            edt_user_detailed_address.setText("");
            edt_user_phone.setText("");
            _province = "";
            _city = "";
            _district = "";
            _street = "";
            tv_receiving_area.setText("");
            mConsigneeBeanList.add(addChooseBean.getConsignee());
            addressNum.add("" + addChooseBean.getConsignee().getId());
            layout_shipping_noadrress.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            final JSONArray jsonArray = new JSONArray();
            try {
                jsonObject.put("address_id", addChooseBean.getConsignee().getId());
                jsonObject.put("product_count", min_buy_num);
                jsonObject.put("is_new", true);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, mConsigneeBeanList.toString());
            Log.d(TAG, "收货人数组：receiveEventBus=" + jsonArray.toString());

            JSONObject root = new JSONObject();
            try {
                root.put("always_send_city", DevicesUtil.getAlwaysSendCity(activity));
                root.put("g_uuid", "android");
                root.put("g_devicetype", "android");
                root.put("min_sell_count", min_buy_num);
                root.put("is_new", true);
                root.put("is_own", is_own);
                root.put("g_version", DevicesUtil.getVerName(activity));
                root.put("receiver_requests", jsonArray);
                root.put("goods_id", product_id);
                root.put("supplier_id", supplier_id);
                root.put("use_points", isFreshBeandisable);
                if (isFreshBeandisable) {
                    root.put("selected_points", selected_points);
                }
                receiverArray = jsonArray;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            payAgain = root.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root.toString());
            Log.d(TAG, root.toString());
            showLoading("代客下单结算页请求");
            orderPresenter.getOrederPreOnBehalf(requestBody);
        } else {
            Tip.show(addChooseBean.getError_desc());
        }
    }


    @Override
    public void setConsigneeError(String message) {
        Logger.t(TAG).d("setConsigneeError: " + message);
        dismissLoading();
        Tip.show(message);
    }

    /**
     * Resends addressNum with product_count 1 for every receiver. Unlike the other resends it
     * leaves receiverArray unchanged and shows no loading dialog. It uses takeOrderAdapter first,
     * which exists only after a reply.
     */
    @Override
    public void setDeleteConsignee(PhpBaseBean phpBaseBean, int position) {
        if (phpBaseBean.getCode() == 0) {
            takeOrderAdapter.notifyDataSetChanged();
            JSONArray deleteConsigneeArray = new JSONArray();
            for (int i = 0; i < addressNum.size(); i++) {
                Log.d(TAG, "地址ID：" + addressNum.get(i));
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("address_id", addressNum.get(i));
                    jsonObject.put("product_count", 1);
                    jsonObject.put("is_new", false);
                    deleteConsigneeArray.put(i, jsonObject);
                    jsonObject = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            JSONObject root = new JSONObject();
            try {
                root.put("always_send_city", DevicesUtil.getAlwaysSendCity(activity));
                root.put("g_uuid", "android");
                root.put("g_devicetype", "android");
                root.put("min_sell_count", min_buy_num);
                root.put("is_new", false);
                root.put("is_own", is_own);
                root.put("g_version", DevicesUtil.getVerName(activity));
                root.put("receiver_requests", deleteConsigneeArray);
                root.put("goods_id", product_id);
                root.put("supplier_id", supplier_id);
                root.put("use_points", isFreshBeandisable);
                if (isFreshBeandisable) {
                    root.put("selected_points", selected_points);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            payAgain = root.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root.toString());
            Log.d(TAG, root.toString());
            orderPresenter.getOrederPreOnBehalf(requestBody);
        } else {
            dismissLoading();
            Tip.show(phpBaseBean.getMessage());
        }
    }

    @Override
    public void setDeleteConsigneeError(String message) {
        Logger.t(TAG).d("setDeleteConsigneeError: " + message);
        dismissLoading();
        Tip.show(message);
    }

    /**
     * Replaces every bean in mConsigneeBeanList whose id matches, notifying the adapter once per
     * match.
     */
    @Override
    public void setConsigneeOne(ConsigneeBean consigneeBean, String address_id) {
        Logger.t(TAG).d("setConsigneeOne: " + consigneeBean.toString());
        dismissLoading();
        if (consigneeBean != null) {
            for (int i = 0; i < mConsigneeBeanList.size(); i++) {
                if (mConsigneeBeanList.get(i).getId() == consigneeBean.getId()) {
                    ConsigneeBean bean = mConsigneeBeanList.get(i);
                    ConsigneeBean newConsigneeBean = consigneeBean;
                    mConsigneeBeanList.set(i, newConsigneeBean);
                    takeOrderAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void setConsigneeOneError(String message) {
        Logger.t(TAG).d("setConsigneeOneError: " + message);
        dismissLoading();
        Tip.show(message);
    }

    /**
     * Parses the product, picks the displayed price, finds the SKU title whose goods id equals
     * product_id, stores supplier, ownership and minimum quantity, then asks for the supplier
     * address.
     */
    @Override
    public void setProductData(String product) {
        Logger.t(TAG).d("setProductData: " + product);
        Gson gson = new Gson();
        ProductBean productData = gson.fromJson(product, ProductBean.class);
        dismissLoading();
        if (productData.getError_code() == 0) {
            ProductBean.Product productDate = productData.getProduct();
            goods_image = productDate.getGoods_image();
            String vip_price = productData.getProduct().getVip_price();
            String goods_price = productData.getProduct().getGoods_price();

            // A non-empty vip_price that differs from goods_price is used; an equal or empty one
            // falls back to goods_price. Example: vip "9.9" with goods "12" gives "9.9"; vip "12"
            // with goods "12" gives "12" from goods_price. Both must parse as floats.
            if (!TextUtils.isEmpty(vip_price) && Float.parseFloat(vip_price) < Float.parseFloat(goods_price)) {
                isSell = productDate.getVip_price() != null ? productDate.getVip_price() : "";
            } else if (!TextUtils.isEmpty(vip_price) && Float.parseFloat(vip_price) > Float.parseFloat(goods_price)) {
                isSell = productDate.getVip_price() != null ? productDate.getVip_price() : "";
            } else {
                isSell = productDate.getGoods_price() != null ? productDate.getGoods_price() : "";
            }
            goods_name = productDate.getGoods_name();
            for (int z = 0; z < productDate.getSku_list().size(); z++) {
                // product_id must be an integer string here; when several SKUs match, the last one
                // wins.
                if (Integer.valueOf(product_id).intValue() == productDate.getSku_list().get(z).getGoods_id()) {
                    sku_title = productDate.getSku_list().get(z).getTitle();
                }
            }
            supplier_id = productDate.getSuppliers_id();
            is_own = productData.getProduct().getIs_own();
            Integer minBuyNum = productDate.getMin_buy_num();
            // A missing, zero or negative minimum becomes 1.
            min_buy_num = minBuyNum != null && minBuyNum > 0 ?
                    minBuyNum : 1;
            if (isSell.equals("-3") || isSell.equals("-1")) {
                tv_commodity_price.setText("¥??? " + " " + startTime + "开售");
            } else {
                tv_commodity_price.setText("¥" + isSell);
            }
            tv_goods_name.setText(goods_name);
            tv_sku_title.setText(sku_title);
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.img_default_picture       //在加载完成前显示占位图片
                    ).error(R.drawable.img_default_picture                 //当加载发生错误时显示错误的图片，参数为int型资源id
                    ).dontAnimate();
            Glide.with(this)
                    .asBitmap()
                    .load(goods_image)
                    .apply(requestOptions)
                    .into(img_commodity);
            if (supplier_id != 0) {
                orderPresenter.getSupplierAddress(supplier_id);
            }
        } else {
            Tip.show(productData.getError_desc());
        }
    }

    @Override
    public void setProductDataError(String message) {
        Logger.t(TAG).d("setProductDataError: " + message);
        dismissLoading();
        Tip.show(message);
    }


    /**
     * Fills the form from the recognized address. The area text joins the level names with spaces.
     * region takes the street id when present, else the district id, and keeps its previous value
     * when neither is present; the ids must be decimal digits for BigInteger.
     */
    @Override
    public void setIdentifyAddress(IdentifyAddressBean identifyAddressBean) {
        dismissLoading();
        Gson gson = new Gson();
        String NewIdentifyAddress = gson.toJson(identifyAddressBean);
        Logger.t(TAG).d("setIdentifyAddress: " + NewIdentifyAddress);

        if (identifyAddressBean.getCode() == 0) {
            edt_username.setText(identifyAddressBean.getData().getContact_name());
            edt_user_phone.setText(identifyAddressBean.getData().getContact_mobile());
            String receivingAddress = identifyAddressBean.getData().getProvince_name() + " " +
                    identifyAddressBean.getData().getCity_name() + " " +
                    identifyAddressBean.getData().getDistrict_name() + " " +
                    identifyAddressBean.getData().getStreet_name();
            tv_receiving_area.setText("" + receivingAddress);

            edt_user_detailed_address.setText(identifyAddressBean.getData().getAddress());
            if (!TextUtils.isEmpty(identifyAddressBean.getData().getStreet())) {
                region = new BigInteger(identifyAddressBean.getData().getStreet());
            } else if (!TextUtils.isEmpty(identifyAddressBean.getData().getDistrict())) {
                region = new BigInteger(identifyAddressBean.getData().getDistrict());
            }

        } else {
            Tip.show(identifyAddressBean.getMsg());
        }
    }


    @Override
    public void setIdentifyAddressError(String message) {
        Logger.t(TAG).d("setIdentifyAddressError: " + message);
        dismissLoading();
        Tip.show(message);
    }

    /**
     * Sets the initial points line before any receiver exists: hidden when disabled or on failure,
     * otherwise a tip. Example: total 50 with minimum 100 shows the threshold; total 300 with
     * minimum 100 shows usable points and the deduction.
     */
    @Override
    public void setPointsChechout(String pointsChechout) {
        Gson gson = new Gson();
        pointsChechoutBean = gson.fromJson(pointsChechout, PointsChechoutBean.class);
        Logger.t(TAG).d(pointsChechout);
        if (pointsChechoutBean.getCode() == 0) {
            if (pointsChechoutBean.getData().isIs_enable()) {
                isShowFreshBeanView = true;
                rel_fresh_bean.setVisibility(View.VISIBLE);

                if (pointsChechoutBean.getData().getTotal_points() < pointsChechoutBean.getData().getMin_usable_points()) {
                    tv_fresh_bean_tips.setText("共" + pointsChechoutBean.getData().getTotal_points() +
                            "个鲜豆,满" + pointsChechoutBean.getData().getMin_usable_points() +
                            "可用");
                } else {
                    tv_fresh_bean_tips.setText("共" + pointsChechoutBean.getData().getTotal_points() +
                            "个鲜豆,可用" + pointsChechoutBean.getData().getUsable_points()
                            + ",抵扣¥" + pointsChechoutBean.getData().getDeductible_amount());
                }
                tv_fresh_bean_tips.setTextColor(Color.parseColor("#999999"));
                rel_fresh_bean_use.setVisibility(View.GONE);
                lay_fresh_bean_use_tips.setVisibility(View.VISIBLE);
            } else {
                rel_fresh_bean.setVisibility(View.GONE);
                isShowFreshBeanView = false;
            }
        } else {
            rel_fresh_bean.setVisibility(View.GONE);
            isShowFreshBeanView = false;
        }
    }

    @Override
    public void setPointsChechoutError(String message) {
        dismissLoading();
        Tip.show(message);
        rel_fresh_bean.setVisibility(View.GONE);
        isShowFreshBeanView = false;
    }


    /**
     * Stores the instruction text on code 0; otherwise the previous value stays.
     */
    @Override
    public void setPointsInstruction(String instruction) {
        Gson gson = new Gson();
        InstructionBean instructionBean = gson.fromJson(instruction, InstructionBean.class);
        if (instructionBean.getCode() == 0) {
            mInstruction = instructionBean.getData().getInstruction();
        }


    }

    /**
     * Title, HTML content and confirm label for the tips dialog, filled by setDoc. Empty values
     * make the dialog use its fallbacks and plain-text mode.
     */
    String mInstructionTitle = "";
    String content = "";
    String mInstructionConfirm = "";

    /**
     * Clears the instruction only when the error comes with a message.
     */
    @Override
    public void setPointsInstructionError(String message) {
        if (!TextUtils.isEmpty(message)) {
            mInstruction = "";
        }
    }

    /**
     * This reply uses code 200 for success, not 0.
     */
    @Override
    public void setDoc(UserTermsBean userTermsBean) {
        dismissLoading();
        if (userTermsBean.getCode() == 200) {
            mInstructionTitle = userTermsBean.getData().getTitle();
            content = userTermsBean.getData().getContent();
            mInstructionConfirm = userTermsBean.getData().getConfirm_text();
        }
    }

    @Override
    public void setDocError(String message) {
        dismissLoading();
    }

    @Override
    public void setPresenter(OrderPresenterProtocol.Presenter presenter) {
        this.orderPresenter = presenter;
    }

    /**
     * Each call replaces mLoadingDialog with a new dialog, and dismissLoading acts on the latest
     * only, so calls are meant to pair one to one. loadingMsg is not shown.
     */
    @Override
    public void showLoading(String loadingMsg) {
        mLoadingDialog = showLoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        dismissDialog(mLoadingDialog);
    }

    /**
     * Left empty; messages go through Tip.show instead.
     */
    @Override
    public void showToast(String msg) {

    }

    @Override
    public Context getContextFromView() {
        return this;
    }

    /**
     * Non-cancelable dialog with the reply's message. The confirm button closes it and, for 2016,
     * resends with points off; for 2017 and 3001 it resends with the current switch state; for
     * 2005 and other codes it only closes.
     */
    public void showLackStock(String title, String content, final int code) {

        View view = View.inflate(this, R.layout.dialog_lack_view, null);

        final MyDialog toLoginDialog = new MyDialog(this, 300, 600, view, R.style.dialog);
        toLoginDialog.setCancelable(false);
        toLoginDialog.show();

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_content.setText(content);
        tv_title.setText(title);
        if (code == 2005) {
            tv_confirm.setText("回首页逛逛");
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (toLoginDialog.isShowing()) {
                        toLoginDialog.dismiss();
                    }
                }
            });
        } else if (code == 2016) {
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (toLoginDialog.isShowing()) {
                        toLoginDialog.dismiss();
                    }
                    onRefreshOrederOnBehalf(false);
                }
            });
        } else if (code == 2017) {
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (toLoginDialog.isShowing()) {
                        toLoginDialog.dismiss();
                    }
                    onRefreshOrederOnBehalf(isFreshBeandisable);
                }
            });
        } else if (code == 3001) {
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (toLoginDialog.isShowing()) {
                        toLoginDialog.dismiss();
                    }

                    onRefreshOrederOnBehalf(isFreshBeandisable);
                }
            });
        } else {
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (toLoginDialog.isShowing()) {
                        toLoginDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Resends the last receivers, all marked not new, with the current envelopes and the given
     * points flag. With no receivers sent yet it does nothing. Example: receiverArray
     * [{11,2,true}] goes out as [{11,2,false}].
     */
    public void onRefreshOrederOnBehalf(boolean mFreshBeandisable) {
        if (receiverArray.length() > 0) {
            RceiverBean[] rceiverBean = new Gson().fromJson(receiverArray.toString(), RceiverBean[].class);
            List<RceiverBean> cacheAddInfo = Arrays.asList(rceiverBean);
            List<RceiverBean> updateCacheAddInfo = new ArrayList<>();
            for (RceiverBean updataRec : cacheAddInfo) {
                updateCacheAddInfo.add(new RceiverBean(updataRec.getAddress_id(), updataRec.getProduct_count(), false));
            }

            List<RceiverBean> finalFresnBean = new ArrayList<>();
            finalFresnBean.addAll(updateCacheAddInfo);
            String newAddInfoString = new Gson().toJson(finalFresnBean);

            JSONObject root = new JSONObject();
            try {
                root.put("always_send_city", DevicesUtil.getAlwaysSendCity(activity));
                root.put("g_uuid", "android");
                root.put("g_devicetype", "android");
                root.put("g_version", DevicesUtil.getVerName(activity));
                root.put("min_sell_count", min_buy_num);
                root.put("is_new", false);
                root.put("is_own", is_own);
                root.put("receiver_requests", new JSONArray(newAddInfoString));
                root.put("goods_id", product_id);
                root.put("bonus_ids", new JSONArray(bonus_ids));
                root.put("supplier_id", supplier_id);
                root.put("use_points", mFreshBeandisable);
                if (mFreshBeandisable) {
                    root.put("selected_points", selected_points);
                }
                receiverArray = new JSONArray(newAddInfoString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            payAgain = root.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root.toString());
            Log.d(TAG, root.toString());
            showLoading("代客下单结算页请求");
            orderPresenter.getOrederPreOnBehalf(requestBody);
        }
    }

    /**
     * Unregisters so later events do not reach a destroyed screen, and unsubscribes the presenter
     * from pending work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        orderPresenter.unSubscribe();
    }


    /**
     * Called by the selector with the chosen levels. The label and ids need province, city and
     * county to be present, while street may be null. The dialog is torn down afterwards, removing
     * the selector view so the next openDialog can attach it again.
     */
    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        String address = new StringBuilder()
                .append(province == null ? "" : province.name)
                .append(city == null ? "" : "\n" + city.name)
                .append(county == null ? "" : "\n" + county.name)
                .append(street == null ? "" : "\n" + street.name)
                .toString();
        String ids = new StringBuilder()
                .append(province == null ? "" : province.id)
                .append(city == null ? "" : "\n" + city.id)
                .append(county == null ? "" : "\n" + county.id)
                .append(street == null ? "" : "\n" + street.id)
                .append("")
                .toString();

        // The area is shown as the level names separated by spaces.
        tv_receiving_area.setText(province.name + " " + city.name + " " + county.name + (street == null ? "" : " " + street.name));
        _province = String.valueOf(province.id);
        _city = String.valueOf(city.id);
        _district = String.valueOf(county.id);
        _street = street == null ? "" : String.valueOf(street.id);
        // The region sent with the consignee is the deepest level: the street id when a street was
        // chosen, else the county id. Example: county 205 with no street gives region 205.
        String _region = String.valueOf(street == null || String.valueOf(street.id).equals("") ? county.id : street.id);
        region = new BigInteger(_region);
        // bgSetDialog is set by openDialog, the only place in this class where the selector view
        // is shown.
        if (bgSetDialog.isShowing()) {
            frameLayout.removeAllViews();
            bgSetDialog.dismiss();
            bgSetDialog.cancel();
            bgSetDialog = null;
        }
    }

}
