/*
 * Combines CompletableObserver with Disposable; asCompletableObserver returns the observer view of
 * an implementation.
 */
package unnamed;

import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;

public interface DisposableCompletableObserver extends CompletableObserver, Disposable {
    CompletableObserver asCompletableObserver();
}
