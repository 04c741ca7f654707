// Stand-in for the OCR SDK's native recognition engine (the SDK is not served). It has no licence
// key: TR_StartUP, the engine's expiry check, always answers TR_TIME_OUT. Recognition is plain: what
// the engine reads from a loaded image is the card in view, the field values that a run sets in
// cardInView; with none, TR_RECOCR fails. The card carries no head image.
package com.idcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class TRECAPIImpl implements TRECAPI, Serializable {
    /** The card in view: its fields and their values; null when no card is in view. */
    public static Map<TFieldID, String> cardInView;

    private TengineID engineId;
    private transient Bitmap image;
    private transient Map<TFieldID, String> fields;

    @Override
    public TStatus TR_StartUP(Context context, String timeKey) {
        return TStatus.TR_TIME_OUT;
    }

    @Override
    public String TR_GetEngineTimeKey() {
        return null;
    }

    @Override
    public String TR_GetUseTimeString() {
        return "expired";
    }

    @Override
    public String TR_GetVersion() {
        return "stand-in";
    }

    @Override
    public TStatus TR_SetSupportEngine(TengineID engineId) {
        this.engineId = engineId;
        return engineId == null ? TStatus.TR_FAIL : TStatus.TR_OK;
    }

    @Override
    public TStatus TR_SetParam(TParam param, int value) {
        return TStatus.TR_OK;
    }

    @Override
    public TStatus TR_LoadImage(String path) {
        return TR_LoadMemBitMap(BitmapFactory.decodeFile(path));
    }

    @Override
    public TStatus TR_LoadMemBitMap(Bitmap bitmap) {
        image = bitmap;
        return bitmap == null ? TStatus.TR_FAIL : TStatus.TR_OK;
    }

    @Override
    public TStatus TR_SaveImage(String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            return image.compress(Bitmap.CompressFormat.JPEG, 90, out) ? TStatus.TR_OK : TStatus.TR_FAIL;
        } catch (IOException e) {
            return TStatus.TR_FAIL;
        }
    }

    @Override
    public TStatus TR_FreeImage() {
        image = null;
        return TStatus.TR_OK;
    }

    @Override
    public TStatus TR_RECOCR() {
        fields = image == null ? null : cardInView;
        return fields == null ? TStatus.TR_FAIL : TStatus.TR_OK;
    }

    @Override
    public TStatus TR_GetCardNumState() {
        return TR_GetOCRFieldStringBuf(TFieldID.BQ_NUM) == null ? TStatus.TR_FAIL : TStatus.TR_OK;
    }

    @Override
    public String TR_GetOCRFieldStringBuf(TFieldID fieldId) {
        if (fields == null) {
            return null;
        }
        if (fieldId == TFieldID.BQ_NUM) {
            fieldId = engineId == TengineID.TIDBANK ? TFieldID.TBANK_NUM : TFieldID.NUM;
        }
        return fields.get(fieldId);
    }

    @Override
    public String TR_GetOCRStringBuf() {
        if (fields == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<TFieldID, String> field : fields.entrySet()) {
            text.append(field.getKey()).append(": ").append(field.getValue()).append('\n');
        }
        return text.toString();
    }

    /** The fields as a JSON object keyed by field name. */
    @Override
    public String TR_GetJsonStringBuffer() {
        if (fields == null) {
            return null;
        }
        Map<String, String> named = new LinkedHashMap<>();
        for (Map.Entry<TFieldID, String> field : fields.entrySet()) {
            named.put(field.getKey().name(), field.getValue());
        }
        return new JSONObject(named).toString();
    }

    @Override
    public int TR_GetCardType() {
        return engineId == null ? -1 : engineId.ordinal();
    }

    @Override
    public byte[] TR_GetHeadImgBuf() {
        return null;
    }

    @Override
    public int TR_GetHeadImgBufSize() {
        return 0;
    }
}
