/*
 * Checks crop behaviour by decoding colours rather than inspecting internal state. open() writes a
 * gradient picture, starts the activity and sets the shared activity, cropView and top fields, so
 * every test calls it first. Gestures go in through drag(). assertCrop() reads the crop's corner
 * pixels back as source coordinates.
 */
package com.example.myapplication_N_TAG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Opens MainActivity with a 160x60 picture whose pixel (x, y) is coloured rgb(x, y, 0), so a colour
 * tells where in the source it came from. In the 320 px wide crop view it is drawn at scale 2, 0 px
 * from the left and {@code top} px from the top; the box starts at view (32, top + 12) to
 * (288, top + 108), source (16, 6) to (144, 54).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private Activity activity;
  private CropView cropView;
  private float top;

  private void open(boolean withPicture) throws Exception {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    if (withPicture) {
      Bitmap picture = Bitmap.createBitmap(160, 60, Bitmap.Config.ARGB_8888);
      // x stays below 160 and y below 60, so both fit a colour channel and each pixel's red and
      // green give its source position exactly.
      for (int x = 0; x < 160; x++) for (int y = 0; y < 60; y++) picture.setPixel(x, y, Color.rgb(x, y, 0));
      File file = folder.newFile("picture.png");
      try (OutputStream out = new FileOutputStream(file)) {
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      intent.setDataAndType(Uri.fromFile(file), "image/*");
    }
    activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    cropView = activity.findViewById(R.id.crop_view);
    // All view coordinates in the tests assume this width, which fixes the scale at 320 / 160 = 2.
    assertEquals(320, cropView.getWidth());
    // The picture is drawn 60 × 2 = 120 px tall and centred, so top is half of the height left
    // over.
    top = (cropView.getHeight() - 120) / 2f;
  }

  private boolean drag(float x0, float y0, float x1, float y1) {
    // Only the DOWN result is returned, since it tells whether the view takes the gesture at all.
    boolean taken = cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
    cropView.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, x1, y1, 0));
    cropView.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, x1, y1, 0));
    return taken;
  }

  /** The crop, taken at its own size, covers source (left, top) to (right, bottom), inclusive. */
  private void assertCrop(int left, int top, int right, int bottom) {
    // The crop is taken at the box's own size, so one crop pixel is one source pixel. Its corner
    // colours therefore name the box's corners exactly.
    Bitmap crop = cropView.getCroppedBitmap(right - left + 1, bottom - top + 1);
    assertColour(left, top, crop.getPixel(0, 0), 0);
    assertColour(right, bottom, crop.getPixel(right - left, bottom - top), 0);
  }

  private static void assertColour(float red, float green, int colour, float delta) {
    assertEquals(red, Color.red(colour), delta);
    assertEquals(green, Color.green(colour), delta);
  }

  private Bitmap drawn() {
    Bitmap shot = Bitmap.createBitmap(cropView.getWidth(), cropView.getHeight(), Bitmap.Config.ARGB_8888);
    cropView.draw(new Canvas(shot));
    return shot;
  }

  @Test
  public void openFitsThePictureAndStartsTheBoxAtItsCentredEightyPercent() throws Exception {
    open(true);
    assertCrop(16, 6, 143, 53);
    Bitmap shot = drawn();
    assertColour(80, 30, shot.getPixel(160, (int) top + 60), 0); // inside the box: as it is
    // View y = top + 5 is source y 2.5, above the box's top at 6. The pixel (80, 2) is halved to
    // about (40, 1), and the delta of 1 absorbs rounding.
    assertColour(40, 1, shot.getPixel(160, (int) top + 5), 1); // outside it: dimmed by half
    assertEquals(0, Color.alpha(shot.getPixel(160, (int) top - 2))); // the bar above the picture
  }

  @Test
  public void dragInsideMovesTheBoxUpToThePictureEdgeAndATouchOutsideIsNotTaken() throws Exception {
    open(true);
    // A (20, 6) px view drag is (10, 3) source px, so every edge moves by that: 16 + 10 = 26, 6 +
    // 3 = 9.
    drag(160, top + 60, 180, top + 66);
    assertCrop(26, 9, 153, 56);
    // A drag of (+500, -500) is clamped so the 128 × 48 box ends at the right edge, 159, and the
    // top, 0. Its size is kept.
    drag(160, top + 60, 660, top - 440);
    assertCrop(32, 0, 159, 47);
    // View x = 5 is source 2.5, left of the box at 32, so the DOWN is refused and the box does not
    // move.
    assertFalse(drag(5, top + 100, 100, top + 100));
    assertCrop(32, 0, 159, 47);
  }

  @Test
  public void cornerDragMovesThatCornerWithinTheMinimumSizeAndThePicture() throws Exception {
    open(true);
    // The bottom-right corner moves by (-10, -5) source px: 143 → 133 and 53 → 48. The top-left
    // corner stays put.
    drag(288, top + 108, 268, top + 98);
    assertCrop(16, 6, 133, 48);
    drag(268, top + 98, 0, 0); // two 24 px handles from the top left corner
    assertCrop(16, 6, 39, 29);
    // (80, top + 60) is now the bottom-right corner, and the drag stops at the picture's last
    // pixel, (159, 59).
    drag(80, top + 60, 1000, 1000);
    assertCrop(16, 6, 159, 59);
    drag(32, top + 12, 1000, top + 12); // the minimum now counts from the picture's right edge
    assertCrop(136, 6, 159, 59);
  }

  @Test
  public void squareMakesTheBoxSquareAndKeepsItSoAroundTheOppositeCorner() throws Exception {
    open(true);
    // The square keeps the height of 48 and narrows around the centre x of 80, giving 56 to 103.
    activity.findViewById(R.id.crop_ratio).performClick();
    assertCrop(56, 6, 103, 53);
    // The top-left corner at source (56, 6) moves (5, 15). The square side follows the vertical
    // move, 54 − 21 = 33, so left becomes 104 − 33 = 71 while (103, 53) stays fixed.
    drag(112, top + 12, 122, top + 42);
    assertCrop(71, 21, 103, 53);
  }

  @Test
  public void confirmShowsTheCropScaledAndCentreCroppedToTheView() throws Exception {
    open(false);
    activity.findViewById(R.id.crop_confirm).performClick(); // no picture: nothing happens
    assertEquals(0, Color.alpha(drawn().getPixel(1, 1)));

    // Opening again replaces activity, cropView and top with those of a new activity.
    open(true);
    int w = cropView.getWidth(), h = cropView.getHeight();
    // The 128x48 crop is wider than the view: scaled to its height, cut evenly at the sides.
    float scale = h / 48f, cut = ((int) (128 * scale) - w) / 2;
    // Output pixel 0 has its centre at cut + 0.5 in the scaled crop. Divided by scale and less
    // 0.5, that is the source column it samples, offset by the box's left edge of 16.
    assertColour(16 + (cut + 0.5f) / scale - 0.5f, 6, cropView.getCroppedBitmap(w, h).getPixel(0, 0), 1);
    // Taller than a 320x20 target: scaled to its width, cut evenly above and below.
    assertColour(16, 6 + (120 - 20) / 2 / 2.5f, cropView.getCroppedBitmap(320, 20).getPixel(0, 0), 1);

    activity.findViewById(R.id.crop_confirm).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // After the crop is set, centre-cropping fills the whole view, so even a corner pixel is
    // opaque.
    assertEquals(255, Color.alpha(drawn().getPixel(1, 1))); // the crop now fills the view
  }
}
