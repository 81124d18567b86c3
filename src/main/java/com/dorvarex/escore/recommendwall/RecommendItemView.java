/*
 * Builds, in code, the view for one ad row: a 75dp-tall white horizontal strip holding an icon
 * column, a text block and a coloured action button. The constructor builds everything at once and
 * keeps the pieces in public fields. RecommendWallAdapter uses those fields to set text, colours,
 * visibility and click listeners for each row; this class sets no data itself.
 */
package com.dorvarex.escore.recommendwall;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvarex.escore.sdk.util.CommonUtils;
import com.dorvarex.escore.sdk.util.DrawableUtil;

/**
* 
* 广告列表中一条广告的view，只负责绘制布局
*
*/
public class RecommendItemView extends LinearLayout{
	
	/**
	 * The actual row, added as the only child of this LinearLayout; the adapter puts the detail
	 * click listener on it.
	 */
	public LinearLayout rootLayout;
	public ImageView iconView; //应用icon
	public TextView titleView;
	public TextView categoryView;
	public TextView descView;	
	public TextView actionText; //广告行为文案，可填入“下载”，“查看”等
	public LinearLayout actionPanel; //广告按钮中图标和文字部分
	/**
	 * Holds a 4dp accentLeft strip plus the 66dp actionPanel, 70dp in all; the adapter puts the
	 * download or open listener on this.
	 */
	public LinearLayout actionContainer; //广告tab按钮全部
	
	public LinearLayout accentLeft;
	public ImageView downloadIcon;
	private LinearLayout iconContainer;
	
	private RelativeLayout textContainer;

	public RecommendItemView(Context context,int imageType) {
		super(context);
		buildLayout(context,imageType);
	}
	
	private void buildLayout(Context context,int imageType) {
		rootLayout = new LinearLayout(context);
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, CommonUtils.dip2px(context, 75)));
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		rootLayout.setBackgroundColor(Color.rgb(255, 255, 255));
		
		//----图标---
		iconView = new ImageView(context);
		// The 50dp icon plus its 7dp top and bottom margins needs 64dp of the 75dp row, and the
		// container's CENTER_VERTICAL gravity centres it.
		LayoutParams iconParams = new LayoutParams(CommonUtils.dip2px(context, 50),CommonUtils.dip2px(context, 50));
		iconParams.topMargin = CommonUtils.dip2px(context, 7);
		iconParams.leftMargin = CommonUtils.dip2px(context, 11);
		iconParams.bottomMargin = CommonUtils.dip2px(context, 7);
		iconView.setLayoutParams(iconParams);
		
		iconContainer = new LinearLayout(context);
		LayoutParams iconContainerParams = new LayoutParams(CommonUtils.dip2px(context, 60), LayoutParams.FILL_PARENT);
		iconContainer.setLayoutParams(iconContainerParams);
		iconContainer.setGravity(Gravity.CENTER_VERTICAL);
		
		iconContainer.addView(iconView);
		rootLayout.addView(iconContainer,0);
		
		//------------文字内容-------------//
		titleView = new TextView(context);	
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleParams.topMargin = CommonUtils.dip2px(context, 5);
		titleParams.leftMargin = CommonUtils.dip2px(context, 12);
		titleParams.rightMargin = CommonUtils.dip2px(context, 10);
		titleView.setLayoutParams(titleParams);
		titleView.setTextColor(Color.rgb(47, 48, 50));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);  //14个字体
		titleView.getPaint().setFakeBoldText(true);
		// Single line with MARQUEE ellipsize scrolls long titles instead of cutting them; on
		// Android the marquee only runs while the view is selected, which the adapter sets for the
		// selected row, and a repeat limit of -1 makes it loop without end.
		titleView.setSingleLine();//强制单行显示
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);  //不显示...
		titleView.setMarqueeRepeatLimit(-1);
		// Fixed ids let the RelativeLayout rules below place categoryView under 1001 and descView
		// under 1002; the rules refer to ids, so the order the three views are added in does not
		// matter.
		titleView.setId(1001);			
		
		categoryView = new TextView(context);
		RelativeLayout.LayoutParams categoryParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		categoryParams.addRule(RelativeLayout.BELOW ,titleView.getId());
		categoryParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		categoryParams.leftMargin = CommonUtils.dip2px(context, 12);
		categoryParams.rightMargin = CommonUtils.dip2px(context, 10);
		categoryView.setLayoutParams(categoryParams);		
		categoryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		categoryView.setEllipsize(TextUtils.TruncateAt.END);  
		categoryView.setId(1002);
		categoryView.setTextColor(Color.rgb(98, 102, 103));
		
		descView = new TextView(context);
		RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		descParams.addRule(RelativeLayout.BELOW ,categoryView.getId());
		descParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		descParams.leftMargin = CommonUtils.dip2px(context, 12);
		descParams.rightMargin = CommonUtils.dip2px(context, 5);		
		descView.setLayoutParams(descParams);	
		descView.setTextColor(Color.rgb(47, 48, 50));
		descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		descView.setId(1003);
		descView.setTextColor(Color.rgb(98, 102, 103));
		
		textContainer = new RelativeLayout(context);
		// Width FILL_PARENT with weight 1 leaves this block the row width minus the fixed 60dp
		// icon column and 70dp action column.
		LayoutParams textContainerParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
		textContainer.setLayoutParams(textContainerParams);
		
		textContainer.addView(categoryView);	
		textContainer.addView(titleView);
		textContainer.addView(descView);
		// Adding at getChildCount() appends, giving the order icon, text, action.
		rootLayout.addView(textContainer,rootLayout.getChildCount());
		
		//-----tab按钮部分-------
		downloadIcon = new ImageView(context);
		actionText = new TextView(context);
		
		LayoutParams downloadIconParams = new LayoutParams(CommonUtils.dip2px(context, 20), CommonUtils.dip2px(context, 20));
		downloadIcon.setLayoutParams(downloadIconParams);
		// Loads the download image from the app's assets; the adapter hides this icon for state 3.
		downloadIcon.setBackgroundDrawable(DrawableUtil.fromAsset("download01.png", context));
		
		LayoutParams actionTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		actionTextParams.topMargin = CommonUtils.dip2px(context, 5);
		actionText.setLayoutParams(actionTextParams);
		actionText.setTextColor(Color.WHITE);
		// Plain setTextSize uses sp units, unlike the dip sizes on the other text views; the
		// adapter resets it to 10 or 14 for each row.
		actionText.setTextSize(10);
		actionText.setGravity(Gravity.CENTER_HORIZONTAL);
		
		accentLeft = new LinearLayout(context);
		LayoutParams acParams = new LayoutParams(CommonUtils.dip2px(context, 4), LayoutParams.FILL_PARENT);
		accentLeft.setLayoutParams(acParams);
		actionPanel = new LinearLayout(context);
		LayoutParams actionPanelParams = new LayoutParams(CommonUtils.dip2px(context, 66), LayoutParams.FILL_PARENT);
		actionPanel.setOrientation(LinearLayout.VERTICAL);
		actionPanel.setLayoutParams(actionPanelParams);
		// Vertical orientation with CENTER gravity stacks the icon above the text in the middle of
		// the panel.
		actionPanel.setGravity(Gravity.CENTER);
		
		actionPanel.addView(downloadIcon);		
		actionPanel.addView(actionText);
		
		actionContainer = new LinearLayout(context);
		LayoutParams actionContainerParams = new LayoutParams(CommonUtils.dip2px(context, 70), LayoutParams.FILL_PARENT);
		actionContainer.setOrientation(LinearLayout.HORIZONTAL);
		actionContainer.setLayoutParams(actionContainerParams);
		actionContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		
		actionContainer.addView(accentLeft);
		actionContainer.addView(actionPanel);
		
		rootLayout.addView(actionContainer,rootLayout.getChildCount());
		
		// Only rootLayout is added to this view, so every field above sits under that one child.
		addView(rootLayout);
		
	}
	
	
	
}
