package com.prinorix.flutter_plugin_ocr.top.zibin.luban;

import java.io.File;

/**
 * Hears of a Luban run: onStart once, then onSuccess or onError for each source.
 */
public interface OnNewCompressListener {
  void onStart();

  void onSuccess(String source, File compressFile);

  void onError(String source, Throwable e);
}
