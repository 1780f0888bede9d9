/*
 * Posted work that calls refreshComplete on the checker's layout, ending a pull-to-refresh.
 */
package app.browser;

public final class RunnableTask implements Runnable {
	public final int mode;
	public final PullRefreshChecker checker;

	public RunnableTask(int mode, PullRefreshChecker checker) {
		this.mode = mode;
		this.checker = checker;
	}

	@Override
	public final void run() {
		checker.layout.refreshComplete();
	}
}
