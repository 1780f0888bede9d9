/*
 * Wraps a View so refresh code can schedule work after a delay on that view's UI thread.
 */
package app.refresh;

import android.view.View;

public final class DelayedPoster {
    public final View view;

    public DelayedPoster(View view) {
        this.view = view;
    }

    public final void postDelayed(Runnable runnable, long delayMillis) {
        view.postDelayed(runnable, delayMillis);
    }
}
