/*
 * Copies each animated value into the owner's progress field and progress bar, so
 * ProgressAnimatorListener can test progress == 100 when the animation ends. Mode 0 means the
 * owner is a WebController, any other mode a WebViewSetup.
 */
package app.web;

import android.animation.ValueAnimator;

public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object owner;

    public ProgressUpdateListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast to Integer requires an animator that produces int values.
        int value = (Integer) animation.getAnimatedValue();
        switch (mode) {
            case 0: {
                WebController host = (WebController) owner;
                host.progress = value;
                host.progressBar.setProgress(value);
                return;
            }
            default: {
                WebViewSetup host = (WebViewSetup) owner;
                host.progress = value;
                host.progressBar.setProgress(value);
            }
        }
    }
}
