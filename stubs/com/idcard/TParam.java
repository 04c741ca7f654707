// Stand-in for the OCR SDK's TParam (the SDK is not served).
package com.idcard;

public enum TParam {
    T_SET_RECMODE, T_SET_HEADIMG, T_SET_BANK_LINE_STREAM,
    T_SET_AREA_LEFT, T_SET_AREA_TOP, T_SET_AREA_WIDTH, T_SET_AREA_HEIGHT,
    T_SET_BQ_WIDTH, T_SET_BQ_HEIGHT
}
