/*
 * Displays a bitmap passed in through static fields and overlays one clickable icon per result,
 * centered on that result's rectangle mapped from bitmap pixels into view coordinates. onCreate
 * shows the bitmap, styles the button from ViewConfig, then posts showResultViews so it runs after
 * layout. computeScale gives the fit factor, computeImageRect centers the scaled bitmap, and
 * scaleRect maps each rectangle into it. Both static fields must be set before the activity
 * starts, since they are read without null checks.
 */
package com.dalvario.qrcode.recognition_qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

public class QRImageActivity extends Activity {

  public static Bitmap qrBitmap;
  public static List<f.f.f.b.a.a> resultList;

  private ImageView imageView;
  private ViewConfig cfg;
  private RelativeLayout rootLayout;

  /**
   * Example: a 1080x1920 view and a 540x540 bitmap give scale 2, scaled size 1080x1080, x 0 and y
   * (1920-1080)/2 = 420.
   */
  private ScaledRect computeImageRect() {
    float scale = computeScale();
    // 缩放后scaledW, scaledH宽高
    float scaledW = qrBitmap.getWidth() * scale;
    float scaledH = qrBitmap.getHeight() * scale;
    // 计算居中后的x、y
    float x = (imageView.getWidth() - scaledW) / 2;
    float y = (imageView.getHeight() - scaledH) / 2;
    return new ScaledRect(x, y, scaledW, scaledH);
  }

  /**
   * Scales the rectangle's offset and size, then shifts it by the image origin; with scale 2 and
   * origin (0,420), a rectangle at (100,50) lands at (200,520).
   */
  private ScaledRect scaleRect(ScaledRect imageRect, ScaledRect rect) {
    float scale = computeScale();
    // 缩放后横向、纵向偏移量
    float scaledX = rect.x * scale;
    float scaledY = rect.y * scale;
    float x = imageRect.x + scaledX;
    float y = imageRect.y + scaledY;

    float w = rect.width * scale;
    float h = rect.height * scale;
    return new ScaledRect(x, y, w, h);
  }

  private float computeScale() {
    float scaleX = (float) imageView.getWidth() / qrBitmap.getWidth();
    float scaleY = (float) imageView.getHeight() / qrBitmap.getHeight();
    Log.i("image.width", String.valueOf(qrBitmap.getWidth()));
    Log.i("imageView.width", String.valueOf(imageView.getWidth()));
    // Taking the smaller ratio keeps the whole bitmap inside the view on both axes.
    return Math.min(scaleY, scaleX);
  }

  private void showResultViews() {
    ScaledRect imageRect = computeImageRect();

    Bitmap rightArrowBitmap = null;
    // A null cfg.iconBytes throws, which is caught, and undecodable bytes return null; either way
    // the drawable fallback below is used.
    try {
      rightArrowBitmap = BitmapFactory.decodeByteArray(cfg.iconBytes, 0, cfg.iconBytes.length);
    } catch (Throwable e) {
    }

    // 通过结果集合，动态创建imageView
    for (int i = 0; i < resultList.size(); ++i) {
      f.f.f.b.a.a entity = resultList.get(i);
      Rect rect = entity.a();
      // 计算偏移量x、y、w、h
      ScaledRect imgvRect = scaleRect(imageRect,
          new ScaledRect(rect.left, rect.top, rect.width(), rect.height()));
      // imageView的点击事件监听、处理
      ImageView imageView = new ImageView(this);
      imageView.setOnClickListener(new ResultClickListener(this, entity.c()));
      // 设置布局参数：宽、高、x、y
      RelativeLayout.LayoutParams params =
          new RelativeLayout.LayoutParams((int) Math.round(cfg.iconHalfWidth * 2),
              (int) Math.round(cfg.iconHalfHeight * 2));
      // Centers the icon on the mapped rectangle: x 200, width 100 and half-width 20 give a left
      // margin of 230.
      params.leftMargin = (int) Math.round(imgvRect.x + (imgvRect.width / 2) - cfg.iconHalfWidth);
      params.topMargin = (int) Math.round(imgvRect.y + (imgvRect.height / 2) - cfg.iconHalfHeight);

      // 设置图层资源
      if (rightArrowBitmap != null)
        imageView.setImageBitmap(rightArrowBitmap);
      else {
        imageView.setBackgroundResource(R.drawable.img_view_normal);
        imageView.setImageResource(R.drawable.bx_right_arrow);
      }

      imageView.setLayoutParams(params);

      // 将创建好的imageView添加到rootLayout中
      rootLayout.addView(imageView);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qr_image);

    // 获取rootLayout
    rootLayout = findViewById(R.id.root_view);
    // imageView设置scanbitmap图片
    imageView = findViewById(R.id.img_view);
    imageView.setImageBitmap(qrBitmap);

    // 初始化按钮以及点击事件
    Button button = findViewById(R.id.btn);
    cfg = ViewConfig.getInstance();
    // A null text or a non-positive size leaves the layout's default.
    if (cfg.buttonText != null) button.setText(cfg.buttonText);
    if (cfg.buttonTextSize > 0) button.setTextSize((float) cfg.buttonTextSize);
    button.setOnClickListener(new ButtonClickListener(this));

    // 布局完成后再显示结果视图
    rootLayout.post(new Runnable() {
      @Override public void run() {
        showResultViews();
      }
    });
  }
}
