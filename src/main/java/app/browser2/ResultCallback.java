package app.browser2;

// Marks an activity whose scan result goes back to the browser as EventMessage 33221.
public interface ResultCallback {
}
