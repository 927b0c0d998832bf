// Stand-in for Matisse's engine.ImageEngine, implemented by the app's image engine. The system picker
// that this stand-in hands the choice to draws its own thumbnails, so nothing is asked of an engine.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
