package com.dalvario.qrcode.recognition_qrcode;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * A tap on a code's arrow: the code's text goes back as the result and the screen closes.
 */
public class ResultClickListener implements View.OnClickListener {
  private final Activity activity;
  private final String text;

  public ResultClickListener(Activity activity, String text) {
    this.activity = activity;
    this.text = text;
  }

  @Override public void onClick(View view) {
    activity.setResult(Activity.RESULT_OK, new Intent().putExtra(RecognitionQrcodePlugin.EXTRA_TEXT, text));
    activity.finish();
  }
}
