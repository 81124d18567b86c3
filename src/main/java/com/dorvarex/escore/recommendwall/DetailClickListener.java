/*
 * Handles a tap on a whole ad row. For ad_type 0 it opens DetailActivity with a bundle holding the
 * tapped item, the adapter's whole list and adType 1. For any other type it puts the item in
 * SdkConfig.currentWallInfo and opens WebActivity. Either way it then stores the row's position as
 * the adapter's selected index.
 */
package com.dorvarex.escore.recommendwall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.view.DetailActivity;
import com.dorvarex.escore.sdk.view.WebActivity;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.ArrayList;

class DetailClickListener implements View.OnClickListener
{
	final RecommendWallAdapter adapter;
	private final WallInfo info;
	private final int position;

	DetailClickListener(RecommendWallAdapter outerAdapter, WallInfo information,int pos)
	{
		this.adapter = outerAdapter;
		info = information;
		position =pos ;
	}

	@Override
	public void onClick(View v)
	{
		if (info.ad_type==0)
		{
			Intent intent = new Intent();	
			Bundle bundle =new Bundle();
			bundle.putParcelable("wallInfo",info);
			// The cast holds because addItems creates the list as an ArrayList.
			bundle.putParcelableArrayList("wallInfos" , (ArrayList<? extends Parcelable>) adapter.items);
			bundle.putInt("adType", 1);
			intent.putExtras(bundle);
			
			intent.setClass(adapter.context ,DetailActivity.class);
			adapter.context.startActivity( intent);
		}
		else
		{
			SdkConfig.currentWallInfo=info;
			
			Intent intent = new Intent();	
			intent.setClass(adapter.context ,WebActivity.class);
			adapter.context.startActivity(intent);
			
		}
		
		adapter.setSelectedIndex(position);
	}
}
