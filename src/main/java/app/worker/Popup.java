package app.worker;

// A popup shown by an OverflowPresenter (ActionTask 0).
public class Popup {
    public Object window;

    public boolean isShowing() {
        return false;
    }

    public void show(int x, int y, boolean a, boolean b) {
    }
}
