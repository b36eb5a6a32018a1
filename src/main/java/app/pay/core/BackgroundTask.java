package app.pay.core;

/**
 * Unit of work run on the shared {@link TaskExecutor} pool.
 *
 * <p>Extends this class, implement {@link #doWork()} and call
 * {@link #start()}.
 */
public abstract class BackgroundTask{

    public final void start(){
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                doWork();
            }
        });
    }

    public abstract void doWork();
}
