package unnamed;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

/**
 * An observer whose callbacks do nothing until a subclass overrides the ones it needs.
 */
public class RxObserver<T> extends DisposableObserver<T> {

    /**
     * Adds this observer to the disposables, which end it with their owner.
     */
    public RxObserver<T> bindTo(CompositeDisposable disposables) {
        disposables.add(this);
        return this;
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
