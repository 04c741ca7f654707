package com.dalvario.qrcode.recognition_qrcode;

/**
 * The options of QRImageActivity, set by the plugin before it starts the screen.
 */
public class ViewConfig {
  private static final ViewConfig INSTANCE = new ViewConfig();

  /** The button's text; null keeps the layout's. */
  public String buttonText;
  /** The button's text size in sp; 0 keeps the layout's. */
  public double buttonTextSize;
  /** The arrow's image; null shows the drawables. */
  public byte[] iconBytes;
  /** Half the arrow's size in pixels. */
  public double iconHalfWidth;
  public double iconHalfHeight;

  public static ViewConfig getInstance() {
    return INSTANCE;
  }
}
