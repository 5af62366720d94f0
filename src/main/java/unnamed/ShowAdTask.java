/*
 * Wraps InterstitialManager.onActionCompleted as a Runnable so it can run later.
 */
package unnamed;

public class ShowAdTask implements Runnable {
    public final InterstitialManager manager;
    public ShowAdTask(InterstitialManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.onActionCompleted();
    }
}
