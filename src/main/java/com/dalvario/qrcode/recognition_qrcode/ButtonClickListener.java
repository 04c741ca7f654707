package com.dalvario.qrcode.recognition_qrcode;

import android.app.Activity;
import android.view.View;

/**
 * The screen's button: it closes the screen with no code picked.
 */
public class ButtonClickListener implements View.OnClickListener {
  private final Activity activity;

  public ButtonClickListener(Activity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.finish();
  }
}
