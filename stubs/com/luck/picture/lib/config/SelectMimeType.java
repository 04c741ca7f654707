// Stand-in for the gallery picker's SelectMimeType (the picker is served only with dependencies that
// are not).
package com.luck.picture.lib.config;

public final class SelectMimeType {
    public static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
