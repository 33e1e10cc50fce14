/*
 * Shows a bitmap fitted inside the view with a movable, resizable crop box, and returns the
 * selected area as a bitmap of a requested size. calculateImageRect places the bitmap in imageRect
 * and resets cropRect to a centered box; it runs on size changes and, posted, after
 * setImageBitmap. ACTION_DOWN picks touchMode and activeHandle, then each ACTION_MOVE either
 * shifts cropRect or moves one corner of it, bounded by imageRect. getCroppedBitmap maps cropRect
 * from view pixels back to bitmap pixels and center-crops the result to the target size.
 */
package com.example.myapplication_N_TAG;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropView extends View {
  private Bitmap bitmap;
  private final RectF imageRect = new RectF(); // 实际图片占View中的位置
  private final RectF cropRect = new RectF(); // 裁剪框
  private boolean fixedRatio = false;
  private final Paint dimPaint = new Paint();
  private final Paint borderPaint = new Paint();
  private final Paint gridPaint = new Paint();
  private final Paint handlePaint = new Paint();
  /**
   * In dp; times display density it gives the handle arm length and touch radius in pixels, and
   * twice that is the smallest crop side in resizeCrop.
   */
  private static final float HANDLE_DP = 24;

  /**
   * Previous touch point, so each move applies only the delta since the last event.
   */
  private float lastX, lastY;
  private int touchMode = 0; // 0:无, 1:拖动框, 2:缩放 active handle
  /**
   * Index order matches the corners array in onTouchEvent and the corner argument of drawHandle.
   */
  private int activeHandle = -1; // 0:TL, 1:TR, 2:BL, 3:BR

  public CropView(Context context) {
    super(context);
    init();
  }

  public CropView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    dimPaint.setColor(0x80000000);
    borderPaint.setColor(0xffffffff);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeWidth(2);
    gridPaint.setColor(0x80ffffff);
    gridPaint.setStrokeWidth(1);
    handlePaint.setColor(0xffffffff);
    handlePaint.setStyle(Paint.Style.STROKE);
    handlePaint.setStrokeWidth(5);
  }

  public void setImageBitmap(Bitmap bm) {
    bitmap = bm;
    requestLayout();
    // Posted so it runs after layout; if the view still has no size, the early return leaves the
    // work to onSizeChanged.
    post(this::calculateImageRect);
  }

  public void setFixedRatio(boolean fixed) {
    this.fixedRatio = fixed;
    // A nonzero imageRect means a crop box exists; otherwise calculateImageRect later reads
    // fixedRatio itself. Example: a 300x200 box centered at (250,250) becomes 200x200 from
    // (150,150) to (350,350).
    if (fixed && bitmap != null && imageRect.width() > 0) {
      float size = Math.min(cropRect.width(), cropRect.height());
      float cx = cropRect.centerX(), cy = cropRect.centerY();
      cropRect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
      constrainCropRect();
      invalidate();
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    calculateImageRect();
  }

  private void calculateImageRect() {
    if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
    float vw = getWidth(), vh = getHeight();
    float bw = bitmap.getWidth(), bh = bitmap.getHeight();
    // Fit-center scale. Example: view 1000x800, bitmap 2000x1000 gives scale min(0.5, 0.8) = 0.5,
    // a 1000x500 image and imageRect (0,150)-(1000,650).
    float scale = Math.min(vw / bw, vh / bh);
    float dw = bw * scale, dh = bh * scale;
    imageRect.set((vw - dw) / 2, (vh - dh) / 2, (vw + dw) / 2, (vh + dh) / 2);

    // Crop box is 80% of the image, or a square of the smaller side; in the example 800x400
    // becomes 400x400 centered at (500,400). Any earlier box is discarded.
    float cw = imageRect.width() * 0.8f, ch = imageRect.height() * 0.8f;
    if (fixedRatio) cw = ch = Math.min(cw, ch);
    cropRect.set(imageRect.centerX() - cw / 2, imageRect.centerY() - ch / 2, imageRect.centerX() + cw / 2, imageRect.centerY() + ch / 2);
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (bitmap == null) return;
    // A null source rect draws the whole bitmap scaled into imageRect.
    canvas.drawBitmap(bitmap, null, imageRect, null);

    // 绘制遮罩
    canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, dimPaint); // Top
    // Top and bottom strips span the full image width, while left and right strips span only the
    // crop height, so no area is dimmed twice.
    canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, dimPaint); // Bottom
    canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, dimPaint); // Left
    canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, dimPaint); // Right

    canvas.drawRect(cropRect, borderPaint);

    // Two lines each way split the box into thirds.
    float w3 = cropRect.width() / 3, h3 = cropRect.height() / 3;
    for (int i = 1; i < 3; i++) {
      canvas.drawLine(cropRect.left + i * w3, cropRect.top, cropRect.left + i * w3, cropRect.bottom, gridPaint);
      canvas.drawLine(cropRect.left, cropRect.top + i * h3, cropRect.right, cropRect.top + i * h3, gridPaint);
    }

    float hs = HANDLE_DP * getResources().getDisplayMetrics().density;
    drawHandle(canvas, cropRect.left, cropRect.top, 0, hs);
    drawHandle(canvas, cropRect.right, cropRect.top, 1, hs);
    drawHandle(canvas, cropRect.left, cropRect.bottom, 2, hs);
    drawHandle(canvas, cropRect.right, cropRect.bottom, 3, hs);
  }

  private void drawHandle(Canvas canvas, float x, float y, int corner, float hs) {
    // The corner index chooses which way the two arms point, always inward along the crop edges.
    if (corner == 0) { canvas.drawLine(x, y, x + hs, y, handlePaint); canvas.drawLine(x, y, x, y + hs, handlePaint); }
    else if (corner == 1) { canvas.drawLine(x, y, x - hs, y, handlePaint); canvas.drawLine(x, y, x, y + hs, handlePaint); }
    else if (corner == 2) { canvas.drawLine(x, y, x + hs, y, handlePaint); canvas.drawLine(x, y, x, y - hs, handlePaint); }
    else { canvas.drawLine(x, y, x - hs, y, handlePaint); canvas.drawLine(x, y, x, y - hs, handlePaint); }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float x = event.getX(), y = event.getY();
    float hs = HANDLE_DP * getResources().getDisplayMetrics().density;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastX = x; lastY = y; activeHandle = -1;
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top}, {cropRect.left, cropRect.bottom}, {cropRect.right, cropRect.bottom}};
        // Corners are tested before the box interior, so a touch within hs of a corner resizes
        // instead of moving. Returning false outside the box declines the rest of the gesture.
        for (int i = 0; i < 4; i++) if (Math.abs(x - corners[i][0]) < hs && Math.abs(y - corners[i][1]) < hs) { activeHandle = i; touchMode = 2; return true; }
        if (cropRect.contains(x, y)) { touchMode = 1; return true; }
        return false;
      case MotionEvent.ACTION_MOVE:
        // Delta is taken before lastX and lastY are updated.
        float dx = x - lastX, dy = y - lastY; lastX = x; lastY = y;
        if (touchMode == 1) { cropRect.offset(dx, dy); constrainCropRect(); invalidate(); }
        else if (touchMode == 2 && activeHandle >= 0) { resizeCrop(x, y); invalidate(); }
        return true;
      case MotionEvent.ACTION_UP: touchMode = 0; activeHandle = -1; return true;
    }
    return false;
  }

  private void resizeCrop(float x, float y) {
    // Keeps each crop side at least 48dp.
    float minSize = HANDLE_DP * getResources().getDisplayMetrics().density * 2;
    // Only the dragged corner's two edges move, each clamped between the image edge and the
    // opposite edge minus minSize. Example: minSize 96, right 500, x 450 gives left = min(404,
    // 450) = 404.
    if (activeHandle == 0) { cropRect.left = Math.max(imageRect.left, Math.min(cropRect.right - minSize, x)); cropRect.top = Math.max(imageRect.top, Math.min(cropRect.bottom - minSize, y)); }
    else if (activeHandle == 1) { cropRect.right = Math.min(imageRect.right, Math.max(cropRect.left + minSize, x)); cropRect.top = Math.max(imageRect.top, Math.min(cropRect.bottom - minSize, y)); }
    else if (activeHandle == 2) { cropRect.left = Math.max(imageRect.left, Math.min(cropRect.right - minSize, x)); cropRect.bottom = Math.min(imageRect.bottom, Math.max(cropRect.top + minSize, y)); }
    else { cropRect.right = Math.min(imageRect.right, Math.max(cropRect.left + minSize, x)); cropRect.bottom = Math.min(imageRect.bottom, Math.max(cropRect.top + minSize, y)); }
    // The box is squared by pulling the dragged corner back toward the fixed opposite corner.
    // Example: a 300x200 box dragged by TL gets left = right - 200.
    if (fixedRatio) {
      if (activeHandle == 0) { float size = Math.min(cropRect.width(), cropRect.height()); cropRect.left = cropRect.right - size; cropRect.top = cropRect.bottom - size; }
      else if (activeHandle == 1) { float size = Math.min(cropRect.width(), cropRect.height()); cropRect.right = cropRect.left + size; cropRect.top = cropRect.bottom - size; }
      else if (activeHandle == 2) { float size = Math.min(cropRect.width(), cropRect.height()); cropRect.left = cropRect.right - size; cropRect.bottom = cropRect.top + size; }
      else { float size = Math.min(cropRect.width(), cropRect.height()); cropRect.right = cropRect.left + size; cropRect.bottom = cropRect.top + size; }
      constrainCropRect();
    }
  }

  /**
   * Only translates, never resizes; right and bottom are checked last, so they win if the box
   * overflows both sides.
   */
  private void constrainCropRect() {
    if (cropRect.left < imageRect.left) cropRect.offset(imageRect.left - cropRect.left, 0);
    if (cropRect.top < imageRect.top) cropRect.offset(0, imageRect.top - cropRect.top);
    if (cropRect.right > imageRect.right) cropRect.offset(imageRect.right - cropRect.right, 0);
    if (cropRect.bottom > imageRect.bottom) cropRect.offset(0, imageRect.bottom - cropRect.bottom);
  }

  public Bitmap getCroppedBitmap(int targetW, int targetH) {
    if (bitmap == null || imageRect.width() <= 0) return null;
    // View-to-bitmap factor; it serves both axes because fit-center keeps the aspect ratio.
    // Example: bitmap width 2000 over imageRect width 1000 gives 2, so a crop 100px right of the
    // image edge starts at sx 200.
    float scale = bitmap.getWidth() / imageRect.width();
    int sx = Math.max(0, Math.min(bitmap.getWidth() - 1, (int) ((cropRect.left - imageRect.left) * scale)));
    int sy = Math.max(0, Math.min(bitmap.getHeight() - 1, (int) ((cropRect.top - imageRect.top) * scale)));
    // Clamped so the source rectangle lies within the bitmap and is at least 1 pixel in each
    // direction.
    int sw = Math.max(1, Math.min(bitmap.getWidth() - sx, (int) (cropRect.width() * scale)));
    int sh = Math.max(1, Math.min(bitmap.getHeight() - sy, (int) (cropRect.height() * scale)));
    Bitmap cropped = Bitmap.createBitmap(bitmap, sx, sy, sw, sh);
    return scaleCenterCrop(cropped, targetW, targetH);
  }

  /**
   * Scales until the target is covered on both axes, then trims the excess evenly. Example:
   * 400x200 source to 100x100 gives newW 200, a 200x100 scaled bitmap and offset 50.
   */
  private static Bitmap scaleCenterCrop(Bitmap src, int w, int h) {
    float srcRatio = (float) src.getWidth() / src.getHeight();
    float dstRatio = (float) w / h;
    if (srcRatio > dstRatio) {
      int newW=(int)((float)src.getWidth()*h/src.getHeight());
      Bitmap scaled=Bitmap.createScaledBitmap(src,newW,h,true);
      int offset=(newW-w)/2;
      return Bitmap.createBitmap(scaled,offset,0,w,h);
    }
    else {
      int newH=(int)((float)src.getHeight()*w/src.getWidth());
      Bitmap scaled=Bitmap.createScaledBitmap(src,w,newH,true);
      int offset=(newH-h)/2;
      return Bitmap.createBitmap(scaled,0,offset,w,h);
    }
  }
}
