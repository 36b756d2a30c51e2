/*
 * Runs a Flowable's upstream work on the IO scheduler and delivers its items on Android's main
 * thread.
 */
package au.com.welmetix.stemscommon.extensions

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Flowable<T>.dontBlockUI(): Flowable<T>
{
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
