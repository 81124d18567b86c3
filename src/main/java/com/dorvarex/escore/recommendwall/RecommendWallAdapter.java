/*
 * Supplies RecommendItemView rows to a list, built from an accumulated list of WallInfo items.
 * addItems appends each page of items. getView reuses or builds a row and fills its text, icon,
 * button colour and label from the item. It then attaches fresh ItemClickListener and
 * DetailClickListener instances, which read back context, items and setSelectedIndex.
 */
package com.dorvarex.escore.recommendwall;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvarex.escore.sdk.net.ImageLoader;
import com.dorvarex.escore.sdk.widget.WallInfo;
import com.dorvarex.escore.sdk.widget.WallStrings;

import java.util.ArrayList;
import java.util.List;

public class RecommendWallAdapter extends BaseAdapter
{
	Context context;
	
	/**
	 * Stays null until the first addItems call, which creates it as an ArrayList.
	 */
	List items = null;
	
	private int selectedIndex;
	
	private RecommendItemView itemView;
	
	private int imageType = 0;
	public RecommendWallAdapter(Context context, int imageType)
	{
		this.context = context;
		this.imageType= imageType;
	}

	/**
	 * @return 返回 items
	 */
	public List getItems()
	{
		return items;
	}
	
	/**
	 * Only stores the index; rows show the change the next time getView binds them, since nothing
	 * here asks the list to redraw.
	 */
	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}

	// 加载更多
	public void addItems(List newitems)
	{
		if (null == items)
			items = new ArrayList();

		if (null != newitems && newitems.size() > 0)
			items.addAll(newitems);
	}

	public int getCount()
	{
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position)
	{
		if(items.size() == 0 )
			return null ;
		return items.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}
	
	public synchronized void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();		
	}
	
	
	public View getView(int position, View convertView, ViewGroup parent)
	{						
		// A recycled row is taken from convertView's tag; a new row sets itself as its own tag.
		itemView = null;
		if (null == convertView)
		{
			itemView = new RecommendItemView(context,imageType);
			convertView = itemView;
			convertView.setTag(itemView);
		}
		else
		{
			itemView = (RecommendItemView) convertView.getTag();
		}
		// Setting the title selected starts its marquee only on the selected row.
		if(selectedIndex==position){
			itemView.titleView.setSelected(true);
		}else{
			itemView.titleView.setSelected(false);
		}			
		WallInfo info = (WallInfo) items.get(position);

		//底部文字
		String category = info.catagory +"|"+ info.generalInfo.wall_left_third.substring(3);
		itemView.categoryView.setText(category);
		itemView.descView.setText(info.generalInfo.wall_desc==null?"":info.generalInfo.wall_desc);
		
		//标题 
		itemView.titleView.setText(info.generalInfo.wall_left_second==null?"":info.generalInfo.wall_left_second);
		
		//图片
		ImageLoader.INSTANCE.loadImage(context,info.generalInfo.wall_icon_Url, itemView.iconView, 100, 100);
			
		
		// Icon visibility and text size are reset first because a recycled row may still carry the
		// state 3 settings.
		itemView.downloadIcon.setVisibility(View.VISIBLE);
		itemView.actionText.setTextSize(10);
		// Cycles three colour pairs: positions 0, 1, 2 give 1, 2, 0, so red, blue, then green,
		// repeating every three rows.
		int backColorpos = (position+1)%3;		
		// 设置不同按钮颜色
		switch (backColorpos) {
		case 0:
			itemView.actionPanel.setBackgroundColor(Color.rgb(0x36, 0xc7, 0x7b));
			itemView.accentLeft.setBackgroundColor(Color.rgb(0x16,0x94,0x52));
			break;
		case 1:	
			itemView.actionPanel.setBackgroundColor(Color.rgb(0xfb,0x52,0x40));
			itemView.accentLeft.setBackgroundColor(Color.rgb(0xd3,0x26,0x14));
			break;
		case 2:	
			itemView.actionPanel.setBackgroundColor(Color.rgb(0x00,0x80,0xff));
			itemView.accentLeft.setBackgroundColor(Color.rgb(0x01,0x53,0xa5));
			break;
		}
		
		//按钮字、
		switch (info.state)
		{
		case 1:
			itemView.actionText.setText(WallStrings.downloadingText);
			break;
		case 3:
			itemView.downloadIcon.setVisibility(View.GONE);
			itemView.actionText.setTextSize(14);
			itemView.actionText.setText(WallStrings.openText);
			break;
		default:
			if(info.ad_type==1){
				itemView.actionText.setText(WallStrings.openText);
			}else{
				itemView.actionText.setText(WallStrings.downloadText);
			}			
			break;
		}
		//设置listener
		itemView.actionContainer.setOnClickListener(new ItemClickListener(this,info));
		itemView.rootLayout.setOnClickListener(new DetailClickListener(this,info,position));
		return convertView;
	}
}
