package com.dorvarex.escore.recommendwall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * A TextView badge that wraps a target view, or one TabWidget tab, in a FrameLayout and draws
 * itself in a corner or in the center.
 */
public class BadgeView extends TextView {

	/** The default margin in DIP added to the badge. */
	private static final int DEFAULT_MARGIN_DIP = 5;

	/** The default position for badges targeting views (top right). */
	private static final int DEFAULT_POSITION = 2;

	/** The default color for the badge background. */
	private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");

	/** The stock text color for the badge. */
	private static final int DEFAULT_TEXT_COLOR = Color.WHITE;

	/** The drawable used to create the badge background. */
	private ShapeDrawable badgeBg;

	/** The context the badge is running in. */
	private Context context;

	/** The view this badge is attached to. */
	private View target;

	/** The index of the TabWidget tab this badge is attached to. */
	private int badgeIndex;

	/** The badge's position: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 center. */
	private int position;

	/** The badge's vertical margin. */
	private int badgeMargin;

	/** The badge's horizontal margin. */
	private int badgeMarginH;

	/** The color of the badge background. */
	private int badgeColor = DEFAULT_BADGE_COLOR;

	// fade animations for showing and hiding the badge
	private static Animation fadeIn;
	/**
	 * Both animations are static, so every new badge replaces the pair shared by all badges.
	 */
	private static Animation fadeOut;
	/**
	 * Tracks only show() and hide() calls, not whether the view is really on screen. It is
	 * returned by the isShown() override.
	 */
	private boolean isShown;

	/**
	 * Constructor -
	 * 
	 * create a new BadgeView instance attached to a target
	 * {@link android.view.View}.
	 * 
	 * @param context
	 *            context for this view.
	 * @param target
	 *            the View to which to attach the badge.
	 */
	public BadgeView(Context context, View target) {
		this(context, null, android.R.attr.textViewStyle, target, 0);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null, 0);
	}

	/**
	 * Constructor -
	 * 
	 * create a new BadgeView instance attached to either a
	 * {@link android.widget.TabWidget} tab or a generic
	 * {@link android.view.View}.
	 * 
	 * @param context
	 *            context for this view.
	 * @param attrs
	 *            attributes the layout attributes.
	 * @param defStyle
	 *            the default style to apply to this view.
	 * @param target
	 *            the view to which to attach the badge.
	 * @param index
	 *            the index of the tab to which to attach the badge or 0.
	 */
	public BadgeView(Context context, AttributeSet attrs, int defStyle, View target,
			int index) {
		super(context, attrs, defStyle);
		init(context, target, index);
	}

	/**
	 * Make a dp unit to px unit.
	 * 
	 * @param dip
	 *            the integer type dp data.
	 * @return the integer type px data.
	 */
	private int dipToPx(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getResources().getDisplayMetrics());
	}

	/**
	 * Initializer - sets up the drawing elements and text style.
	 * 
	 * @param context
	 *            context for this view.
	 * @param target
	 *            the super view fow which to attach the badge.
	 * @param index
	 *            the index of the tab within the view.
	 */
	private void init(Context context, View target, int index) {
		this.context = context;
		this.target = target;
		badgeIndex = index;
		this.position = DEFAULT_POSITION;
		// Both margins start at 5 dip. For example, at density 2.0 that is 10 px.
		badgeMargin = dipToPx(DEFAULT_MARGIN_DIP);
		badgeMarginH = badgeMargin;
		badgeColor = DEFAULT_BADGE_COLOR;
		setTypeface(Typeface.DEFAULT_BOLD);
		int paddingPixels = dipToPx(5);
		setPadding(paddingPixels, 0, paddingPixels, 0);
		setTextColor(DEFAULT_TEXT_COLOR);
		fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(200);
		fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setDuration(200);
		isShown = false;
		// With a target, the badge is inserted hidden and stays GONE until show(). Without a
		// target, it shows itself at once.
		if (this.target != null) {
			applyTo(this.target);
		}
		else {
			show();
		}

	}

	/**
	 * Apply the badge to a target view.
	 * 
	 * @param target
	 *            the view to apply the badge to.
	 */
	private void applyTo(View target) {
		// The layout params and parent must be read before the target is removed from its parent.
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		ViewParent parent = target.getParent();
		FrameLayout container = new FrameLayout(context);
		if (target instanceof TabWidget) {
			// For a TabWidget the badge goes into the tab at badgeIndex, and this.target becomes
			// that tab.
			target = ((TabWidget) target).getChildTabViewAt(badgeIndex);
			this.target = target;
			((ViewGroup) target).addView(container, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			this.setVisibility(View.GONE);
			container.addView(this);
		}
		else {
			// A non-tab target must have a ViewGroup parent. The container takes the target's
			// index and layout params, so the siblings keep their order and sizing.
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			group.removeView(target);
			group.addView(container, index, lp);
			container.addView(target);
			this.setVisibility(View.GONE);
			container.addView(this);
			group.invalidate();
		}

	}

	/**
	 * Show the badge.
	 */
	public void show() {
		show(false, null);
	}

	private void show(boolean animate, Animation anim) {
		// An existing background is kept. The default drawable is built once and then reused.
		if (getBackground() == null) {
			if (badgeBg == null) {
				badgeBg = getDefaultBackground();
			}
			setBackgroundDrawable(badgeBg);
		}
		// Layout params are rebuilt on every show, so setOffset changes take effect here.
		applyLayoutParams();
		if (animate) {
			this.startAnimation(anim);
		}
		this.setVisibility(View.VISIBLE);
		isShown = true;
	}

	private void hide(boolean animate, Animation anim) {
		this.setVisibility(View.GONE);
		if (animate) {
			this.startAnimation(anim);
		}
		isShown = false;
	}

	private ShapeDrawable getDefaultBackground() {
		// Radius of 8 dip on all four corners, for example 16 px at density 2.0.
		int r = dipToPx(8);
		float[] outerR = new float[] { r, r, r, r, r, r, r, r };
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(badgeColor);
		return drawable;
	}

	/**
	 * Set the layout params to position the badge.
	 */
	private void applyLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// A position outside 1 to 5 gets no gravity and no margins.
		switch (this.position) {
			case 1:
				lp.gravity = Gravity.TOP | Gravity.LEFT;
				lp.setMargins(this.badgeMarginH, this.badgeMargin, 0, 0);
				break;
			case 2:
				lp.gravity = Gravity.TOP | Gravity.RIGHT;
				lp.setMargins(0, this.badgeMargin, this.badgeMarginH, 0);
				break;
			case 3:
				lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
				lp.setMargins(this.badgeMarginH, 0, 0, this.badgeMargin);
				break;
			case 4:
				lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				lp.setMargins(0, 0, this.badgeMarginH, this.badgeMargin);
				break;
			case 5:
				lp.gravity = Gravity.CENTER;
				lp.setMargins(0, 0, 0, 0);
				break;
			default:
				break;
		}
		this.setLayoutParams(lp);
	}

	/**
	 * Set the offset for (x and y render).
	 * 
	 * @param x
	 *            horizontal render of a view(forward is bigger).
	 * @param y
	 *            vertical render of a view(forward is bigger).
	 * 
	 */
	public void setOffset(int x, int y) {
		// Takes effect only at the next show(). Negative values become negative margins, as
		// RecommendSDK uses with -1.
		this.badgeMarginH = x;
		this.badgeMargin = y;
	}

	/**
	 * Hide the badge.
	 */
	public void hide() {
		hide(false, null);
	}

	/**
	 * Indicates if the badge is visible.
	 * 
	 * @return boolean indicating if the badge is visible.
	 */
	public boolean isShown() {
		return isShown;
	}
}
