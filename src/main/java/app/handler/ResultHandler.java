/*
 * Executor that runs each submitted command in submission order on one background thread, using a
 * single-thread pool created per instance; accept keeps the latest result in a field.
 */
package app.handler;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ResultHandler implements Executor {
    public final int mode;
    public final boolean flag;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public Object result;

    public ResultHandler(int mode, boolean flag) {
        this.mode = mode;
        this.flag = flag;
    }

    @Override
    public final void execute(Runnable command) {
        executor.execute(command);
    }

    public final void accept(Object result) {
        this.result = result;
    }
}
