/*
 * Receives a web page's load progress and the signal that loading has finished.
 */
package com.brivovex.sdk.union.ui.iapi;

public interface IPageLoader {
    void onProgressChanged(int progress);

    void onPageFinished();
}
