/*
 * Gives view models one CompositeDisposable: subclasses register Rx subscriptions with
 * addDisposable, and onCleared clears the composite so every registered subscription is disposed
 * when the view model is destroyed.
 */
package au.com.welmetix.stemscommon.viewModels

import androidx.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseViewModel : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        clearDisposables()
    }

    protected fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    private fun clearDisposables() {
        compositeDisposable.clear()
    }
}
