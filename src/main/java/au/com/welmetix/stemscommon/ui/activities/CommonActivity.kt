/*
 * Base activity that collects Rx disposables in an AutoDisposable bound to its own lifecycle.
 * Subclasses register subscriptions through registerDisposable and leave their disposal to
 * AutoDisposable.
 */
package au.com.welmetix.stemscommon.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import au.com.welmetix.stemscommon.core.AutoDisposable
import io.reactivex.disposables.Disposable

open class CommonActivity: AppCompatActivity() {
    private val autoDisposables: AutoDisposable = AutoDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        autoDisposables.bindTo(lifecycle)
    }

    protected fun registerDisposable(disposable: Disposable) {
        autoDisposables.addDisposable(disposable)
    }
}
