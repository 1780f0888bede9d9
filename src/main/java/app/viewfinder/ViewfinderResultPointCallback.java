/*
 * ZXing callback that redraws the preview view each time decoding reports a possible result point;
 * postInvalidate can be called off the UI thread.
 */
package app.viewfinder;

import android.view.View;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointCallback implements ResultPointCallback {

    public final View previewView;

    public ViewfinderResultPointCallback(View previewView) {
        this.previewView = previewView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        previewView.postInvalidate();
    }
}
