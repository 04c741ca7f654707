// Stand-in for the OCR SDK's EngineConfig (the SDK is not served): the camera screen's settings,
// handed to it as an intent extra.
package com.evrozo.engine;

import com.idcard.TRECAPI;
import com.idcard.TengineID;

import java.io.Serializable;

public class EngineConfig implements Serializable {
    public enum EngingModeType {
        SCAN, TAKE
    }

    private final TRECAPI engine;
    private final TengineID tengineID;
    private EngingModeType engingModeType = EngingModeType.SCAN;
    private boolean showModeChange;
    private boolean bMattingOfIdcard;
    private boolean checkCopyOfIdcard;
    private boolean openSmallPicture;
    private boolean decodeInRectOfTakeMode;
    private boolean saveToData;
    private boolean hideVersionTip;
    private boolean makeMeasureSpec;
    private boolean logcatEnable;
    private boolean logcatSaveToFile;
    private boolean engineSaveBitmap;
    private String engineSavePath;
    private int resultCode;
    private int maximumWidth;
    private int maximumPreviewWidth;

    public EngineConfig(TRECAPI engine, TengineID tengineID) {
        this.engine = engine;
        this.tengineID = tengineID;
    }

    public TRECAPI getEngine() {
        return engine;
    }

    public TengineID getTengineID() {
        return tengineID;
    }

    public EngingModeType getEngingModeType() {
        return engingModeType;
    }

    public void setEngingModeType(EngingModeType engingModeType) {
        this.engingModeType = engingModeType;
    }

    public void setShowModeChange(boolean showModeChange) {
        this.showModeChange = showModeChange;
    }

    public void setbMattingOfIdcard(boolean bMattingOfIdcard) {
        this.bMattingOfIdcard = bMattingOfIdcard;
    }

    public void setCheckCopyOfIdcard(boolean checkCopyOfIdcard) {
        this.checkCopyOfIdcard = checkCopyOfIdcard;
    }

    public void setOpenSmallPicture(boolean openSmallPicture) {
        this.openSmallPicture = openSmallPicture;
    }

    public boolean isDecodeInRectOfTakeMode() {
        return decodeInRectOfTakeMode;
    }

    public void setDecodeInRectOfTakeMode(boolean decodeInRectOfTakeMode) {
        this.decodeInRectOfTakeMode = decodeInRectOfTakeMode;
    }

    public void setSaveToData(boolean saveToData) {
        this.saveToData = saveToData;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setHideVersionTip(boolean hideVersionTip) {
        this.hideVersionTip = hideVersionTip;
    }

    public void setMakeMeasureSpec(boolean makeMeasureSpec) {
        this.makeMeasureSpec = makeMeasureSpec;
    }

    public void setLogcatEnable(boolean logcatEnable) {
        this.logcatEnable = logcatEnable;
    }

    public void setLogcatSaveToFile(boolean logcatSaveToFile) {
        this.logcatSaveToFile = logcatSaveToFile;
    }

    public void setMaximumWidth(int maximumWidth) {
        this.maximumWidth = maximumWidth;
    }

    public void setMaximumPreviewWidth(int maximumPreviewWidth) {
        this.maximumPreviewWidth = maximumPreviewWidth;
    }

    public boolean isEngineSaveBitmap() {
        return engineSaveBitmap;
    }

    public String getEngineSavePath() {
        return engineSavePath;
    }
}
