/*
 * An RxJava SingleObserver that can also be disposed and exposes its downstream SingleObserver.
 */
package unnamed;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

public interface SingleObserverDisposable<T> extends SingleObserver<T>, Disposable {
    SingleObserver<? super T> getDownstreamObserver();
}
