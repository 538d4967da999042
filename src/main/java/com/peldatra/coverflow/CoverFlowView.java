/*
 * Draws the adapter's bitmaps in a row: the image at mTopIndex is centred at full height and every
 * other image is scaled down and shifted sideways by its offset, each with a reflection under it.
 * Taps and long presses are passed on only when the adapter has images and the touch lands inside
 * the rectangle the top image was last drawn in. After each non-empty draw, a set
 * CoverFlowListener hears where the top image sits and that drawing finished.
 */
package com.peldatra.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片画廊：居中的顶部图片较大，两侧依次排开，每张图片带倒影
 */
public class CoverFlowView<T extends CoverFlowAdapter> extends View {

	/**
	 * Share of the view height kept below the images for reflections, and each reflection's height
	 * relative to its image.
	 */
	private static final float REFLECT_HEIGHT = 0.25f;   // 倒影高度比例
	/**
	 * Height of each non-top image relative to the top image; also sets the horizontal step
	 * between centres.
	 */
	private static final float SIDE_SCALE = 0.7f;        // 两侧图片缩放

	private T mAdapter;
	private int mTopIndex;
	private CoverFlowListener<T> mCoverFlowListener;
	private TopImageLongClickListener mLongClickListener;
	private final RectF mTopRect = new RectF();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Reflections cached by source bitmap so each is built once; cleared by dataChanged.
	 */
	private final Map<Bitmap, Bitmap> mReflections = new HashMap<Bitmap, Bitmap>();
	private GestureDetector mGestureDetector;

	public CoverFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector go on to deliver the tap and long-press
				// callbacks.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mCoverFlowListener != null && mTopRect.contains(e.getX(), e.getY())) {
					mCoverFlowListener.topImageClicked(CoverFlowView.this, mTopIndex);
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mLongClickListener != null && mTopRect.contains(e.getX(), e.getY())) {
					mLongClickListener.onLongClick(mTopIndex);
				}
			}
		});
	}

	public void setAdapter(T adapter) {
		mAdapter = adapter;
		adapter.setView(this);
		// Starts at the middle: 5 images give index 2, and 4 images also give index 2.
		mTopIndex = adapter.getCount() / 2;
		dataChanged();
	}

	public void setCoverFlowListener(CoverFlowListener<T> listener) {
		mCoverFlowListener = listener;
	}

	public void setTopImageLongClickListener(TopImageLongClickListener listener) {
		mLongClickListener = listener;
	}

	void dataChanged() {
		mReflections.clear();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mAdapter != null && mAdapter.getCount() > 0 && mGestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		int count = mAdapter.getCount();
		// For a 500-pixel-tall view the top image is 400 high, with 100 left for its reflection,
		// and centres sit 280 apart.
		float topHeight = getHeight() / (1 + REFLECT_HEIGHT);
		float spacing = topHeight * SIDE_SCALE;
		mTopRect.setEmpty();
		// 先画最远的图片，顶部图片最后画在最上层
		for (int distance = count; distance >= 0; distance--) {
			drawImage(canvas, mTopIndex - distance, distance, topHeight, spacing);
			if (distance > 0) {
				drawImage(canvas, mTopIndex + distance, distance, topHeight, spacing);
			}
		}
		if (mCoverFlowListener != null) {
			if (!mTopRect.isEmpty()) {
				mCoverFlowListener.imageOnTop(this, mTopIndex, mTopRect.left, mTopRect.top, mTopRect.right, mTopRect.bottom);
			}
			mCoverFlowListener.invalidationCompleted();
		}
	}

	private void drawImage(Canvas canvas, int position, int distance, float topHeight, float spacing) {
		if (position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		Bitmap bitmap = mAdapter.getImage(position);
		if (bitmap == null || bitmap.getHeight() == 0) {
			return;
		}
		float height = distance == 0 ? topHeight : topHeight * SIDE_SCALE;
		// Width keeps the bitmap's aspect ratio: a 200x100 side bitmap drawn 280 high becomes 560
		// wide.
		float width = bitmap.getWidth() * height / bitmap.getHeight();
		float centerX = getWidth() / 2f + (position - mTopIndex) * spacing;
		// All images share the bottom edge at topHeight, so the shorter side images line up with
		// the base of the top image.
		RectF rect = new RectF(centerX - width / 2, topHeight - height, centerX + width / 2, topHeight);
		canvas.drawBitmap(bitmap, null, rect, mPaint);
		Bitmap reflection = mReflections.get(bitmap);
		if (reflection == null) {
			reflection = BitmapUtils.createReflectedBitmap(bitmap, REFLECT_HEIGHT);
			// Only non-null reflections are stored, so a failed build is tried again on the next
			// draw.
			if (reflection != null) {
				mReflections.put(bitmap, reflection);
			}
		}
		if (reflection != null) {
			canvas.drawBitmap(reflection, null,
					new RectF(rect.left, rect.bottom, rect.right, rect.bottom + height * REFLECT_HEIGHT), mPaint);
		}
		if (distance == 0) {
			// If the top bitmap is missing, mTopRect stays empty, so imageOnTop is skipped and
			// taps are ignored.
			mTopRect.set(rect);
		}
	}

	public interface CoverFlowListener<V extends CoverFlowAdapter> {
		void imageOnTop(CoverFlowView<V> coverFlowView, int position, float left, float top, float right, float bottom);

		void topImageClicked(CoverFlowView<V> coverFlowView, int position);

		void invalidationCompleted();
	}

	public interface TopImageLongClickListener {
		void onLongClick(int position);
	}
}
