/*
 * Shows a chat conversation as a list with two row layouts, one for received and one for sent
 * messages. The row type comes from each message's sendFrom value; getView inflates a row and
 * caches a holder for that type when none is recycled, then fills it from the message, loading the
 * sender's face through the shared image loader. addMessage appends to the adapter's own copy of
 * the list and refreshes the list.
 */
package com.brivetra.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.util.BitmapUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zl.smartmall.library.im.po.MessageInfo;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {
	
	private final static String TAG = ChatMessageAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private List messages;
	private DisplayImageOptions displayOptions;
	public ChatMessageAdapter(Context context, List messages){
		inflater = LayoutInflater.from(context);
		// Copies the given list, so appends through addMessage change only this copy.
		this.messages = new ArrayList();
		this.messages.addAll(messages);
		displayOptions = BitmapUtil.createDisplayOptions();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The list requires types from 0 to getViewTypeCount() - 1, so sendFrom must be 0 (receive
		// layout) or 1 (send layout).
		return ((MessageInfo)messages.get(position)).getSendFrom();
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list only recycles a row into a position of the same type, so the tag on a reused
		// row always matches the holder cast below.
		if(convertView==null){
			CrashHandler.logDebug(TAG, TAG + "创建convertView");
			switch(getItemViewType(position)){
			case 0:
				convertView = inflater.inflate(R.layout.chat_msgbox_receive, null);
				ReceiveViewHolder receiveHolder = new ReceiveViewHolder();
				receiveHolder.message = (TextView) convertView.findViewById(R.id.tv_message);
				receiveHolder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
				receiveHolder.portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
				convertView.setTag(receiveHolder);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.chat_msgbox_send, null);
				SendViewHolder sendHolder = new SendViewHolder();
				sendHolder.message = (TextView) convertView.findViewById(R.id.tv_message);
				sendHolder.portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
				convertView.setTag(sendHolder);
				break;
			}
			
			
		}
		switch(getItemViewType(position)){
		// Received rows also show the sender's nickname; the send layout has no nickname view.
		case 0:
			ReceiveViewHolder receiveHolder = (ReceiveViewHolder) convertView.getTag();
			receiveHolder.message.setText(((MessageInfo)messages.get(position)).getMessage());
			receiveHolder.nickname.setText(((MessageInfo)messages.get(position)).getSenderNickname());
			ImageLoader.getInstance().displayImage(((MessageInfo)messages.get(position)).getSenderFace(), receiveHolder.portrait, displayOptions);
			break;
		case 1:
			SendViewHolder sendHolder = (SendViewHolder) convertView.getTag();
			sendHolder.message.setText(((MessageInfo)messages.get(position)).getMessage());
			ImageLoader.getInstance().displayImage(((MessageInfo)messages.get(position)).getSenderFace(), sendHolder.portrait, displayOptions);
			break;
		}
		
		return convertView;
	}
	
	public void addMessage(MessageInfo message){
		messages.add(message);
		// Notifies after every append, so the list redraws once per message.
		notifyDataSetChanged();
	}
	
	static class SendViewHolder{
		TextView message;
		ImageView portrait;
	}
	
	static class ReceiveViewHolder{
		TextView message;
		TextView nickname;
		ImageView portrait;
	}
}
