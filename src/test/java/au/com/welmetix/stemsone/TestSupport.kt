package au.com.welmetix.stemsone

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import au.com.welmetix.stemsone.data.cache.StemsOneDatabase
import au.com.welmetix.stemsone.framework.STEMS_ONE_DATABASE
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication

inline fun <reified T : Any> koinGet(): T = GlobalContext.get().koin.get()

/** Starts a screen as Android does, through create, start and resume. */
fun <T : Activity> open(type: Class<T>, intent: Intent?): T = Robolectric.buildActivity(type, intent).setup().get()

/** Rows in [table] of the database as the app opens it. */
fun count(table: String): Int =
    GlobalContext.get().koin.get<StemsOneDatabase>(named(STEMS_ONE_DATABASE))
        .openHelper.readableDatabase.query("SELECT COUNT(*) FROM $table").use { it.moveToFirst(); it.getInt(0) }

/** Runs [action] (a view model call) and returns the next value the screen would observe, letting the main looper run. */
fun <T> LiveData<T>.after(action: () -> Unit): T {
    val got = ArrayList<T>()
    val observer = Observer<T> { got.add(it) }
    observeForever(observer)
    got.clear()
    action()
    val end = System.currentTimeMillis() + 20_000
    while (got.isEmpty()) {
        check(System.currentTimeMillis() < end) { "no value came" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    removeObserver(observer)
    return got.last()
}

/**
 * The host's part at process start, which Robolectric leaves out. The process's singletons from an earlier test's
 * application go first (WorkManager's, whose constraint trackers watch its network; FileProvider's paths under its
 * data folder); then the process gets its name and the manifest's providers are created (androidx.startup's, which
 * starts WorkManager).
 */
class AndroidProcess : ExternalResource() {
    override fun before() {
        listOf(androidx.startup.AppInitializer::class.java to "sInstance",
            androidx.work.impl.WorkManagerImpl::class.java to "sDelegatedInstance",
            androidx.work.impl.WorkManagerImpl::class.java to "sDefaultInstance",
            androidx.work.impl.constraints.trackers.Trackers::class.java to "sInstance").forEach { (type, field) ->
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.processName = app.packageName
        ShadowApplication.setProcessName(app.packageName)
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
    }
}
