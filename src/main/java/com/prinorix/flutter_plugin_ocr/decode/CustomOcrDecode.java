/*
 * Runs a recognition engine on one image, given as a file path or a Bitmap, and packs the result
 * into an InfoCollection. Both public entry points follow the same order: engineParam selects the
 * engine and its options, the image is loaded, ocrDecode runs recognition and reads fields, and
 * the loaded image is freed. Every failure is reported as a numeric code plus the matching text
 * from MESSAGE_INFO, not as an exception, so callers must check the code. Which fields are read
 * depends on the engine: bank card fields, ID card fields, or only the full text for any other
 * engine.
 */
package com.prinorix.flutter_plugin_ocr.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.idcard.TFieldID;
import com.idcard.TParam;
import com.idcard.TRECAPI;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.evrozo.engine.InfoCollection;

import java.util.HashMap;
import java.util.Map;

public class CustomOcrDecode {
    /**
     * Mode values for T_SET_RECMODE in engineParam; the bank value is used only with TIDBANK.
     */
    private static final int NO_BANK_PHOTO_MODEL = 0;
    private static final int BANK_PHOTO_MODEL = 1;
    private static final int PARAM_DISENABLE = 0;
    private static final int PARAM_ENABLE = 1;

    /**
     * Result codes that callers read from InfoCollection; each one has its description text in
     * MESSAGE_INFO.
     */
    private static final int TR_ERR_HTTP_RECEIVE_400 = 400;
    private static final int TR_RECOCR_OK = 200;
    private static final int TR_RECOCR_FAIL = 800;
    private static final int TR_ENGINT_PARAM_FAIL = 801;
    private static final int TR_LOADIMAGE_FAIL = 802;
    private static final int TR_PICTURE_NOT_SUPPORT = 803;

    /**
     * Double-brace initialization fills an anonymous HashMap subclass in its instance initializer;
     * every code set on a result is looked up here, so a new code without an entry would get a
     * null description.
     */
    private static final Map<Integer, String> MESSAGE_INFO = new HashMap<Integer, String>() {{
        put(TR_RECOCR_OK, "TR_RECOCR OK");
        put(TR_ERR_HTTP_RECEIVE_400, "HTTP_RECEIVE Fail(信息检验失败)");
        put(TR_RECOCR_FAIL, "TR_RECOCR Fail");
        put(TR_ENGINT_PARAM_FAIL, "engineParam() Fail");
        put(TR_LOADIMAGE_FAIL, "TR_LoadImage Fail");
        put(TR_PICTURE_NOT_SUPPORT, "File type not support");
    }};


    public static InfoCollection decodeByPath(String path, TRECAPI recApi, TengineID engineId) {
        InfoCollection info = new InfoCollection();
        // If engine setup fails, the method returns code 801 before loading anything, so there is
        // no image to free.
        TStatus status = engineParam(recApi, engineId);
        if (status != TStatus.TR_OK) {
            info.setCode(TR_ENGINT_PARAM_FAIL);
            info.setDesc(MESSAGE_INFO.get(TR_ENGINT_PARAM_FAIL));
            return info;
        }
        // 识别图片
        status = recApi.TR_LoadImage(path);
        if (status != TStatus.TR_OK) {
            info.setCode(TR_LOADIMAGE_FAIL);
            info.setDesc(MESSAGE_INFO.get(TR_LOADIMAGE_FAIL));
            return info;
        }
        // ocrDecode replaces the info built above; TR_FreeImage then runs whatever code it
        // returned, but only on this path where the load succeeded.
        info = ocrDecode(recApi, engineId);
        recApi.TR_FreeImage();

        return info;
    }

    /**
     * Same steps as decodeByPath, except the image comes from an in-memory Bitmap through
     * TR_LoadMemBitMap instead of a file.
     */
    public static InfoCollection decodeByBitmap(Bitmap bitmap,TRECAPI recApi, TengineID engineId) {
        InfoCollection info = new InfoCollection();
        TStatus status = engineParam(recApi, engineId);
        if (status != TStatus.TR_OK) {
            info.setCode(TR_ENGINT_PARAM_FAIL);
            info.setDesc(MESSAGE_INFO.get(TR_ENGINT_PARAM_FAIL));
            return info;
        }

        // 识别bmp数据
        status = recApi.TR_LoadMemBitMap(bitmap);
        if (status != TStatus.TR_OK) {
            info.setCode(TR_LOADIMAGE_FAIL);
            info.setDesc(MESSAGE_INFO.get(TR_LOADIMAGE_FAIL));
            return info;
        }
        info = ocrDecode(recApi, engineId);
        recApi.TR_FreeImage();

        return info;
    }


    /**
     * Returns the status of TR_SetSupportEngine, and sets no parameter when it fails. The
     * TR_SetParam statuses are not checked, so success here means only that the engine was
     * accepted. Example: TIDBANK sets recognition mode 1 and TIDCARD2 sets 0; both then enable
     * head image and line stream output.
     */
    private static TStatus engineParam(TRECAPI recApi, TengineID engineId) {
        TStatus status = recApi.TR_SetSupportEngine(engineId);
        if (status != TStatus.TR_OK) {
            return status;
        }

        if (engineId == TengineID.TIDBANK) {
            //开启银行卡正面选项参数
            recApi.TR_SetParam(TParam.T_SET_RECMODE, BANK_PHOTO_MODEL);
        } else {
            recApi.TR_SetParam(TParam.T_SET_RECMODE, NO_BANK_PHOTO_MODEL);
        }
        // 获取头像数据
        recApi.TR_SetParam(TParam.T_SET_HEADIMG, PARAM_ENABLE);
        //识别后返回带条码，在返回mar中带一行条码Data流
        recApi.TR_SetParam(TParam.T_SET_BANK_LINE_STREAM, PARAM_ENABLE);
        return status;

    }

    /**
     * Maps TR_RECOCR to a code: ERR_HTTP_RECEIVE_400 gives 400, any other non-OK status gives 800,
     * and OK gives 200 with fields read according to engineId. Fields are read only after success,
     * so a failed result carries a code and description but no fields or full text.
     */
    private static InfoCollection ocrDecode(TRECAPI recApi, TengineID engineId) {
        InfoCollection info = new InfoCollection();
        TStatus status = recApi.TR_RECOCR();
        if (status == TStatus.ERR_HTTP_RECEIVE_400) {
            info.setCode(TR_ERR_HTTP_RECEIVE_400);
            info.setDesc(MESSAGE_INFO.get(TR_ERR_HTTP_RECEIVE_400));
            return info;
        } else if (status != TStatus.TR_OK) {
            info.setCode(TR_RECOCR_FAIL);
            info.setDesc(MESSAGE_INFO.get(TR_RECOCR_FAIL));
            return info;
        }
        // 输出结果显示
        info.setCode(TR_RECOCR_OK);
        info.setDesc(MESSAGE_INFO.get(TR_RECOCR_OK));
        if (engineId == TengineID.TIDBANK) {
            //获取对应的识别字段
            //银行卡号
            String bankNum = recApi.TR_GetOCRFieldStringBuf(TFieldID.TBANK_NUM);
            //对应发卡行
            String bankName = recApi.TR_GetOCRFieldStringBuf(TFieldID.TBANK_NAME);
            //机构代码
            String orgCode = recApi.TR_GetOCRFieldStringBuf(TFieldID.TBANK_ORGCODE);
            //卡种类
            String bankClass = recApi.TR_GetOCRFieldStringBuf(TFieldID.TBANK_CLASS);
            //卡名称
            String cardName = recApi.TR_GetOCRFieldStringBuf(TFieldID.TBANK_CARD_NAME);
            // The bank card summary is built from the five fields, one labelled line each ending
            // in a newline; StringBuilder.append writes a null field as the text "null".
            StringBuilder bankCardBuf = new StringBuilder();
            bankCardBuf.append("银行卡号: ").append(bankNum).append("\n");
            bankCardBuf.append("发卡行    : ").append(bankName).append("\n");
            bankCardBuf.append("机构代码: ").append(orgCode).append("\n");
            bankCardBuf.append("卡种         : ").append(bankClass).append("\n");
            bankCardBuf.append("卡名         : ").append(cardName).append("\n");
            // Each field is also stored under its field ID, so callers can read single values
            // without parsing the summary.
            info.setFieldString(TFieldID.TBANK_NUM, bankNum);
            info.setFieldString(TFieldID.TBANK_NAME, bankName);
            info.setFieldString(TFieldID.TBANK_ORGCODE, orgCode);
            info.setFieldString(TFieldID.TBANK_CLASS, bankClass);
            info.setFieldString(TFieldID.TBANK_CARD_NAME, cardName);
            //所有结果信息
            String allinfo = bankCardBuf.toString();
            info.setAllinfo(allinfo);

        } else if (engineId == TengineID.TIDCARD2) {
            //获取二代身份证识别接口使用的识别字段
            //姓名
            String name = recApi.TR_GetOCRFieldStringBuf(TFieldID.NAME);
            //身份证号
            String idcard = recApi.TR_GetOCRFieldStringBuf(TFieldID.NUM);
            //性别
            String sex = recApi.TR_GetOCRFieldStringBuf(TFieldID.SEX);
            //民族
            String ethnic = recApi.TR_GetOCRFieldStringBuf(TFieldID.FOLK);
            //住址
            String address = recApi.TR_GetOCRFieldStringBuf(TFieldID.ADDRESS);
            //生日
            String birthday = recApi.TR_GetOCRFieldStringBuf(TFieldID.BIRTHDAY);
            //通行证证件号码
            String passNumber = recApi.TR_GetOCRFieldStringBuf(TFieldID.IDC_PASS_NUM);
            String issue = recApi.TR_GetOCRFieldStringBuf(TFieldID.ISSUE);
            //有效期
            String period = recApi.TR_GetOCRFieldStringBuf(TFieldID.PERIOD);
            //类型
            recApi.TR_GetCardType();
            // For ID cards the full text comes from the engine's own result buffer, unlike the
            // bank card branch, which builds its own summary.
            String allinfo = recApi.TR_GetOCRStringBuf();
            info.setFieldString(TFieldID.NAME, name);
            info.setFieldString(TFieldID.SEX, sex);
            info.setFieldString(TFieldID.FOLK, ethnic);
            info.setFieldString(TFieldID.BIRTHDAY, birthday);
            info.setFieldString(TFieldID.ADDRESS, address);
            info.setFieldString(TFieldID.NUM, idcard);
            info.setFieldString(TFieldID.IDC_PASS_NUM, passNumber);
            info.setFieldString(TFieldID.PERIOD, period);
            info.setFieldString(TFieldID.ISSUE, issue);
            info.setAllinfo(allinfo);
            // The head image is read only when a name was recognized. The reported size and the
            // array must both be non-empty, and decodeByteArray reads dataSize bytes from offset
            // 0, so the size must not exceed the array length.
            if (null != name && !"".equals(name)) {
                //获取头像数据
                byte[] headData = recApi.TR_GetHeadImgBuf();
                int dataSize = recApi.TR_GetHeadImgBufSize();
                if (dataSize > 0 && headData != null && headData.length > 0) {
                    Bitmap headBmp = BitmapFactory.decodeByteArray(headData, 0, dataSize);
                    if (headBmp != null) {
                        Log.d("wzt", "head size:" + headBmp.getWidth() + "x" + headBmp.getHeight());
                    }
                }
            }
            if (null == name || "".equals(name)) {
                if (null != issue && !"".equals(issue)) {
                    //反面操作
                }
            }
        } else {
            // Engines other than TIDBANK and TIDCARD2 get only the full text, with no per-field
            // values.
            info.setAllinfo(recApi.TR_GetOCRStringBuf());
        }
        return info;
    }
}
