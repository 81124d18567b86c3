/*
 * Long press on a row marks its title view selected and returns true to consume the event, so no
 * click follows. The adapter sets or clears that flag again the next time the row is bound.
 */
package com.dorvarex.escore.scorewall;

import android.view.View;
import android.widget.TextView;

class WallItemLongClickListener implements View.OnLongClickListener {
	
	private final TextView textView;
	final WallInfoAdapter adapter;

	WallItemLongClickListener(WallInfoAdapter wallInfoAdapter, TextView textView){
		this.adapter = wallInfoAdapter;
		this.textView = textView;
	}

	@Override
	public boolean onLongClick(View v) {
		textView.setSelected(true);
		return true;
	}

}
