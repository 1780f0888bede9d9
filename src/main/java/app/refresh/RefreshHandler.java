/*
 * Adapts the pull-to-refresh library's PtrHandler to two simpler hooks. checkCanDoRefresh asks
 * canRefresh using only the content view. onRefreshBegin gives subclasses a DelayedPoster on the
 * frame, so they can finish the refresh later on the UI thread. pageLocked is a single flag shared
 * by all instances.
 */
package app.refresh;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class RefreshHandler implements PtrHandler {
    public static boolean pageLocked;
    public final int kind;

    public RefreshHandler(int kind) {
        this.kind = kind;
    }

    public abstract boolean canRefresh(View content);

    public abstract void onRefresh(DelayedPoster poster);

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return canRefresh(content);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        onRefresh(new DelayedPoster(frame));
    }
}
