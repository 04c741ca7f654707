package com.prinorix.flutter_plugin_ocr.top.zibin.luban;

/**
 * Filters input paths; true means this file should be compressed.
 */
public interface CompressionPredicate {
  /**
   * True do compress image file
   */
  boolean apply(String path);
}
