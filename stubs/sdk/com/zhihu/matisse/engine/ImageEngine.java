// Stand-in for the Matisse image picker SDK, which no registry serves: the image loader handed to
// the picker. The stand-in picker is the system one, which draws its own thumbnails, so nothing is
// asked of the engine.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
