package app.worker;

import app.menu.PageState;

// Owner of an overflow popup (ActionTask 0).
public final class OverflowPresenter {
    public PageState state;
    public Object host;
    public Popup popup;
    public Object pending;
}
