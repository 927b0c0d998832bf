/*
 * Renders a list of user bonus items in two layouts: item type 0 gets the selectable row and type
 * 1 the greyed row. Each row shows the item's name, minimum goods amount, usage instructions,
 * validity dates and money amount. Checked state lives in map, keyed by layout position. convert
 * seeds and reads it, the checkbox listener writes it, and setSelectItem, setSelectItemAll and
 * setSelectItemNoSelect change it and refresh the row, while getMap exposes it. Tapping the inner
 * layout of a selectable row hands the view and its position to the registered
 * RecyclerViewOnItemClickListener.
 */
package com.alritra.shop.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alritra.shop.R;
import com.alritra.shop.common.api.bean.QueryUserBonusBeanItem;
import com.alritra.shop.common.utils.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JNChoiceRedEnvelopesNewAdapter extends BaseMultiItemQuickAdapter<QueryUserBonusBeanItem,BaseViewHolder> {
    private int selectedIndex = -1;
    Context mContext;
    /**
     * Keys are row positions, not items, so inserting or removing items shifts which item each
     * entry belongs to; a position gets its first entry only when convert binds it.
     */
    private Map<Integer,Boolean> map = new HashMap<>();
    private OnItemClickLitener mOnItemClickLitener;
    public JNChoiceRedEnvelopesNewAdapter(List<QueryUserBonusBeanItem> data) {
        super(data);
        // Each item's own type picks the layout: 0 for the selectable row, 1 for the unusable one.
        addItemType(0, R.layout.layout_choose_red_envelopes_item);
        addItemType(1, R.layout.layout_choose_red_envelopes_item_unusable);
    }
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    public Map<Integer,Boolean> getMap() {
        return map;
    }
    /**
     * Flips the stored state and rebinds the row so the checkbox follows. The position must
     * already have an entry: map.get returns null for a position never bound, and unboxing that in
     * the if throws NullPointerException.
     */
    public void setSelectItem(int position){
        if(map.get(position)){
            map.put(position, false);
        }else{
            map.put(position, true);
        }
        notifyItemChanged(position);
    }
    /**
     * Forces the row checked and creates the entry if needed, so unlike setSelectItem it also
     * works on positions not yet bound.
     */
    public void setSelectItemAll(int position){
        map.put(position, true);
        notifyItemChanged(position);
    }
    /**
     * Forces the row unchecked and rebinds it; together with setSelectItemAll this lets callers
     * set a state without knowing the current one.
     */
    public void setSelectItemNoSelect(int position){
        map.put(position, false);
        notifyItemChanged(position);
    }
    @Override
    protected void convert(final BaseViewHolder helper, final QueryUserBonusBeanItem item) {
        // Bind-time position, captured by both listeners below and stored as the tag, so all three
        // refer to the position the row had when it was last bound.
        final int position = helper.getLayoutPosition();
        switch (helper.getItemViewType()) {
            case 0:
                helper.itemView.setTag(position);
                CheckBox checkBox=(CheckBox)helper.itemView.findViewById(R.id.checkbox);
                ImageView img_red_envelopes=(ImageView)helper.itemView.findViewById(R.id.img_red_envelopes);
                TextView tv_red_envelopes_name=(TextView)helper.itemView.findViewById(R.id.tv_red_envelopes_name);
                TextView tv_available_instructions=(TextView)helper.itemView.findViewById(R.id.tv_available_instructions);
                TextView tv_available_instructions_tips=(TextView)helper.itemView.findViewById(R.id.tv_available_instructions_tips);
                TextView tv_effective_time=(TextView)helper.itemView.findViewById(R.id.tv_effective_time);
                TextView tv_red_envelopes_price=(TextView)helper.itemView.findViewById(R.id.tv_red_envelopes_price);
                TextView tv_red_envelopes_price_price=(TextView)helper.itemView.findViewById(R.id.tv_red_envelopes_price_price);
                RelativeLayout lay_choose_red_envelopes_item=(RelativeLayout)helper.itemView.findViewById(R.id.lay_choose_red_envelopes_item);

                // The listener is replaced before setChecked runs. In the reverse order,
                // setChecked on a recycled view would fire the listener from the previous bind and
                // write this row's state under the old row's position. In this order setChecked
                // only writes the same value back to this position.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Log.d("nimei","点击checkBox");
                        map.put(position,isChecked);
                        Log.d(TAG,"getMap:"+map.toString());
                    }
                });
                // The first bind of a position seeds an unchecked entry, so setChecked below never
                // unboxes null.
                if(map.get(position)==null){
                    map.put(position, false);
                }
                checkBox.setChecked(map.get(position));
                lay_choose_red_envelopes_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onItemClickListener!=null){
                            Log.d("niemi",""+helper.itemView.getTag());
                            onItemClickListener.onItemClickListener(v,(int)helper.itemView.getTag());
                        }
                    }
                });


                // Bonus forms 1, 2 and 3 each pick an image; any other value leaves the background
                // unchanged, which on a recycled row is the one from its previous bind.
                switch (item.getBonus_form()){
                    case 1:
                        img_red_envelopes.setBackgroundResource(R.drawable.img_self_ed_envelopes);
                        break;
                    case 2:
                        img_red_envelopes.setBackgroundResource(R.drawable.img_full_red_envelopes);
                        break;
                    case 3:
                        img_red_envelopes.setBackgroundResource(R.drawable.img_pop_red_envelopes);
                        break;
                }
                tv_red_envelopes_name.setText(""+item.getType_name());
                // The rule and validity lines put fixed label text around the item's values, and
                // the date fields are turned into strings before DateUtils.timeslashData formats
                // them.
                tv_available_instructions.setText("满"+item.getMin_goods_amount()+"元可用");
                tv_available_instructions_tips.setText(item.getInstructions());
                tv_effective_time.setText("有效期:"+ DateUtils.timeslashData(""+item.getUse_start_date())+"至"+DateUtils.timeslashData(""+item.getUse_end_date()));
                // Font size and the second price view's margin follow the length of the amount's
                // text. More than six characters gives 20 sp with a 36 px top margin, five or six
                // gives 26 sp with 46 px, and four or fewer gives 32 sp with 55 px. For example
                // 12345.5 has seven characters and takes the smallest size, while 100 takes the
                // largest.
                String intTypeMoney=""+item.getType_money();
                if(intTypeMoney.length()>6){
                    tv_red_envelopes_price.setTextSize(20);
                    tv_red_envelopes_price.setText(""+item.getType_money());
                    // The layout params are changed in place and then set back, which makes the
                    // view lay out again with the new margin. Every branch sets size, text and
                    // margins, so a recycled row keeps nothing from its last bind.
                    RelativeLayout.LayoutParams layoutParam=(RelativeLayout.LayoutParams)tv_red_envelopes_price_price.getLayoutParams();
                    layoutParam.topMargin=36;
                    layoutParam.rightMargin=4;
                    tv_red_envelopes_price_price.setLayoutParams(layoutParam);
                }else if(intTypeMoney.length()>4){
                    tv_red_envelopes_price.setTextSize(26);
                    tv_red_envelopes_price.setText(""+item.getType_money());
                    RelativeLayout.LayoutParams layoutParam=(RelativeLayout.LayoutParams)tv_red_envelopes_price_price.getLayoutParams();
                    layoutParam.topMargin=46;
                    layoutParam.rightMargin=4;
                    tv_red_envelopes_price_price.setLayoutParams(layoutParam);
                }else{
                    tv_red_envelopes_price.setTextSize(32);
                    tv_red_envelopes_price.setText(""+item.getType_money());
                    RelativeLayout.LayoutParams layoutParam=(RelativeLayout.LayoutParams)tv_red_envelopes_price_price.getLayoutParams();
                    layoutParam.topMargin=55;
                    layoutParam.rightMargin=4;
                    tv_red_envelopes_price_price.setLayoutParams(layoutParam);
                }


                break;
            case 1:
                // Unusable rows get no checkbox, listener, tag or map read, so the selection
                // methods have no visible effect on them.
                ImageView img_red_envelopes_unusable=(ImageView)helper.itemView.findViewById(R.id.img_red_envelopes_unusable);
                TextView tv_red_envelopes_unusable_tips=(TextView)helper.itemView.findViewById(R.id.tv_red_envelopes_unusable_tips);
                TextView tv_red_envelopes_name_unusable=(TextView)helper.itemView.findViewById(R.id.tv_red_envelopes_name_unusable);
                TextView tv_available_instructions_unusable=(TextView)helper.itemView.findViewById(R.id.tv_available_instructions_unusable);
                TextView tv_available_instructions_tips_unusable=(TextView)helper.itemView.findViewById(R.id.tv_available_instructions_tips_unusable);
                TextView tv_effective_time_unusable=(TextView)helper.itemView.findViewById(R.id.tv_effective_time_unusable);
                TextView tv_red_envelopes_price_unusable=(TextView)helper.itemView.findViewById(R.id.tv_red_envelopes_price_unusable);
                TextView tv_red_envelopes_price_unusable_price=(TextView)helper.itemView.findViewById(R.id.tv_red_envelopes_price_unusable_price);

                // Both branches set visibility, so a recycled row does not keep the last row's tip
                // state.
                if(item.isUnusableTips){
                    tv_red_envelopes_unusable_tips.setVisibility(View.VISIBLE);
                }else{
                    tv_red_envelopes_unusable_tips.setVisibility(View.GONE);
                }
                // Same form-to-image mapping as the usable rows, using the disabled images.
                if(item.getBonus_form()==1){
                    img_red_envelopes_unusable.setBackgroundResource(R.drawable.img_self_ed_envelopes_disable);
                }else  if(item.getBonus_form()==2){
                    img_red_envelopes_unusable.setBackgroundResource(R.drawable.img_full_red_envelopes_disable);
                }else  if(item.getBonus_form()==3){
                    img_red_envelopes_unusable.setBackgroundResource(R.drawable.img_pop_red_envelopes_disable);
                }
                tv_red_envelopes_name_unusable.setText(""+item.getType_name());
                tv_available_instructions_unusable.setText("满"+item.getMin_goods_amount()+"元可用");
                tv_available_instructions_tips_unusable.setText(item.getInstructions());
                // Same date line as the usable rows, but with a full-width colon and spaces around
                // the range word.
                tv_effective_time_unusable.setText("有效期："+DateUtils.timeslashData(""+item.getUse_start_date())+" 至 "+DateUtils.timeslashData(""+item.getUse_end_date()));
                // Uses the same length thresholds, sizes and margins as the usable rows, so a
                // change to one set of numbers needs the same change here to keep the two layouts
                // matching.
                String intTypeMoneyUnusable=""+item.getType_money();
                if(intTypeMoneyUnusable.length()>6){
                    tv_red_envelopes_price_unusable.setTextSize(20);
                    tv_red_envelopes_price_unusable.setText(""+item.getType_money());
                    RelativeLayout.LayoutParams layoutParam=(RelativeLayout.LayoutParams)tv_red_envelopes_price_unusable_price.getLayoutParams();
                    layoutParam.topMargin=36;
                    layoutParam.rightMargin=4;
                    tv_red_envelopes_price_unusable_price.setLayoutParams(layoutParam);
                }else if(intTypeMoneyUnusable.length()>4){
                    tv_red_envelopes_price_unusable.setTextSize(26);
                    tv_red_envelopes_price_unusable.setText(""+item.getType_money());
                    RelativeLayout.LayoutParams layoutParam=(RelativeLayout.LayoutParams)tv_red_envelopes_price_unusable_price.getLayoutParams();
                    layoutParam.topMargin=46;
                    layoutParam.rightMargin=4;
                    tv_red_envelopes_price_unusable_price.setLayoutParams(layoutParam);
                }else{
                    tv_red_envelopes_price_unusable.setTextSize(32);
                    tv_red_envelopes_price_unusable.setText(""+item.getType_money());
                    RelativeLayout.LayoutParams layoutParam=(RelativeLayout.LayoutParams)tv_red_envelopes_price_unusable_price.getLayoutParams();
                    layoutParam.topMargin=55;
                    layoutParam.rightMargin=4;
                    tv_red_envelopes_price_unusable_price.setLayoutParams(layoutParam);
                }
                break;
        }
    }


    public interface RecyclerViewOnItemClickListener{
        void onItemClickListener(View view, int position);
    }
    /**
     * Called from the inner layout of type 0 rows; while it is unset, taps on that layout do
     * nothing.
     */
    private RecyclerViewOnItemClickListener onItemClickListener;
    public void setRecyclerViewOnItemClickListener(RecyclerViewOnItemClickListener listener){
        this.onItemClickListener=listener;
    }
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
