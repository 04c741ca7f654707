/*
 * Supplies an image's input stream, its path and its order index, plus a close hook.
 */
package com.prinorix.flutter_plugin_ocr.top.zibin.luban;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {

  InputStream open() throws IOException;

  void close();

  String getPath();

  /**
   * order id
   */
  int getIndex();
}
