// Stand-in for f.f.f.b.a.a, the result class of an obfuscated QR scanning library: one code found in
// an image, a() its bounds in the image's pixels, c() its text.
package f.f.f.b.a;

import android.graphics.Rect;

public class a {
    private final Rect rect;
    private final String text;

    public a(Rect rect, String text) {
        this.rect = rect;
        this.text = text;
    }

    public Rect a() {
        return rect;
    }

    public String c() {
        return text;
    }
}
