/*
 * Binds live-room chat messages from a caller-owned list into recycled list rows, turning each
 * message into one line of HTML-styled text. getView takes the row's ViewHolder back from the view
 * tag, then picks one of three looks: a notice line with a fixed coloured label, a highlighted
 * line with an inline badge image for anchor messages or for messages whose sender matches the
 * stored contacts_mobile value, or a plain coloured name-and-text line. The badge works because
 * getZhuboImg writes the drawable's resource id as the img source and getImageGetter turns that
 * same id back into a scaled drawable.
 */
package com.alritra.shop.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.R;
import com.alritra.shop.common.api.bean.LiveRoomMessageBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Adapter_ChatMessage extends BaseAdapter{
	/**
	 * Held by reference, so the caller must call notifyDataSetChanged after changing it for the
	 * list to redraw.
	 */
	List<LiveRoomMessageBean.LiveRoomMessage> mChatMessageList;
	LayoutInflater inflater;
	Context context;
	public Adapter_ChatMessage(Context context,List<LiveRoomMessageBean.LiveRoomMessage> mlist){
		this.mChatMessageList=mlist;
		this.context=context;
		this.inflater=LayoutInflater.from(context);

	}
	@Override
	public int getCount() {
		return mChatMessageList.size();
	}
	@Override
	public Object getItem(int position) {
		return mChatMessageList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when messages are inserted or removed
		// before a row.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		LiveRoomMessageBean.LiveRoomMessage mChatMessage=mChatMessageList.get(position);
		String str=mChatMessage.getContent();
		// The four views are looked up only for newly inflated rows; recycled rows get their
		// holder back from the tag set below.
		if(convertView==null){
			holder=new ViewHolder();
			convertView= inflater.inflate(R.layout.liveroom_wecaht_item,viewGroup,false);
			holder.tc_live_room_wechat_name=convertView.findViewById(R.id.tc_live_room_wechat_name);
			holder.tc_live_room_wechat_content=convertView.findViewById(R.id.tc_live_room_wechat_content);
			holder.tv_anchor=convertView.findViewById(R.id.tv_anchor);
			holder.rel_item=convertView.findViewById(R.id.rel_item);

			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Read again on every bind from shared preferences, with an empty string as the default
		// when nothing is stored.
		String contacts_mobile=SPUtils.getInstance().getString("contacts_mobile","");
		String contents="<font color=\"#FFD522\">温馨提示</font>  <font color=\"#FFFFFF\">" +str;
		// Notice content goes into the markup as it is, while the other two branches escape both
		// name and content so any markup inside them shows as plain text.
		if(mChatMessage.isNotcie()) {
			holder.tc_live_room_wechat_content.setText(Html.fromHtml(contents));
			holder.rel_item.setBackgroundResource(R.drawable.shape_platform_announcement);
		}else{
			holder.rel_item.setBackgroundResource(R.drawable.shape_wechat_message);
			// The anchor flag alone is enough; otherwise both the nickname and the sender must
			// equal the stored value.
			if(mChatMessage.isAnchor()||(mChatMessage.getNickName()!=null&&mChatMessage.getNickName().equals(contacts_mobile)&&mChatMessage.getFrom().equals(contacts_mobile))){
				holder.tv_anchor.setVisibility(View.GONE);
				String nikName="";
				// A null or empty nickname falls back to the sender field, and String.valueOf
				// below turns a null sender into the text null.
				if(mChatMessage.getNickName()!=null&&!mChatMessage.getNickName().equals("")){
					nikName=mChatMessage.getNickName();
				}else{
					nikName= mChatMessage.getFrom();
				}
				contents="<font color=\"#36EC97\">"+Html.escapeHtml(String.valueOf(nikName))+"</font>  "+getZhuboImg()+"  <font color=\"#FFE400\">" +Html.escapeHtml(String.valueOf(str));
				holder.tc_live_room_wechat_content.setText(Html.fromHtml(contents, getImageGetter(), null));
			}else{
				holder.tv_anchor.setVisibility(View.GONE);
				String nikName="";
				if(mChatMessage.getNickName()!=null&&!mChatMessage.getNickName().equals("")){
					nikName=mChatMessage.getNickName();
				}else{
					nikName=mChatMessage.getFrom();
				}
				contents="<font color=\"#FFC248\">"+Html.escapeHtml(String.valueOf(nikName))+"</font>  <font color=\"#FFFFFF\">" +Html.escapeHtml(String.valueOf(str));
				holder.tc_live_room_wechat_content.setText(Html.fromHtml(contents, getImageGetter(), null));
			}

		}

		return convertView;
	}

	private String getZhuboImg(){
		String imgName="<img src=\'";
		// The source becomes the decimal resource id, which the ImageGetter compares as a string,
		// so both sides must refer to the same drawable.
		imgName=imgName+R.drawable.liveroom_zhubo_flag;
		imgName=imgName+"' height=\"18\" width=\"30\"/>";
		return imgName;
	}

	private Html.ImageGetter getImageGetter() {
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				// Any img source other than the badge id gets no drawable.
				if (!String.valueOf(R.drawable.liveroom_zhubo_flag).equals(source)) {
					return null;
				}
				drawable =JiangNanShopApplication.getInstance().getResources().getDrawable(Integer.parseInt(source));
				//使drawable去调用setBounds()使其在指定的位置和形状执行得到真正的图片
				int intrinsicWidth = drawable.getIntrinsicWidth();
				int intrinsicHeight = drawable.getIntrinsicHeight();
				// Scales to a height of 49 pixels while keeping the aspect ratio: a drawable 60
				// wide and 98 high gives a factor of 0.5 and bounds of 30 by 49.
				float factor = 49f / intrinsicHeight;
				intrinsicWidth = (int) (intrinsicWidth * factor);
				intrinsicHeight = (int) (intrinsicHeight * factor);
				drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
				return drawable;
			}
		};
		return imgGetter;
	}

	private String formatTime(String millis) {
		// Treats the string as epoch milliseconds and formats it in the device's default time
		// zone; a non-numeric string throws NumberFormatException.
		long timeMillis = Long.parseLong(millis);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(timeMillis);
		return sdf.format(date);
	}

	class ViewHolder{
		private TextView tc_live_room_wechat_name;
		private TextView tc_live_room_wechat_content;
		private TextView tv_anchor;
		private RelativeLayout rel_item;

	}
}
