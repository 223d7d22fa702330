// Stand-in for the unserved Matisse library: image engine choice (the system picker draws its own thumbnails), written from this app's calls.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
