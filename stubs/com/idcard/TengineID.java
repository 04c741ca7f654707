// Stand-in for the OCR SDK's TengineID (the SDK is not served): the card types it reads.
package com.idcard;

public enum TengineID {
    TIDCARD2, TIDBANK, TIDJSZCARD, TIDXSZCARD, TIDLPR, TIDBIZLIC, TIDTICKET, TIDSSCCARD, TIDPASSPORT, TIDEEPHK
}
