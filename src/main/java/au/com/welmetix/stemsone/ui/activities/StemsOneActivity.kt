/*
 * Base activity that fixes the startup order. onCreate sets the layout from getLayout, binds the
 * AutoDisposable container to the lifecycle, loads the session, and only then calls initialize.
 * Because of this order, subclasses can touch their views and the loaded session inside
 * initialize. Subscriptions passed to registerDisposable go into that lifecycle-bound container.
 */
package au.com.welmetix.stemsone.ui.activities

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import au.com.welmetix.stemsauth.session.SessionManager
import au.com.welmetix.stemscommon.core.AutoDisposable
import io.reactivex.disposables.Disposable
import org.koin.android.ext.android.inject

abstract class StemsOneActivity : AppCompatActivity() {

    protected val sessionManager: SessionManager by inject()
    private val autoDisposables = AutoDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayout())
        autoDisposables.bindTo(lifecycle)
        sessionManager.loadSession()
        initialize(savedInstanceState)
    }

    @LayoutRes
    abstract fun getLayout(): Int

    protected fun registerDisposable(disposable: Disposable) {
        autoDisposables.addDisposable(disposable)
    }

    abstract fun initialize(savedInstanceState: Bundle?)

}
