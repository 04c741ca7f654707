package com.dalvario.qrcode.recognition_qrcode;

/**
 * A rect given by its top-left corner and its size.
 */
public class ScaledRect {
  public final float x;
  public final float y;
  public final float width;
  public final float height;

  public ScaledRect(float x, float y, float width, float height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
}
