package filemanager.gridobjects;

/**
 * Watches the lifetime of the grid resources a panel uses. No resource is registered with it yet,
 * so there is nothing to stop.
 */
public class LifetimeMonitor {

    public LifetimeMonitor() {
    }

    public void stopAllMonitors() {
    }
}
