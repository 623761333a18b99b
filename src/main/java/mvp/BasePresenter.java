package mvp;

/**
 * Base of the app's presenters: holds the attached view between attach and detach. attach runs
 * onViewAttached then onStart; detach runs onStop then onViewDetached, and drops the view.
 */
public abstract class BasePresenter<V> {

    private V view;

    public void attach(V view) {
        this.view = view;
        onViewAttached();
        onStart();
    }

    public void detach() {
        onStop();
        onViewDetached();
        this.view = null;
    }

    public void attachView(V view) {
        attach(view);
    }

    public void detachView() {
        detach();
    }

    public V getView() {
        return view;
    }

    public V getAttachedView() {
        return view;
    }

    public V currentView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public boolean isAttached() {
        return view != null;
    }

    public void onViewAttached() { }

    public void onViewDetached() { }

    public void onStart() { }

    public void onStop() { }

    /**
     * Called by the screen when it goes away for good; subclasses cancel their work here.
     */
    public void onDestroy() { }
}
