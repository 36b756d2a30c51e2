/*
 * Ties RxJava subscriptions to an Android lifecycle. bindTo registers it as an observer,
 * addDisposable collects subscriptions, and ON_DESTROY disposes them together.
 */
package au.com.welmetix.stemscommon.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Holds RxJava subscriptions and disposes them all when the lifecycle it is bound to is destroyed.
 */
class AutoDisposable : LifecycleEventObserver {

    private val compositeDisposable = CompositeDisposable()

    fun bindTo(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // A disposed CompositeDisposable disposes anything added later at once, so late
            // additions do not outlive the destroyed owner.
            compositeDisposable.dispose()
            source.lifecycle.removeObserver(this)
        }
    }
}
