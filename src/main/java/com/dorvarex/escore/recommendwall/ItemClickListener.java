/*
 * Handles a tap on a row's action button. For ad_type 0 it may start a download through
 * DownloadManager, depending on info.state. For any other type it hands the item to WebActivity
 * through SdkConfig.currentWallInfo.
 */
package com.dorvarex.escore.recommendwall;

import android.content.Intent;
import android.view.View;

import com.dorvarex.escore.cache.StateCache;
import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.core.DownloadManager;
import com.dorvarex.escore.sdk.view.WebActivity;
import com.dorvarex.escore.sdk.widget.WallInfo;

class ItemClickListener implements View.OnClickListener
{
	final RecommendWallAdapter adapter;
	private final WallInfo info;

	ItemClickListener(RecommendWallAdapter outerAdapter, WallInfo information)
	{
		this.adapter = outerAdapter;
		info = information;
	}

	@Override
	public void onClick(View v)
	{
		if (info.ad_type==0)
		{
			// Download State
			if (info.state == 2)
			{
				info.state = 0;
				StateCache.entries.remove(String.valueOf(info.id));
			}
			if (info.state == 0 || info.state == 3)
			{
				DownloadManager.getInstance(ShowWallRecommendActivity.instance.handler).download(adapter.context, info);
			}
		}
		else
		{
			//Second Link
			SdkConfig.currentWallInfo=info;
			
			Intent intent = new Intent();	
			intent.setClass(adapter.context ,WebActivity.class);
			adapter.context.startActivity(intent);
			
		}
		
	}
}
