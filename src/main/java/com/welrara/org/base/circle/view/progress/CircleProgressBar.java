/*
 * Draws a half-ring progress gauge: a thin background arc over the upper half of a circle, an
 * optional percentage label, a thicker progress arc inside it, and a round dot at the arc's end.
 * The constructor reads colors, sizes, max, the label flag and the style from XML attributes, and
 * loads a font from the assets. setProgress stores a clamped value and posts a redraw. onDraw then
 * turns progress/max into a sweep angle and asks XChartCalc for the end point of that angle on the
 * inner radius.
 */
package com.welrara.org.base.circle.view.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.welrara.org.R;

/**
 * 圆形进度条
 */
public class CircleProgressBar extends View {
	/**
	 * 画笔对象
	 */
	private Paint paint;
	/**
	 *当前进度
	 */
	private int progress;
	/**
	 * 最大进度
	 */
	private int max;
	/**
	 *背景圆弧颜色
	 */
	private int circleColor;
	/**
	 *进度圆弧颜色
	 */
	private int circleProgressColor;
	/**
	 *字体颜色
	 */
	private int textColor;
	/**
	 *字体大小
	 */
	private float textSize;
	/**
	 *线的宽度
	 */
	private float roundWidth;
	/**
	 *线的padding
	 */
	private float circlePadding;

	/**
	 * 自定义字体
	 */
	private Typeface fontFace;

	/**
	 * 是否显示中间的进度
	 */
	private boolean textIsDisplayable;

	/**
	 * Values for style: STROKE draws the progress as an open arc with the percent label, and FILL
	 * draws it as a pie wedge with no label.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;
	private int style;

	public CircleProgressBar(Context context) {
		this(context,null);
	}
	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//自定义字体
		//字体路径
		String path = "akzidenzgroteskcond.ttf";
		// The font is loaded once per instance and is only applied to the percent label in onDraw.
		fontFace = Typeface.createFromAsset(context.getAssets(), path);
		paint = new Paint();
		// Attributes are read by their indices in R.styleable.CircleProgressBar.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
		//圆的颜色
		circleColor = mTypedArray.getColor(R.styleable.CircleProgressBar_circleColor, 0xFF47D8AF);
		//圆环的颜色
		circleProgressColor = mTypedArray.getColor(R.styleable.CircleProgressBar_circleProgressColor, 0xFFFFFFFF);
		//字体上的颜色
		textColor = mTypedArray.getColor(R.styleable.CircleProgressBar_textColor, 0xFFFFFFFF);
		//字体大小
		textSize = mTypedArray.getDimension(R.styleable.CircleProgressBar_textSize, 40);
		//圆环的宽度
		roundWidth = mTypedArray.getDimension(R.styleable.CircleProgressBar_roundWidth, 3);

		// This is the extra gap between the outer background arc and the inner progress arc, and
		// it is subtracted from the progress radius.
		circlePadding = mTypedArray.getDimension(R.styleable.CircleProgressBar_circlePadding, 0);

		// This defaults to 100, and the positive-value check in setMax does not apply to values
		// read from XML.
		max = mTypedArray.getInteger(R.styleable.CircleProgressBar_max, 100);
		textIsDisplayable = mTypedArray.getBoolean(R.styleable.CircleProgressBar_textIsDisplayable, true);
		style =  mTypedArray.getInt(R.styleable.CircleProgressBar_style, STROKE);
		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Both centre coordinates use half the width, and only the upper half of the ring is
		// drawn, so the view needs at least that much height. For example, width 200 and
		// roundWidth 3 give centre 100 and outer radius 97.
		super.onDraw(canvas);
		//获取圆心的x坐标
		int centre = getWidth() / 2;
		//圆环的半径
		int radiusOut = (int) (centre - roundWidth);
		//画背景圆弧
		paint.setColor(circleColor);
		//设置空心画笔
		paint.setStyle(Paint.Style.STROKE);
		//设置圆环的宽度
		paint.setStrokeWidth(roundWidth);
		//抗锯齿
		paint.setAntiAlias(true);
		// This filter turns on anti-aliasing and bitmap filtering for everything drawn on this
		// canvas.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		//圆弧的位置，起始角度，扫过角度，是否使用中点，画笔
		RectF oval = new RectF(centre - radiusOut, centre - radiusOut,
				centre + radiusOut, centre + radiusOut);
		// Android angles run clockwise from 3 o'clock, so starting at 180 and sweeping 180 traces
		// 9 o'clock through 12 to 3, which is the upper half.
		canvas.drawArc(oval, 180, 180, false, paint);
		// A stroke width of 0 gives a hairline, so the glyphs are not outlined with the ring's
		// stroke width.
		paint.setStrokeWidth(0);
		//画文字
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(fontFace);
		// The value is a float ratio truncated to an int, so progress 1 of max 3 gives 33, and
		// progress 37 of 100 gives 37.
		int percent = (int)(((float)progress / (float)max) * 100);  //中间的进度百分比
		float textWidth = paint.measureText(percent + "%");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
		// The label is hidden at 0% and whenever style is FILL.
		if(textIsDisplayable && percent != 0 && style == STROKE){
			// The baseline sits at centre/2 + textSize: for example, centre 100 and textSize 40
			// put it at y = 90.
			canvas.drawText(percent + "%", centre - textWidth / 2, centre / 2+textSize, paint); //画出进度百分比
		}
		//设置进度是实心还是空心
		radiusOut = (int) (centre - roundWidth-roundWidth*2-circlePadding); //计算进度圆弧半径
		paint.setStrokeWidth(roundWidth*2);
		paint.setColor(circleProgressColor);
		oval = new RectF(centre - radiusOut, centre - radiusOut,
				centre + radiusOut, centre + radiusOut); //圆弧的位置
		switch (style) {
			case STROKE:{
				paint.setStyle(Paint.Style.STROKE);
				// Integer math truncates the sweep, so progress 37 of 100 sweeps 6660/100 = 66
				// degrees.
				canvas.drawArc(oval, 180, 180 * progress / max, false, paint);
				break;
			}
			case FILL:{
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				// With useCenter true the arc closes to the centre as a wedge, and at zero
				// progress nothing is drawn.
				if(progress !=0)
					canvas.drawArc(oval, 180, 180 * progress / max, true, paint);  //从180度角开始画圆弧
				break;
			}
		}
		// The end dot is drawn only strictly between empty and full.
		if (progress != 0 && progress != max) {
			paint.setColor(circleProgressColor);
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			// The angle runs from 180 to 360, in the same clockwise sense as drawArc because
			// screen y grows downward. For example, progress 50 of 100 gives 270, the top point
			// (centre, centre - radiusOut).
			xChartCalc.CalcArcEndPointXY(centre,centre,radiusOut,(progress*180/max)+180);
			canvas.drawCircle(xChartCalc.getPosX(),xChartCalc.getPosY(), roundWidth * 2, paint);
		}
	}

	/**
	 * Turns a centre, a radius and an angle in degrees into a point. The result is kept in
	 * posX/posY, so CalcArcEndPointXY must run before the getters are read.
	 */
	class XChartCalc {
		private float posX = 0;
		private float posY = 0;
		public void CalcArcEndPointXY(float cirX, float cirY, float cirRadius,
									  float arcAngle) {
			//将角度转换为弧度
			float arcRadius = (float) (arcAngle * Math.PI / 180);
			// Each branch folds the angle into the first quadrant and sets the signs, and exact
			// multiples of 90 are set directly. For example, 300 becomes 60 in the last branch,
			// giving x = cx + 0.5r and y = cy - 0.866r.
			if (arcAngle < 90)
			{
				posX = cirX + (float) (Math.cos(arcRadius)) * cirRadius;
				posY = cirY + (float) (Math.sin(arcRadius)) * cirRadius;
			}
			else if (arcAngle == 90)
			{
				posX = cirX;
				posY = cirY + cirRadius;
			}
			else if (arcAngle > 90 && arcAngle < 180)
			{
				arcAngle = 180 - arcAngle;
				arcRadius = (float) (arcAngle * Math.PI / 180);
				posX = cirX - (float) (Math.cos(arcRadius)) * cirRadius;
				posY = cirY + (float) (Math.sin(arcRadius)) * cirRadius;
			}
			else if (arcAngle == 180)
			{
				posX = cirX - cirRadius;
				posY = cirY;
			}
			else if (arcAngle > 180 && arcAngle < 270)
			{
				arcAngle = arcAngle - 180;
				arcRadius = (float) (arcAngle * Math.PI / 180);
				posX = cirX - (float) (Math.cos(arcRadius)) * cirRadius;
				posY = cirY - (float) (Math.sin(arcRadius)) * cirRadius;
			}
			else if (arcAngle == 270)
			{
				posX = cirX;
				posY = cirY - cirRadius;
			}
			else
			{
				arcAngle = 360 - arcAngle;
				arcRadius = (float) (arcAngle * Math.PI / 180);
				posX = cirX + (float) (Math.cos(arcRadius)) * cirRadius;
				posY = cirY - (float) (Math.sin(arcRadius)) * cirRadius;
			}
		}
		public float getPosX() {
			return posX;
		}
		public float getPosY() {
			return posY;
		}
	}
	/**
	 * One instance is reused by every onDraw call, and its last result is overwritten each time.
	 */
	private XChartCalc xChartCalc = new XChartCalc();
	public synchronized int getMax() {
		return max;
	}
	/**
	 * 设置进度的最大值
	 */
	public synchronized void setMax(int max) {
		// Zero and negative values are rejected, which keeps the divisions by max in onDraw
		// nonzero. A new max neither re-clamps progress nor triggers a redraw.
		if(max <= 0){
			throw new IllegalArgumentException("max not less than 1");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
	 * 刷新界面调用postInvalidate()能在非UI线程刷新
	 */
	public synchronized void setProgress(int progress) {
		// Negative values throw, and values above max are clamped: setProgress(150) with max 100
		// stores 100.
		if(progress < 0){
			throw new IllegalArgumentException("progress not less than 0");
		}
		if(progress > max){
			progress = max;
		}
		if(progress <= max){
			this.progress = progress;
			// postInvalidate queues a redraw from any thread, so progress can be pushed from a
			// background thread.
			postInvalidate();
		}

	}

	public int getCricleColor() {
		return circleColor;
	}

	/**
	 * The color, text and width setters do not invalidate, so their changes show at the next
	 * redraw, such as the next setProgress.
	 */
	public void setCricleColor(int cricleColor) {
		this.circleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return circleProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.circleProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	/**
	 * roundWidth drives both ring radii, the progress stroke (twice this value) and the end-dot
	 * radius (also twice this value).
	 */
	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
