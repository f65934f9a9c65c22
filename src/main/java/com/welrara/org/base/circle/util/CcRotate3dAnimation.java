/*
 * Builds a 3D flip of a view around its vertical centre line for Android's animation framework.
 * initialize() records the view's centre and makes a Camera, and it must run before
 * applyTransformation(), which uses both on every frame to write a rotation, plus an optional push
 * away along Z, into the frame's matrix.
 */
package com.welrara.org.base.circle.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕view竖直中线（Y轴）的3D翻转动画
 */
public class CcRotate3dAnimation extends Animation {

	private final float depthZ;
	private final float fromDegrees;
	private final float toDegrees;
	private float centerX;
	private float centerY;
	private Camera camera;

	/**
	 * @param depthZ      翻转时沿Z轴推远的距离（0为不推远），随进度从0到depthZ
	 * @param fromDegrees 开始角度
	 * @param toDegrees   结束角度
	 */
	public CcRotate3dAnimation(float depthZ, float fromDegrees, float toDegrees) {
		this.depthZ = depthZ;
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The centre is taken from the view's own size, so a 200 x 100 view turns about (100, 50).
		centerX = width / 2f;
		centerY = height / 2f;
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear between the two angles: from 0 to 90 at interpolatedTime 0.5 gives 45 degrees.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		// save() and restore() keep each frame's translate and rotate from adding onto the last
		// frame's.
		camera.save();
		camera.translate(0f, 0f, depthZ * interpolatedTime);
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the centre to the origin before the camera matrix and back after it makes the
		// turn happen about the centre, not the top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
