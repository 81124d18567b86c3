/*
 * Handles a tap on a whole row. For ad_type 0 it opens DetailActivity with a Bundle holding the
 * item, the full list, its index and the adapter's isSignIn. Any other type stores the item in
 * SdkConfig.currentWallInfo and opens WebActivity. Either way, the tapped position then becomes
 * the adapter's selected row.
 */
package com.dorvarex.escore.scorewall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.view.DetailActivity;
import com.dorvarex.escore.sdk.view.WebActivity;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.ArrayList;

class WallItemDetailListener implements View.OnClickListener {

	private final WallInfo wallInfo;
	private final int position;
	final WallInfoAdapter adapter;

	WallItemDetailListener(WallInfoAdapter wallInfoadapter, WallInfo wallInfo, int position){
		this.adapter = wallInfoadapter;
		this.wallInfo = wallInfo;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if(wallInfo.ad_type == 0)
        {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("wallInfo", wallInfo);
            // The adapter's list is put in as a parcelable array list, so it must be an ArrayList
            // whose items are Parcelable.
            bundle.putParcelableArrayList("wallInfos", (ArrayList)adapter.wallInfos);
            bundle.putInt("adType", 0);
            bundle.putInt("adIndex", position);
            bundle.putInt("isSignIn", adapter.isSignIn);
            intent.putExtras(bundle);
            intent.setClass(adapter.context, DetailActivity.class);
            adapter.context.startActivity(intent);
        }else
        {
            SdkConfig.currentWallInfo = wallInfo;
            Intent intent = new Intent();
            intent.setClass(adapter.context, WebActivity.class);
            adapter.context.startActivity(intent);
        }
        // Only the field changes here; the highlight follows when getView next binds the rows.
        adapter.setSelectedPosition(position);		
	}
}
