// Stand-in for the OCR SDK's TStatus (the SDK is not served).
package com.idcard;

public enum TStatus {
    TR_OK, TR_FAIL, TR_TIME_OUT, ERR_HTTP_RECEIVE_400
}
