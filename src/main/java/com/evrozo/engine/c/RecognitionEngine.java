/*
 * Runs one OCR pass of the TRECAPI engine over a bitmap and wraps the outcome for the caller. Both
 * methods follow the same order: set the recognition area and the image size, load the bitmap,
 * optionally save it, run recognition, read the BQ_NUM field, the full text and the JSON text,
 * then free the image. The first method returns null on most failures, while the second reports a
 * failed recognition with code 0 instead.
 */
package com.evrozo.engine.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.idcard.TFieldID;
import com.idcard.TParam;
import com.idcard.TRECAPI;
import com.idcard.TStatus;
import com.evrozo.android.cameraview.DebugLog;
import com.evrozo.android.cameraview.FinderView;
import com.evrozo.engine.EngineConfig;

public class RecognitionEngine implements com.evrozo.engine.b {
    /**
     * Reset to null at the start of each call, so a value left by an earlier call is never
     * returned; every early exit that builds nothing returns this null.
     */
    com.evrozo.android.cameraview.h result = null;

    /**
     * Returns null when loading fails, when the card-number state check fails, when recognition is
     * not TR_OK, or when BQ_NUM is null. A 400 from recognition gives code 400, and a read number
     * gives code 200 with the framing rect always set.
     */
    @Override
    public com.evrozo.android.cameraview.h a(Bitmap bitmap, Rect rect, FinderView finderView, Context context, TRECAPI engine, EngineConfig config) {
        result = null;

        //设置图像参数
        engine.TR_SetParam(TParam.T_SET_AREA_LEFT, rect.left);
        // The area goes to the engine as origin plus size, so a rect of (10,20,110,70) gives left
        // 10, top 20, width 100 and height 50.
        engine.TR_SetParam(TParam.T_SET_AREA_WIDTH, rect.width());
        engine.TR_SetParam(TParam.T_SET_AREA_TOP, rect.top);
        engine.TR_SetParam(TParam.T_SET_AREA_HEIGHT, rect.height());

        // The full bitmap size is passed separately from the area, in pixels.
        engine.TR_SetParam(TParam.T_SET_BQ_WIDTH, bitmap.getWidth());
        engine.TR_SetParam(TParam.T_SET_BQ_HEIGHT, bitmap.getHeight());

        //载入图片
        TStatus status = engine.TR_LoadMemBitMap(bitmap);
        // This exit skips TR_FreeImage, unlike every later exit.
        if (status == TStatus.TR_FAIL) {
            DebugLog.e("engine load bitmap faild");
            return result;
        }

        //如果需要保存中间过程 则进行保存
        if (config.isEngineSaveBitmap()) {
            // The name carries the time and the rect edges, so save path P with rect
            // (10,20,110,70) gives P/<millis>(10_20_110_70).jpg.
            engine.TR_SaveImage(config.getEngineSavePath() + "/" + System.currentTimeMillis()
                    + "(" + rect.left
                    + "_" + rect.top
                    + "_" + rect.right
                    + "_" + rect.bottom + ").jpg");
        }

        status = engine.TR_RECOCR();
        DebugLog.e("recStatus:" + status);
        // A 400 is checked first and answers with an object rather than null, and the image is
        // freed before returning.
        if (status == TStatus.ERR_HTTP_RECEIVE_400) {
            result = new com.evrozo.android.cameraview.h();
            result.a().setCode(400);
            result.a().setDesc("信息检验失败");
            engine.TR_FreeImage();
            return result;
        }
        //检验
        if (engine.TR_GetCardNumState() == TStatus.TR_FAIL) {
            DebugLog.e("status check faild");
            engine.TR_FreeImage();
            return result;
        }

        if (status != null && status == TStatus.TR_OK) {
            TFieldID id = TFieldID.BQ_NUM;
            String result_num = engine.TR_GetOCRFieldStringBuf(id);
            String result_all = engine.TR_GetOCRStringBuf();
            String result_json = engine.TR_GetJsonStringBuffer();
            // The three buffers are read only on TR_OK, and only the BQ_NUM text decides whether a
            // result is built.
            if (result_num != null) {
                result = new com.evrozo.android.cameraview.h();

                // Edges are stored as left, top, right and bottom, not in the width and height
                // form given to the engine.
                int[] arr = {rect.left, rect.top, rect.right, rect.bottom};
                result.a().setFramingRectIntArr(arr);

                result.a().setFieldString(id, result_num);
                result.a().setAllinfo(result_all);
                result.a().setJsonInfo(result_json);
                result.b(bitmap);
                result.a().setCode(200);
                result.a().setDesc("识别完成");
            }
        }
        // Also reached after a non-OK status or a null number, in which case the null from the
        // start is returned.
        engine.TR_FreeImage();

        return result;
    }

    /**
     * Unlike the first method, it skips the card-number state check and never returns null after a
     * successful load: a non-OK status or a null BQ_NUM gives code 0.
     */
    @Override
    public com.evrozo.android.cameraview.h b(Bitmap bitmap, Rect rect, FinderView finderView, Context context, TRECAPI engine, EngineConfig config) {
        result = null;

        //设置图像参数
        engine.TR_SetParam(TParam.T_SET_AREA_LEFT, rect.left);
        engine.TR_SetParam(TParam.T_SET_AREA_WIDTH, rect.width());
        engine.TR_SetParam(TParam.T_SET_AREA_TOP, rect.top);
        engine.TR_SetParam(TParam.T_SET_AREA_HEIGHT, rect.height());

        engine.TR_SetParam(TParam.T_SET_BQ_WIDTH, bitmap.getWidth());
        engine.TR_SetParam(TParam.T_SET_BQ_HEIGHT, bitmap.getHeight());

        //载入图片
        TStatus status = engine.TR_LoadMemBitMap(bitmap);
        if (status == TStatus.TR_FAIL) {
            DebugLog.e("engine load bitmap faild");
            return result;
        }

        //如果需要保存中间过程 则进行保存
        if (config.isEngineSaveBitmap()) {
            // The saved name holds only the time, without the rect edges.
            engine.TR_SaveImage(config.getEngineSavePath() + "/" + System.currentTimeMillis() + ".jpg");
        }

        status = engine.TR_RECOCR();
        if (status == TStatus.ERR_HTTP_RECEIVE_400) {
            result = new com.evrozo.android.cameraview.h();
            result.a().setCode(400);
            result.a().setDesc("信息检验失败");
            engine.TR_FreeImage();
            return result;
        }
        if (status != null && status == TStatus.TR_OK) {
            TFieldID id = TFieldID.BQ_NUM;
            String result_num = engine.TR_GetOCRFieldStringBuf(id);
            String result_all = engine.TR_GetOCRStringBuf();
            String result_json = engine.TR_GetJsonStringBuffer();
            if (result_num != null) {
                result = new com.evrozo.android.cameraview.h();
                result.a().setFieldString(id, result_num);
                result.a().setAllinfo(result_all);
                result.a().setJsonInfo(result_json);
                // The framing rect is recorded only when decoding in the rect in take mode is
                // turned off.
                if (!config.isDecodeInRectOfTakeMode()){
                    int[] arr = {rect.left, rect.top, rect.right, rect.bottom};
                    result.a().setFramingRectIntArr(arr);
                }

                result.b(bitmap);
                result.a().setCode(200);
                result.a().setDesc("识别完成");
            } else {
                result = new com.evrozo.android.cameraview.h();
                result.a().setCode(0);
                result.a().setDesc("识别失败");
            }
        } else {
            result = new com.evrozo.android.cameraview.h();
            result.a().setCode(0);
            result.a().setDesc("识别失败");
        }
        engine.TR_FreeImage();
        return result;
    }
}
