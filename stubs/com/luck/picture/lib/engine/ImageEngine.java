// Stand-in for the gallery picker's ImageEngine (the picker is served only with dependencies that are
// not): the system's picker shows the images itself, so nothing is asked of it.
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
