/*
 * Hides a page progress bar when its animation ends, but only if progress has reached 100. The
 * mode gives the owner's type: 0 means a WebController and any other value a WebViewSetup, so a
 * mismatched owner throws ClassCastException. The progress it checks is the field
 * ProgressUpdateListener writes on every frame.
 */
package app.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ProgressAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object owner;

    public ProgressAnimatorListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (mode) {
            case 0: {
                WebController host = (WebController) owner;
                if (host.progress == 100) {
                    host.progressBar.setVisibility(View.GONE);
                }
                return;
            }
            default: {
                WebViewSetup host = (WebViewSetup) owner;
                if (host.progress == 100) {
                    host.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
