// Stand-in for the gallery picker's OnKeyValueResultCallbackListener (the picker is served only with
// dependencies that are not): a source and its compressed path, null when compressing failed.
package com.luck.picture.lib.interfaces;

public interface OnKeyValueResultCallbackListener {
    void onCallback(String srcPath, String resultPath);
}
