// Stand-in for the unserved bhm bhmlibrary: PictureCall, written from this app's calls.
package com.bhm.sdk.bhmlibrary.interfaces;

public interface PictureCall {
    /** Path of the picture file, or null when nothing was picked. */
    void result(String picPath);
}
