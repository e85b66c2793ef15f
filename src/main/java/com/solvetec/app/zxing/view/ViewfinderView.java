/*
 * Draws the scanning overlay over the camera preview on each onDraw. It reads the framing
 * rectangle from the CameraManager singleton and dims everything outside it. It then either draws
 * a result bitmap inside the frame or draws green corner marks, a moving scan line, a hint text
 * and the candidate points. addPossibleResultPoint feeds a set that onDraw swaps out each time it
 * draws, so each batch of points shows once large and once more small. While no result bitmap is
 * set, each draw schedules the next redraw of the frame area, which drives the animation;
 * clearResultBitmap returns the view to this mode.
 */
package com.solvetec.app.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.solvetec.app.zxing.camera.CameraManager;
import com.solvetec.qrscansdk.R;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner annimation and result points.
 * 
 */
public final class ViewfinderView extends View {

    private Bitmap resultBitmap;
    
    private final int maskColor;
    
    private final int resultColor;
    
    private final int pointColor;
    
    /**
     * Static, so each new instance's constructor overwrites it; it is used for every dp-to-pixel
     * size in this view.
     */
    private static float density;//设备密度
    
    /**
     * Corner mark length in pixels, 15 dp; at density 2.0 this gives 30 px.
     */
    private int cornerLength;
    
    private int scanLineY;//扫描线y坐标
    
    private int frameBottom;//扫描框底部y坐标

    private Paint paint;

    private Collection<ResultPoint> possibleResultPoints;
    
    private Collection<ResultPoint> lastPossiblePoints;
    
    /**
     * Set on the first draw that has a framing rectangle, so the scan line starts at the frame top
     * once instead of being reset every frame.
     */
    boolean rectInitialized; 

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every
        // time in onDraw().
        density = context.getResources().getDisplayMetrics().density;
        //将dp转换为像素
        cornerLength = (int)(15* density);
        paint = new Paint();
        Resources resources = getResources();
        
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        pointColor = resources.getColor(R.color.possible_result_points);
        possibleResultPoints = new HashSet<ResultPoint>(5);
    }
    
    public void clearResultBitmap() {
    	resultBitmap = null;
    	invalidate();
	}

    /**
     * Only adds to the current set; the point appears on the next onDraw, offset from the frame's
     * top-left corner.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }

    @Override
    public void onDraw(Canvas canvas) {
    	//1.获取扫描框
    	Rect frame = CameraManager.getInstance().getFramingRect();
    	if (frame == null) {
            return;
        }
		if (!rectInitialized) {
			rectInitialized = true;
			scanLineY = frame.top;
			frameBottom = frame.bottom;
		}
        // The mask covers the canvas minus the frame. The right and bottom pieces start at right +
        // 1 and bottom + 1, and the side pieces end at bottom + 1, so the four rectangles meet
        // around the frame without overlapping.
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        //2.刷背景
        //|-|--------|-|
		//|█                               █|
        //|█                               █|
        //|█                               █|
        //|-|--------|-|
        paint.setColor(resultBitmap != null ? resultColor : maskColor );
        // 横向顶部
        canvas.drawRect(0, 0, width, frame.top, paint);
        //左边
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        //右边
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        // 横向底部
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        //3.刷边框
		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(255);
			// A result bitmap replaces the animation: it is drawn at the frame's top-left and no
			// redraw is scheduled, so the overlay stays still until clearResultBitmap.
			canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
		} else {
			// Each corner is two bars, 5 px thick and cornerLength long, one horizontal and one
			// vertical, drawn inside the frame edges.
			paint.setColor(Color.GREEN);
			// 左上角
			canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + 5, paint);
			canvas.drawRect(frame.left, frame.top, frame.left + 5, frame.top + cornerLength, paint);
			// 右上角
			canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + 5,
					paint);
			canvas.drawRect(frame.right - 5, frame.top, frame.right, frame.top + cornerLength,
					paint);
			// 左下角
			canvas.drawRect(frame.left, frame.bottom - 5, frame.left + cornerLength, frame.bottom,
					paint);
			canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + 5, frame.bottom,
					paint);
			// 右下角
			canvas.drawRect(frame.right - cornerLength, frame.bottom - 5, frame.right, frame.bottom,
					paint);
			canvas.drawRect(frame.right - 5, frame.bottom - cornerLength, frame.right, frame.bottom,
					paint);

			//扫描线移动
			scanLineY += 5;
			// The line moves 5 px per draw and wraps to the frame top once it reaches the bottom;
			// a 200 px tall frame takes 40 draws per sweep.
			if (scanLineY >= frame.bottom) {
				scanLineY = frame.top;
			}
			
			Rect lineRect = new Rect();
			lineRect.left = frame.left;
			lineRect.right=frame.right;
			lineRect.top =scanLineY;
			// The scan line image is scaled into an 18 px tall band as wide as the frame, starting
			// at scanLineY.
			lineRect.bottom=scanLineY+ 18;
			canvas.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.qrcode_scan_line)).getBitmap(), null, lineRect, paint);

			//画扫描框下面的字
			paint.setColor(Color.WHITE);
			paint.setTextSize(16* density);
			// setAlpha has to follow setColor, which would otherwise reset the alpha; the hint is
			// drawn white at 0x40, about 25% opacity.
			paint.setAlpha(0x40);
			paint.setTypeface(Typeface.create("System", Typeface.BOLD));
			String text = getResources().getString(R.string.scan_text);
			// Centred horizontally and placed 30 dp below the frame bottom; with a width of 1080
			// and a text width of 400 it starts at x = 340.
			float textWidth=paint.measureText(text);
			canvas.drawText(text, (width-textWidth)/2, frame.bottom+30* density, paint);


			// 绘制可能的结果点
			Collection<ResultPoint> currentPossible = possibleResultPoints;
			Collection<ResultPoint> currentLast = lastPossiblePoints;
			// A fresh set is swapped in, so points reported after this draw go to the next frame.
			// The drawn batch becomes lastPossiblePoints and is drawn again at radius 3 on the
			// following draw. An empty set clears the previous batch instead, so each batch
			// disappears after one extra draw.
			if (currentPossible.isEmpty()) {
				lastPossiblePoints = null;
			} else {
				possibleResultPoints = new HashSet<ResultPoint>(5);
				lastPossiblePoints = currentPossible;
				paint.setAlpha(255);
				paint.setColor(pointColor);
				for (ResultPoint point : currentPossible) {
					canvas.drawCircle(frame.left + point.getX() , frame.top
							+ point.getY() , 6.0f , paint);
				}
			}
			if (currentLast != null) {
				paint.setAlpha(127);
				paint.setColor(pointColor);
				for (ResultPoint point : currentLast) {
					canvas.drawCircle(frame.left + point.getX() , frame.top
							+ point.getY() , 3.0f , paint);
				}
			}
			// Request another update at the animation interval, but only
			// repaint the laser line,
			// not the entire viewfinder mask.
			postInvalidateDelayed(10L , frame.left , frame.top , frame.right ,
					frame.bottom);
		}
	}
}
