// Stand-in for the OCR SDK's TFieldID (the SDK is not served): the fields of a card.
package com.idcard;

public enum TFieldID {
    NAME, SEX, FOLK, BIRTHDAY, ADDRESS, NUM, ISSUE, PERIOD, IDC_PASS_NUM,
    TBANK_NUM, TBANK_NAME, TBANK_ORGCODE, TBANK_CLASS, TBANK_CARD_NAME,
    /** The card's number, whatever the card: the bank card number or the ID number. */
    BQ_NUM
}
