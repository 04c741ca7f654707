package com.prinorix.flutter_plugin_ocr.top.zibin.luban.io;

/**
 * The shared read buffer of Luban; clearMemory lets it go once a source is read.
 */
public class ArrayPoolProvide {
  private static final ArrayPoolProvide INSTANCE = new ArrayPoolProvide();
  private byte[] buffer;

  public static ArrayPoolProvide getInstance() {
    return INSTANCE;
  }

  /**
   * A buffer of at least size bytes, kept for the next caller.
   */
  public synchronized byte[] get(int size) {
    if (buffer == null || buffer.length < size) {
      buffer = new byte[size];
    }
    return buffer;
  }

  public synchronized void clearMemory() {
    buffer = null;
  }
}
