/*
 * Builds two full-screen dialogs in code, with no layout resources: one shows a score description
 * web page, the other collects feedback text and an email address. The feedback dialog wires its
 * fields to the length watchers and its button to FeedbackSubmitListener. It keeps itself in the
 * dialog field so FeedbackSubmitTask can cancel it after a successful send. getInstance hands out
 * one shared instance.
 */
package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvarex.escore.sdk.util.CommonUtils;
import com.dorvarex.escore.sdk.widget.WallInfo;

public class ScoreDialogHelper {

	/**
	 * Set only by showFeedbackDialog, and each call replaces it; FeedbackSubmitTask reads it to
	 * close the form on success. showScoreDescDialog uses its own local dialog and leaves this
	 * field alone.
	 */
	Dialog dialog;
	private final Handler handler = new Handler();

	private static ScoreDialogHelper instance;


	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static ScoreDialogHelper getInstance(){
		if(instance == null)
			instance = new ScoreDialogHelper();
		return instance;
	}

	/**
	 * Shows a black title bar above a WebView that loads the description page, with JavaScript on
	 * and links kept in the view by DescWebViewClient. An exception while building is printed and
	 * the dialog is not shown.
	 */
	public void showScoreDescDialog(Activity activity) {
		try {
			Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);

			LinearLayout layout = new LinearLayout(activity);
			layout.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.VERTICAL);

			TextView titleView = new TextView(activity);
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);			

			titleView.setLayoutParams(params);
			titleView.setGravity(Gravity.CENTER_HORIZONTAL);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);

			titleView.setPadding(0, 10, 0, 10);
			titleView.setText("赠送积分说明");
			titleView.setTextColor(Color.WHITE);
			titleView.setBackgroundColor(Color.BLACK);

			WebView webView = new WebView(activity);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			webView.setLayoutParams(params);
			webView.setWebViewClient(new DescWebViewClient(this));
			WebSettings setting = webView.getSettings(); // 设置是否支持js
			setting.setJavaScriptEnabled(true);
			webView.loadUrl("https://sdk.scorewall.example/EScore_Service/common/getScoreDesc.do");

			// The indices fix the order: title on top, then the page filling the rest of the
			// vertical layout.
			layout.addView(titleView, 0);
			layout.addView(webView, 1);

			dialog.setContentView(layout);
			// Showing a dialog for an activity that is finishing can fail for lack of a valid
			// window, so the dialog is skipped then.
			if(activity != null && !activity.isFinishing())
				dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the feedback form inside a ScrollView: a title, a ten-line text box capped at 100
	 * characters, a single-line email box capped at 20, and a submit button. When wallInfo is null
	 * nothing is built or shown, but the dialog field is still replaced by a new, empty dialog.
	 */
	public void showFeedbackDialog(Activity activity,WallInfo wallInfo)
	  {
	    try
	    {
	      this.dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
	      if (wallInfo != null)
	      {
	        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
	        		LinearLayout.LayoutParams.MATCH_PARENT, 
	        		LinearLayout.LayoutParams.MATCH_PARENT);
	        
	        ScrollView scrollView = new ScrollView(activity);
	        scrollView.setBackgroundColor(Color.rgb(77, 89, 103));
	        scrollView.setLayoutParams(layoutParams);

	        LinearLayout layout = new LinearLayout(activity);
	        layout.setGravity(Gravity.CENTER_HORIZONTAL);
	        
	        layoutParams = new LinearLayout.LayoutParams(
	        		LinearLayout.LayoutParams.MATCH_PARENT,
	        		LinearLayout.LayoutParams.MATCH_PARENT);
	        
	        layout.setLayoutParams(layoutParams);
	        layout.setOrientation(LinearLayout.VERTICAL);

	        TextView textView = new TextView(activity);
	        layoutParams = new LinearLayout.LayoutParams(
	        		LinearLayout.LayoutParams.MATCH_PARENT,
	        		LinearLayout.LayoutParams.WRAP_CONTENT);
	        
	        textView.setLayoutParams(layoutParams);
	        textView.setGravity(Gravity.CENTER_HORIZONTAL);
	        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
	        
	        textView.getPaint().setFakeBoldText(true);
	        textView.setPadding(0, 10, 0, 10);
	        textView.setText("问题反馈");
	        // The margin is set on the params object already given to the title view; the view
	        // holds that same object, so the margin still applies when it is laid out.
	        layoutParams.bottomMargin = 20;
	        textView.setTextColor(Color.WHITE);
	        textView.setBackgroundColor(Color.BLACK);

	        final EditText textInput = new EditText(activity);
	        // Width is the display width in pixels minus 10. For example, a 1080-pixel display
	        // gives 1070, leaving about 5 pixels per side under the layout's horizontal centring.
	        layoutParams = new LinearLayout.LayoutParams(
	        		activity.getWindowManager().getDefaultDisplay().getWidth() - 10, 
	        		LinearLayout.LayoutParams.MATCH_PARENT);
	        textInput.setLayoutParams(layoutParams);
	        textInput.setTextColor(Color.GRAY);
	        textInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
	        textInput.setHint("请输入您的反馈意见");
	        textInput.setGravity(Gravity.TOP);
	        // setLines(10) fixes the box at ten lines tall, and setMaxLines(10) keeps it from
	        // growing past that.
	        textInput.setLines(10);
	        textInput.setBackgroundColor(Color.WHITE);
	        textInput.setMaxLines(10);
	        // The filter blocks typing beyond 100 characters; FeedbackLengthWatcher only warns
	        // once the cap is reached.
	        textInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
	        textInput.addTextChangedListener(new FeedbackLengthWatcher(this, activity));

	        final EditText emailInput = new EditText(activity);
	        layoutParams = new LinearLayout.LayoutParams(
	        		activity.getWindowManager().getDefaultDisplay().getWidth() - 10, 
	        		LinearLayout.LayoutParams.MATCH_PARENT);
	        
	        emailInput.setLayoutParams(layoutParams);
	        emailInput.setTextColor(Color.GRAY);
	        emailInput.setGravity(Gravity.CENTER_VERTICAL);
	        emailInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
	        emailInput.setPadding(10, 0, 10, 0);
	        // The margins go on the params already passed to setLayoutParams, so they still take
	        // effect.
	        layoutParams.setMargins(0, 10, 0, 10);
	        emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	        
	        emailInput.setHint("请输入您的邮箱");
	        emailInput.setSingleLine(true);
	        emailInput.setHeight(CommonUtils.dip2px(activity, 40.0F));
	        emailInput.setBackgroundColor(Color.WHITE);
	        emailInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
	        emailInput.addTextChangedListener(new EmailLengthWatcher(this, activity));
	        
	        Button submitButton = new Button(activity);
	        layoutParams = new LinearLayout.LayoutParams(
	        		LinearLayout.LayoutParams.MATCH_PARENT,
	        		LinearLayout.LayoutParams.WRAP_CONTENT);
	        
	        layoutParams.bottomMargin = CommonUtils.dip2px(activity, 12.0F);
	        submitButton.setLayoutParams(layoutParams);
	        submitButton.setGravity(Gravity.CENTER);
	        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
	        submitButton.setText("提交反馈");
	        submitButton.setTextColor(Color.WHITE);
	        submitButton.setBackgroundColor(Color.rgb(59, 228, 189));
	        // The listener holds both inputs and reads them only when clicked, so it sees the text
	        // as it is at that moment.
	        submitButton.setOnClickListener(new FeedbackSubmitListener(this, textInput, emailInput, activity));

	        layout.addView(textView, 0);
	        layout.addView(textInput, 1);
	        layout.addView(emailInput, 2);
	        layout.addView(submitButton, 3);

	        // The ScrollView lets the form scroll when its content is taller than the space left
	        // on screen.
	        scrollView.addView(layout);
	        this.dialog.setContentView(scrollView);
	        if ((activity != null) && (!activity.isFinishing()))
	          this.dialog.show();

	      }
	    }catch (Exception e)
	    {
	      e.printStackTrace();
	    }    
	  }
}
