/*
 * Loads the picture the activity is opened with into the crop view and wires two controls to it.
 * The toggle turns the view's fixed ratio on and off. Confirm replaces the shown picture with the
 * crop, taken at the view's current size.
 */
package com.example.myapplication_N_TAG;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ToggleButton;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    CropView cropView = findViewById(R.id.crop_view);
    ToggleButton ratio = findViewById(R.id.crop_ratio);
    // The checked state goes straight through, so each press of the toggle flips the mode.
    ratio.setOnCheckedChangeListener((button, checked) -> cropView.setFixedRatio(checked));
    findViewById(R.id.crop_confirm).setOnClickListener(v -> {
      // A null crop leaves the view as it is.
      Bitmap cropped = cropView.getCroppedBitmap(cropView.getWidth(), cropView.getHeight());
      if (cropped != null) cropView.setImageBitmap(cropped);
    });

    // The picture is the one the app is opened with; opened with none, the crop view stays empty.
    Uri uri = getIntent().getData();
    if (uri == null) return;
    // A missing or unreadable file throws an IOException, here caught and logged. The view then
    // stays empty, as with no picture.
    try (InputStream in = getContentResolver().openInputStream(uri)) {
      cropView.setImageBitmap(BitmapFactory.decodeStream(in));
    } catch (IOException e) {
      Log.w("MainActivity", "cannot read " + uri, e);
    }
  }
}
