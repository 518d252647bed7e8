/*
 * An RxJava Observer that can also be disposed and exposes its downstream observer.
 */
package unnamed;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public interface ObserverDisposable<T> extends Observer<T>, Disposable {
    Observer<? super T> getDownstreamObserver();
}
