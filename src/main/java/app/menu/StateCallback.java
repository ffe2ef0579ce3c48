/*
 * One-method callback that receives a PageState once that state is ready.
 */
package app.menu;

public interface StateCallback {
    void onReady(PageState state);
}
