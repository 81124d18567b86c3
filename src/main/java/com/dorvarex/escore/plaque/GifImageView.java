/*
 * ImageView that either plays an animated image decoded with Movie from the given stream or, when
 * the flag is false, draws like a plain ImageView. In animated mode, onDraw picks the frame from
 * the time elapsed since the first draw and calls invalidate() so that it keeps redrawing.
 */
package com.dorvarex.escore.plaque;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

import java.io.InputStream;

public class GifImageView extends ImageView {

	private Movie movie;
	private long startTime;
	private Boolean isGif;
	ImageView imageView = null;

	public GifImageView(Context context, InputStream inputStream, Boolean isgif) {
		super(context);

		isGif = isgif;

		// The stream is read only in animated mode; otherwise the caller supplies a drawable.
		if (isGif) {
			movie = Movie.decodeStream(inputStream);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (movie != null) {
			movie = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (isGif) {
			long currentTime = SystemClock.uptimeMillis();
			if (startTime == 0) {
				startTime = currentTime;
			}
			if (movie != null) {
				int duration = movie.duration();

				// A zero duration is treated as 1000 ms, so the modulo below never divides by
				// zero.
				if (duration == 0) {
					duration = 1000;
				}
				// For example, 2500 ms after the first draw, a 1000 ms movie is set to frame time
				// 500.
				int relTime = (int) ((currentTime - startTime) % duration);
				movie.setTime(relTime);
				movie.draw(canvas, 0, 0);
				invalidate();
			}
		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
	}
}
