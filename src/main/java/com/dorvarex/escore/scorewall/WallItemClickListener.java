/*
 * Handles a tap on a row's action area. For ad_type 0 it turns state 2 back to 0, dropping the
 * item's StateCache entry keyed by its id. It then starts a download through DownloadManager when
 * the state is 0 or 3. Any other ad_type stores the item in SdkConfig.currentWallInfo and opens
 * WebActivity.
 */
package com.dorvarex.escore.scorewall;

import android.content.Intent;
import android.view.View;

import com.dorvarex.escore.cache.StateCache;
import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.core.DownloadManager;
import com.dorvarex.escore.sdk.view.WebActivity;
import com.dorvarex.escore.sdk.widget.WallInfo;

class WallItemClickListener implements View.OnClickListener {

	private final WallInfo wallInfo;
	final WallInfoAdapter adapter;

	WallItemClickListener(WallInfoAdapter wallInfoadapter, WallInfo wallInfo){
		this.adapter = wallInfoadapter;
		this.wallInfo = wallInfo;
	}

	@Override
	public void onClick(View v) {
		if(wallInfo.ad_type == 0)
        {
            if(wallInfo.state == 2)
            {
                wallInfo.state = 0;
                StateCache.entries.remove(String.valueOf(wallInfo.id));
            }

            // The reset above runs first, so an item that was in state 2 reaches this check as
            // state 0 and is downloaded again.
            if(wallInfo.state == 0 || wallInfo.state == 3)
                DownloadManager.getInstance(ShowWallActivity.getInstance().downloadHandler).download(adapter.context, wallInfo);
        }else
        {
            SdkConfig.currentWallInfo = wallInfo;
            Intent intent = new Intent();
            intent.setClass(adapter.context, WebActivity.class);
            adapter.context.startActivity(intent);
        }	
	}
}
