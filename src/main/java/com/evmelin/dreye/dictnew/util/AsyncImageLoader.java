package com.evmelin.dreye.dictnew.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.dravoro.app.dict.engine.common.ApplicationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images on a pool of five threads, with a disk cache first, and drops results whose
 * ImageView has since been bound to another url.
 */
public class AsyncImageLoader {

	/** 记录每个ImageView当前应显示的图片url */
	private Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/** 待加载图片任务队列 */
	private List<LoadPhotoTask> mTaskQueue = new ArrayList<LoadPhotoTask>();
	/** 线程池 */
	private ExecutorService mExecutorService;// 线程池引用

	/** 图片硬盘缓存类 */
	private FileCache mFileCache;
	private ApplicationHelper mApp;

	/**
	 * 构造方法
	 *
	 * @param context  通过此值获取应用信息
	 * @param fileCache 图片硬盘缓存
	 */
	public AsyncImageLoader(Context context, FileCache fileCache) {
		mFileCache = fileCache;
		mExecutorService = Executors.newFixedThreadPool(5);// 线程池
	}

	/**
	 * 装载需要网络请求的任务到线程池
	 *
	 * @param url       字符串类型的图片地址
	 * @param imageView 显示图片的imageview
	 */
	private void enquequeLoadPhoto(String url, ImageView imageView, int i) {
		// A url already queued for the same ImageView is skipped.
		if (isTaskExisted(url, imageView)) {// 先判断任务队列里是否已经存在相同的url任务
			return;
		}
		LoadPhotoTask task = new LoadPhotoTask(url, imageView, i);
		synchronized (mTaskQueue) {// 加锁后加入排队列表
			mTaskQueue.add(task);
		}

		// 线程池
		mExecutorService.execute(task);
	}

	/**
	 * 根据字符串类型的url得到一个图片的bitmap
	 *
	 * @param url 图片链接地址(字符串类型)
	 * @return 得到的图片bitmap
	 */
	private Bitmap getBitmapByUrl(String url, int i) {
		Bitmap b = null;
		File f = mFileCache.getFile(url, i);
		// 先从硬盘缓存中获取
		b = ImageUtil.decodeFile(f);
		if (b != null) {
			return b;
		}
		// 从网络上获取图片
		b = ImageUtil.loadBitmapFromWeb(url, f);
		// Only images fetched from the network get rounded corners; images read from the cache are
		// returned as stored.
		b = bitmapRound(b, 10);

		// When the cache is flagged, the index of the image just fetched is saved in preferences.
		if (mFileCache.isbOne()) {
			ApplicationHelper.getInstance().getSharedPreferences("Homepage-sentence-image", Context.MODE_PRIVATE)
					.edit().putString("filename", "" + i).apply();
		}

		return b;
	}

	/**
	 * 判断ImageView是否已经加载过其他地址得图片<br/> 例如有时开启了listview有时关闭listview,<br/>
	 * 那么先前开启的listview尚未加载完毕的图片.<br/> 此时打开后完全可能显示一张不是所需要的图片,<br/> 所以当imageview需要显示的不是自己的图片时,
	 * 后启动线程就不需要做了.
	 *
	 * @param imageView 显示图片的imageview
	 * @param url       图片地址
	 * @return true该imageview已不再对应此url, false仍对应此url
	 */
	private boolean imageViewReused(ImageView imageView, String url) {
		Map<ImageView, String> views = mImageViews;
		if (views == null) {
			return true;
		}
		String s = views.get(imageView);
		// A view with no url, or a different one, counts as reused, so stale results are dropped.
		if (s == null || !s.equals(url)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断该url对应的web上的图片地址是否已经列在了队列里
	 *
	 * @param url 图片地址
	 * @param imageView 要显示图片的imageview; a task for another view does not count
	 * @return true或false
	 */
	private boolean isTaskExisted(String url, ImageView imageView) {
		if (url == null) {
			return false;
		}
		synchronized (mTaskQueue) {//加同一个锁
			int size = mTaskQueue.size();
			LoadPhotoTask task;
			for (int i = 0; i < size; i++) {
				task = mTaskQueue.get(i);
				if (task != null && task.imageView == imageView && task.getUrl().equals(url)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * 装载完网络图片任务完毕后就把任务从排队列表中删掉
	 *
	 * @param task LoadPhotoTask类实例
	 */
	private void removeTask(LoadPhotoTask task) {
		List<LoadPhotoTask> queue = mTaskQueue;
		if (queue == null) {
			return;
		}
		synchronized (queue) {
			queue.remove(task);
		}
	}

	/**
	 * 图片圆角处理
	 *
	 * @param bitmap 原图的bitmap
	 * @param pixels 弧度值的大小(px)
	 * @return 处理之后的图片
	 */
	public Bitmap bitmapRound(Bitmap bitmap, float pixels) {
		if (bitmap == null) {
			return bitmap;
		}
		// 创建相同大小的图片
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		// SRC_IN keeps the source pixels only where the rounded rect was drawn, which clips the
		// corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public void destroy() {
		mImageViews.clear();
		// After destroy every field is null, so a later loadBitmap throws; running tasks drop their results.
		mImageViews = null;
		mTaskQueue.clear();
		mTaskQueue = null;
		mExecutorService.shutdown();
		mExecutorService = null;
	}

	/**
	 * 要显示的图片的url,会在开启线程从web上去取图片<br> 只是简单返回null,可以使得界面不会显示意外的图片.
	 *
	 * @param i         传给缓存文件的序号
	 * @param imageView 要显示的图片的imageView
	 * @param url       要显示的图片的url
	 * @return 总是null
	 */
	public Bitmap loadBitmap(int i, ImageView imageView, String url) {
		// The latest url for a view replaces any earlier one, so older tasks see the view as
		// reused.
		mImageViews.put(imageView, url);// 因为一个imageView有可能显示过其他url的图片
		enquequeLoadPhoto(url, imageView, i);// 加入任务队列
		return null;
	}

	class LoadPhotoTask implements Runnable {

		private String url;
		private ImageView imageView;
		private int curNum;

		/**
		 * @param url    图片网络地址
		 * @param imageV 显示该图片的ImageView
		 * @param curNum 传给缓存文件的序号
		 */
		LoadPhotoTask(String url, ImageView imageV, int curNum) {
			this.url = url;
			imageView = imageV;
			this.curNum = curNum;
		}

		public String getUrl() {
			return url;
		}

		public void run() {
			// This check runs before the fetch so that work for views already rebound is skipped.
			if (imageViewReused(imageView, url)) {// 判断图片是否属于自己
				removeTask(this);// 任务完成从队列中删除任务
				return;
			}
			Bitmap b = getBitmapByUrl(url, curNum);// 先从硬盘缓存提取,没有则从网络上获取
			// 再判断一下该view是否用户请求有效
			if (!imageViewReused(imageView, url)) {
				BitmapDisplayer bd = new BitmapDisplayer(b, imageView, url);
				if (imageView != null) {
					// The view's context must be an Activity, or this cast fails.
					Activity a = (Activity) imageView.getContext();

					a.runOnUiThread(bd);
				}
			}
			// 任务完成从队列中删除任务
			removeTask(this);
		}
	}

	/** UI线程显示图像 */
	class BitmapDisplayer implements Runnable {
		private Bitmap bitmap;
		private ImageView imageView;
		private String url;

		/**
		 * @param bitmap    需要显示的图片
		 * @param imageView 要显示图片的 imageview
		 * @param url       图片地址
		 */
		public BitmapDisplayer(Bitmap bitmap, ImageView imageView, String url) {
			this.bitmap = bitmap;
			this.imageView = imageView;
			this.url = url;
		}

		public void run() {
			// Checked once more on the UI thread, since the view may be rebound after the task was
			// posted.
			if (imageViewReused(imageView, url)) {
				return;
			}
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

}
