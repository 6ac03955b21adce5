/*
 * Shows a list of image URLs as an auto-advancing carousel: setImageResources builds one indicator
 * dot per image, hands the URLs to ImageCycleAdapter and arms a three-second timer. Each tick
 * bumps mImageIndex and posts a message so HandlerCallback moves the pager one page on.
 * onPageSelected then repaints the dots, and onPageScrollStateChanged re-arms the timer once
 * scrolling settles. Touching the pager cancels the pending tick. The adapter reports
 * Integer.MAX_VALUE pages and maps each position back onto the list, while the caller's listener
 * loads every image and receives clicks.
 */
package com.evtatix.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtatix.ad.R;
import com.evtatix.ad.common.LogUtil;

import java.util.ArrayList;

/**
 * 自定义轮播图的资源
 * 
 */
public class ImageCycleView extends LinearLayout {

	private static String TAG = "ImageCycleView";

	/**
	 * Pager from the inflated layout; its swiping is switched off when there is at most one image.
	 */
	NoScrollViewPager mAdvPager;

	// 定义图片缩放-铺满全屏
	public static final int TYPE_FIX_XY = 257;
	// 定义图片缩放-按比例缩放适应ImageVIew
	public static final int TYPE_CENTER = 258;

	// 滚动图片视图适配器
	private ImageCycleAdapter mAdvAdapter;

	// 图片轮播指示器控件
	private ViewGroup mGroup;

	// ImageList
	private ImageView mImageView = null;

	/**
	 * Indicator dots, one per image; null until setImageResources runs, which makes
	 * startImageTimerTask return without posting.
	 */
	ImageView[] mImageViews = null;

	// 当前轮播页
	int mImageIndex = 0;

	// Context
	public Context mContext;

	// 是否使用指示器
	private boolean mIsUseUseIndicator = true;

	// 图片缩放类型
	private int mShowType = TYPE_FIX_XY;

	/**
	 * Runs the timer task; stopImageTimerTask removes callbacks from this same handler, so both
	 * must use it.
	 */
	private Handler mHandler = new Handler();

	// 当前图片是否为第一张
	private boolean mIsFirstImg;

	/**
	 * First URL of the list; instantiateItem compares each page's URL with it to set the isFirst
	 * flag passed to displayImage.
	 */
	private String mFirstImgUrl;

	/**
	 * 触发轮播的任务
	 */
	private Runnable mImageTimerTask = new RunnableTask();

	/**
	 * handler处理轮播
	 */
	Handler mImageTimerHandler = new Handler(new HandlerCallback());

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		// 滚动图片控件
		mAdvPager = findViewById(R.id.ad_view_pager);
		// Page changes repaint the indicator and restart the timer.
		mAdvPager.setOnPageChangeListener(new PageChangeListener());
		mAdvPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点击图片时停止滚动
				pushImageCycle();
				// Returning false leaves the event to the pager, so a touch only cancels the
				// pending tick and swiping still works where it is enabled.
				return false;
			}

		});
		// 指示器控件
		mGroup = findViewById(R.id.viewGroup);
	}

	/**
	 * 缩放图片
	 */
	private Bitmap scaleImg(int resId) {
		// 比例缩放
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		Matrix matrix = new Matrix();
		// Halves both sides, so a 20x20 dot becomes 10x10; the dot is decoded and scaled again on
		// every call.
		matrix.postScale(0.5f, 0.5f);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return bitmap;
	}

	/**
	 * 点击广告图片停止滚动
	 */
	public void pushImageCycle() {
		stopImageTimerTask();
	}

	/**
	 * 装填图片
	 * 
	 * @param imgUrls
	 * @param listener
	 */
	public void setImageResources(ArrayList<String> imgUrls,
			ImageCycleViewListener listener) {
		// 清除view
		mGroup.removeAllViews();
		if (mIsUseUseIndicator) {
			// 滚动图片指示器视图
			if (imgUrls.size() <= 1) {
				// A single image needs no indicator.
				mGroup.setVisibility(GONE);
			} else {
				mGroup.setVisibility(VISIBLE);
			}
		} else {
			mGroup.setVisibility(GONE);
		}

		int recycleSize = imgUrls.size();

		// Replaces any earlier dot array; the old dots were removed from the group above.
		mImageViews = new ImageView[recycleSize];
		// 将图片装载到数组中
		for (int i = 0; i < recycleSize; i++) {
			mImageView = new ImageView(mContext);
			mImageView.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			mImageView.setPadding(0, 0, 3, 0);
			mImageViews[i] = mImageView;

			// The first dot starts white to mark the first image.
			if (i == 0) {
				mImageViews[i].setImageBitmap(scaleImg(R.drawable.dot_white));
			} else {
				mImageViews[i].setImageBitmap(scaleImg(R.drawable.dot_black));
			}
			mGroup.addView(mImageViews[i]);
		}

		// 设置是否滚动
		mAdvPager.setNoScroll(imgUrls.size() > 1 ? false : true);
		// With an empty list mFirstImgUrl keeps any earlier value.
		if (imgUrls.size() > 0) {
			mFirstImgUrl = imgUrls.get(0);
		}
		// 设置Adapter 开启轮播
		mAdvAdapter = new ImageCycleAdapter(mContext, imgUrls, listener);
		mAdvPager.setAdapter(mAdvAdapter);

		LogUtil.e(TAG, "imge size:" + imgUrls.size());

		// 开始轮播
		startImageTimerTask();
	}

	/**
	 * 是否使用指示器
	 * 
	 * @param isUseUseIndicator
	 */
	public void setIsUseIndicator(boolean isUseUseIndicator) {
		this.mIsUseUseIndicator = isUseUseIndicator;
	}

	/**
	 * 设置图片缩放类型
	 * 
	 * @param type
	 */
	public void setPicScaleType(int type) {
		this.mShowType = type;
	}

	/**
	 * 开始轮播
	 */
	public void startImageCycle() {
		startImageTimerTask();
	}

	/**
	 * 开始图片滚动任务
	 */
	public void startImageTimerTask() {
		// Cancelling first means repeated calls never leave two ticks queued.
		stopImageTimerTask();
		// 图片滚动
		if (mImageViews == null) {
			return;
		}
		// With one image or none no tick is posted, so the pager stays put.
		if (mImageViews.length > 1) {
			// Only a single tick is queued; the next one is armed when the pager reports the idle
			// state after the move and onPageScrollStateChanged calls this method again.
			mHandler.postDelayed(mImageTimerTask, 3 * 1000);
		}
	}

	/**
	 * 停止图片滚动任务
	 */
	public void stopImageTimerTask() {
		mHandler.removeCallbacks(mImageTimerTask);
	}

	/**
	 * 图片滚动任务
	 * 
	 */
	private class RunnableTask implements Runnable {
		@Override
		public void run() {
			synchronized (mAdvPager) {
				// The index is the pager position, so it advances by one page. The adapter
				// wraps the position onto the image list.
				mImageIndex = mImageIndex + 1;
				// Hands the actual page move to HandlerCallback through mImageTimerHandler.
				mImageTimerHandler.obtainMessage().sendToTarget();
			}
		}

	}

	private class HandlerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			// Smooth-scrolls to the page counted in mImageIndex; returning false lets the handler
			// run its own handleMessage as well.
			mAdvPager.setCurrentItem(mImageIndex);
			return false;
		}
	}

	/**
	 * 轮播控件的监听事件
	 * 
	 * 
	 */
	public interface ImageCycleViewListener {

		/**
		 * 加载图片资源
		 * 
		 * @param imageURL
		 * @param imageView
		 * @param isFirst  是否第一张图片
		 */
		void displayImage(String imageURL, ImageView imageView, boolean isFirst);

		/**
		 * 单击图片事件
		 * 
		 * @param postion
		 * @param imageView
		 */
		void onImageClick(int postion, View imageView);

	}

	/**
	 * 填充ViewPager的页面适配器
	 * 
	 */
	class ImageCycleAdapter extends PagerAdapter {

		/**
		 * 图片视图缓存列表
		 */
		private ArrayList<ImageView> mImageViewCacheList;

		/**
		 * 图片资源列表
		 */
		private ArrayList<String> mImgUrlList = new ArrayList<String>();

		/**
		 * 广告图片点击监听器
		 */
		ImageCycleViewListener mImageCycleViewListener;

		private Context mContext;

		public ImageCycleAdapter(Context context, ArrayList<String> imgUrlList,
				ImageCycleViewListener imageCycleViewListener) {
			this.mContext = context;
			this.mImgUrlList = imgUrlList;
			this.mImageCycleViewListener = imageCycleViewListener;
			mImageViewCacheList = new ArrayList<ImageView>();
		}

		/**
		 * instantiateItem folds each of these positions back onto the list, so the carousel can
		 * keep moving forward; an empty list gives no pages at all.
		 */
		@Override
		public int getCount() {
			// 指定一个大数，伪无限循环；没有图片时不显示页面
			return mImgUrlList.isEmpty() ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removed page views go into a cache that instantiateItem drains before it creates new
			// views.
			ImageView view = (ImageView) object;
			container.removeView(view);
			mImageViewCacheList.add(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// With 3 URLs, position 7 gives 7 % 3 = 1, the second URL; getCount returns 0 for an
			// empty list, so no page is instantiated to divide by zero.
			int newPos = position % mImgUrlList.size();
			String imageUrl = mImgUrlList.get(newPos);
			ImageView imageView;
			if (mImageViewCacheList.isEmpty()) {
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				// The scale type is set only on new views; reused views keep theirs, and any other
				// type value leaves the default.
				if (mShowType == ImageCycleView.TYPE_FIX_XY) {
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				} else if (mShowType == ImageCycleView.TYPE_CENTER) {
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
			} else {
				imageView = mImageViewCacheList.remove(0);
			}
			// A fresh listener each time, because a reused view may now show a different image.
			imageView.setOnClickListener(new ImageClickListener(this, newPos));

			container.addView(imageView);
			// If either URL is null, the flag keeps its value from the previous page.
			if (mFirstImgUrl != null && imageUrl != null) {
				mIsFirstImg = mFirstImgUrl.equals(imageUrl) ? true : false;
			}
			mImageCycleViewListener.displayImage(imageUrl, imageView,
					mIsFirstImg);
			return imageView;
		}

	}

	/**
	 * 图片单击事件
	 * 
	 */
	private class ImageClickListener implements OnClickListener {

		private ImageCycleAdapter mParent;
		/**
		 * Index into the URL list, not the pager position.
		 */
		private int mPosition;

		public ImageClickListener(ImageCycleAdapter parent, int position) {
			this.mParent = parent;
			this.mPosition = position;
		}


		@Override
		public void onClick(View v) {
			mParent.mImageCycleViewListener.onImageClick(mPosition, v);
		}


	}

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 * 
	 * 
	 */
	private final class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int pos) {
			// 滚动停止后重新开始轮播
			if (pos == 0) {
				// State 0 is idle: once a swipe or a timed move settles, the three-second
				// countdown starts again.
				startImageTimerTask();
			}
		}

		/**
		 * 页面滚动时调用
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * 页面切换后调用 position新的页面位置
		 */
		@Override
		public void onPageSelected(int pos) {
			// Keeps the timer in step with swipes, so the next tick goes one past the page the
			// user chose.
			mImageIndex = pos;
			// Lights the dot at position modulo image count, so position 5 with 3 images lights
			// dot 2; the loop then darkens every other dot.
			mImageViews[mImageIndex % mImageViews.length]
					.setImageBitmap(scaleImg(R.drawable.dot_white));
			for (int i = 0; i < mImageViews.length; i++) {
				if (mImageIndex % mImageViews.length != i) {
					mImageViews[i].setImageBitmap(scaleImg(R.drawable.dot_black));
				}
			}

		}

	}

}
