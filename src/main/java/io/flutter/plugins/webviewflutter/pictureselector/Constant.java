/*
 * Integer codes for the chosen picture source: camera, album or file, with cancel as zero.
 */
package io.flutter.plugins.webviewflutter.pictureselector;

public class Constant {

  /**
   * 拍照标识
   */
  public static final int CAMERA = 0x0001;
  /**
   * 相册标识
   */
  public static final int ALBUM = 0x0002;

  /**
   * 文件标识
   */
  public static final int FILE = 0x0003;

  /**
   * 取消
   */
  public static final int CANCEL = 0x0000;
}
