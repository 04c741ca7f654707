// Stand-in for the OCR SDK's TRECAPI (the SDK is not served): the members that the app calls.
package com.idcard;

import android.content.Context;
import android.graphics.Bitmap;

public interface TRECAPI {
    TStatus TR_StartUP(Context context, String timeKey);

    String TR_GetEngineTimeKey();

    String TR_GetUseTimeString();

    String TR_GetVersion();

    TStatus TR_SetSupportEngine(TengineID engineId);

    TStatus TR_SetParam(TParam param, int value);

    TStatus TR_LoadImage(String path);

    TStatus TR_LoadMemBitMap(Bitmap bitmap);

    TStatus TR_SaveImage(String path);

    TStatus TR_FreeImage();

    TStatus TR_RECOCR();

    TStatus TR_GetCardNumState();

    String TR_GetOCRFieldStringBuf(TFieldID fieldId);

    String TR_GetOCRStringBuf();

    String TR_GetJsonStringBuffer();

    int TR_GetCardType();

    byte[] TR_GetHeadImgBuf();

    int TR_GetHeadImgBufSize();
}
