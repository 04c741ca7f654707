/*
 * Base class for InputStreamProvider implementations: open delegates to the subclass's
 * openInternal, and close clears the shared ArrayPoolProvide memory instead of closing a stream.
 * getPath and getIndex are left to subclasses.
 */
package com.prinorix.flutter_plugin_ocr.top.zibin.luban;

import com.prinorix.flutter_plugin_ocr.top.zibin.luban.io.ArrayPoolProvide;

import java.io.IOException;
import java.io.InputStream;

public abstract class InputStreamAdapter implements InputStreamProvider {
  @Override public InputStream open() throws IOException {
    return openInternal();
  }

  @Override public void close() {
    ArrayPoolProvide.getInstance().clearMemory();
  }

  /**
   * open internal
   */
  public abstract InputStream openInternal() throws IOException;
}
