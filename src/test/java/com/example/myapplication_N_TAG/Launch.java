/*
 * Opens the app headless under Robolectric with a file passed as an ACTION_VIEW intent. It runs
 * the full start-up and lets the main thread settle. It then renders the window's root view into a
 * PNG, so the result can be looked at without a device.
 */
package com.example.myapplication_N_TAG;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command, not a test: does the host's part and no more. It opens MainActivity with the
 * picture named by -Dimage, as Android does for "open with", and writes what the screen shows to
 * target/screen.png. Run as: mvn -B -q test -Dtest=Launch -Dimage=picture.png
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
  @Test
  public void launch() throws Exception {
    // With no -Dimage the property is null and the File constructor throws, so the run stops
    // before the activity starts. A relative path is made absolute against the working directory.
    Intent intent = new Intent(Intent.ACTION_VIEW)
        .setDataAndType(Uri.fromFile(new File(System.getProperty("image")).getAbsoluteFile()), "image/*");
    // setup() takes the activity through create, start, resume and visible, so the decor view has
    // been laid out and has a size.
    View screen = Robolectric.buildActivity(MainActivity.class, intent).setup().get().getWindow().getDecorView();
    // This runs anything still posted to the main thread, so the shot shows the settled screen.
    shadowOf(Looper.getMainLooper()).idle();
    // ARGB_8888 keeps alpha, so areas nothing draws on stay transparent in the PNG.
    Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(shot));
    try (OutputStream out = new FileOutputStream("target/screen.png")) {
      // PNG is lossless, so the quality argument has no effect.
      shot.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
