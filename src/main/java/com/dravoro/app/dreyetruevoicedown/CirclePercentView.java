/*
 * Draws a circular progress indicator: a full background disc, a wedge in the foreground color
 * whose sweep follows the percent, white outlines and a white center disc that turn the wedge into
 * a ring, and the percent as centered text. onMeasure must run before onDraw, because it sets the
 * center x and y, the radius, and the width and height that the drawing uses. setPercent only
 * stores the value and posts a redraw, so it can be called from any thread.
 */
package com.dravoro.app.dreyetruevoicedown;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evmelin.dreye.dictnew.trial.R;

public class CirclePercentView extends View {
	/**
	 * Last value accepted by setCurPercent, kept so a repeated value skips the redraw; it starts
	 * at 0 even when the percent attribute gives mCurPercent another value.
	 */
	private float mPercent = 0x00;
	private int mWidth;
	/**
	 * 圆的半径
	 */
	private float mRadius;
	/**
	 * 进度条的宽度
	 */
	private float mStripeWidth;
	private float x;
	private float y;
	private int mHeight;
	private float mCurPercent;
	private int mSmallColor;
	private int mBigColor;
	private float mCenterTextSize;
	private float mEndAngle;
	private float strokeWidth;

	public CirclePercentView(Context context) {
		this(context, null);
	}

	public CirclePercentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView, defStyleAttr, 0);
		this.mStripeWidth = array.getDimension(R.styleable.CirclePercentView_stripeWidth,
				(float) PxUtils.dpToPx(22, context));//默认值为22dp
		mCurPercent = array.getInteger(R.styleable.CirclePercentView_percent, 0);
		this.mSmallColor = array.getColor(R.styleable.CirclePercentView_smallColor, 0xff6fccfd);
		this.mBigColor = array.getColor(R.styleable.CirclePercentView_bigColor, 0xffe8e8e8);
		this.mCenterTextSize = array.getDimensionPixelSize(R.styleable.CirclePercentView_centerTextSize,
				PxUtils.spToPx(28, context));
		mRadius = array.getDimensionPixelSize(R.styleable.CirclePercentView_radius, PxUtils.dpToPx(100, context));//默认值为100dp
        // Pixel width of the white outlines, and how far the wedge's bounds are inset from the
        // view edges.
        strokeWidth = 2;
	}

	/**
	 * 设置百分比
	 * @param percent 百分比
	 */
	public void setPercent(float percent) {
		// Only values above 100 are rejected; since the sweep is percent times 3.6 degrees, 100
		// fills the whole circle.
		if (percent > 100) {
			throw new IllegalArgumentException("percent must less than 100!");
		}

		setCurPercent(percent);
	}

	private void setCurPercent(float percent){
		// An unchanged value returns without invalidating, so repeated calls with the same percent
		// cause no redraw.
		if(percent == mPercent){
			return;
		}
		mPercent = percent;
		mCurPercent = percent;

		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
        // Converts percent to sweep degrees, e.g. 25 gives 90.
        mEndAngle = (float) (mCurPercent * 3.6);
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
		paint.setColor(mBigColor);

        canvas.drawCircle(x,// x
                y,// y
                mRadius,// radius
                paint);

        //饼状图比例
        paint = new Paint();
        paint.setColor(mSmallColor);
        paint.setAntiAlias(true);

        // Canvas angles run clockwise from the 3 o'clock position, so 270 starts the wedge at the
        // top; at 25 percent it ends at 3 o'clock.
        float startAngle = 270;
		canvas.drawArc(
				new RectF(strokeWidth, strokeWidth, mWidth - strokeWidth, mHeight - strokeWidth),
				startAngle, mEndAngle, true, paint);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);//空心

		// These two stroked circles outline the ring's outer edge and its inner edge; the inner
		// one sits strokeWidth outside the white center disc drawn next.
		canvas.drawCircle(
				x,// x
				y,// y
				mRadius,// radius
				paint);

		//实现圆形样式
		canvas.drawCircle(
				x,// x
				y,// y
				mRadius - (mStripeWidth - strokeWidth),// radius
				paint);


        //中间实心白色原形
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);

        //将进度条的宽度减掉
        canvas.drawCircle(
                x,// x
                y,// y
                mRadius - mStripeWidth,// radius
                paint);

		//画中间文字
		Paint textPaint = new Paint();
		// Concatenating a float prints a decimal, e.g. 12.5 gives "12.5%" and 100 gives "100.0%".
		String text = mCurPercent + "%";

		textPaint.setTextSize(mCenterTextSize);
		float tW = textPaint.measureText(text);
		textPaint.setColor(0xff6fccfd);
		// Subtracting half the measured text width centers the text horizontally; the baseline
		// sits a fixed 18 pixels below the center.
		canvas.drawText(text,
				x - tW/2,
				y + 18,
				textPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// When both sizes are exact, the radius is half the width by integer division (301 gives
		// 150), and the center is at (radius, half the height).
		if(widthSpecMode == MeasureSpec.EXACTLY &&
				heightSpecMode == MeasureSpec.EXACTLY){
			//精确值模式。当我们将控件的layout_width或layout_height指定为具体数值时;或者指定其为match_parent属性时
			mRadius = widthSize / 2;
			x = mRadius;
			y = heightSize / 2;
			mWidth = widthSize;
			mHeight = heightSize;
		} else {
			//最大值模式。当控件的layout_width或layout_height指定为WRAP_CONTENT时
			mWidth = widthSpecMode == MeasureSpec.EXACTLY ? widthSize : (int)(2 * mRadius);
			mHeight = heightSpecMode == MeasureSpec.EXACTLY ? heightSize : (int)(2 * mRadius);
            x = mRadius;
            y = mRadius;
		}

		// A dimension that is not exact falls back to the circle's diameter.
		setMeasuredDimension(mWidth,  mHeight);
	}
}
