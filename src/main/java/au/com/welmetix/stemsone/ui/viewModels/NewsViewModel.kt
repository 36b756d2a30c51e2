/*
 * Exposes cached news items and attachment download results through two separate LiveData streams,
 * news and fileUrl, both wrapped in ViewModelStatus. syncData ends by calling loadNews whether the
 * sync succeeds or fails, so news is refreshed from the use case's cached source either way. List
 * results are copied into a new ArrayList before publishing, to match the declared ArrayList type
 * of news.
 */
package au.com.welmetix.stemsone.ui.viewModels

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import au.com.welmetix.stemscommon.extensions.dontBlockUI
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.viewModels.BaseViewModel
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemscommon.viewModels.ViewModelStatus
import au.com.welmetix.stemsone.domain.entities.NewsAttachmentDomain
import au.com.welmetix.stemsone.domain.entities.NewsItemDomain
import au.com.welmetix.stemsone.domain.useCases.NewsUseCase

import java.util.ArrayList

class NewsViewModel(private val useCase: NewsUseCase) : BaseViewModel() {
    private val _news = MutableLiveData<ViewModelStatus<ArrayList<NewsItemDomain>>>()
    val news: LiveData<ViewModelStatus<ArrayList<NewsItemDomain>>> = _news
    /**
     * Kept separate from news so that a failed download does not replace the list of news items.
     */
    private val _fileUrl = MutableLiveData<ViewModelStatus<String>>()
    val fileUrl: LiveData<ViewModelStatus<String>> = _fileUrl

    fun loadNews() {
        addDisposable(
            useCase.getCachedNews()
                .dontBlockUI()
                .subscribe({
                    _news.value = ViewModelStatus(status = Status.SUCCESS, data = ArrayList(it))
                }, {
                    Log.log(it)
                    _news.value = ViewModelStatus(status = Status.ERROR, error = it.message)
                })
        )
    }

    fun syncData() {
        addDisposable(
            useCase.syncData()
                .dontBlockUI()
                .subscribe({
                    loadNews()
                }, {
                    // A failed sync still reloads, so the screen falls back to the cached items
                    // instead of receiving an error status.
                    Log.log(it)
                    loadNews()
                })
        )
    }

    /**
     * The Context goes straight to the use case; this view model does not store it.
     */
    fun downloadAttachment(context: Context, attachment: NewsAttachmentDomain) {
        addDisposable(
            useCase.downloadAttachment(context, attachment)
                .dontBlockUI()
                .subscribe({
                    _fileUrl.value = ViewModelStatus(data = it, status = Status.SUCCESS)
                }, {
                    Log.log(it)
                    _fileUrl.value = ViewModelStatus(status = Status.ERROR, error = it.message)
                })
        )
    }

    fun markAsReadLocal(id: Long) {

    }

    /**
     * Success publishes nothing, and failures are only logged, so news keeps its current items
     * until the next load.
     */
    fun markAsReadRemote(id: Int) {
        addDisposable(
            useCase.markAsRead(id)
                .dontBlockUI()
                .subscribe({

                }, {
                    Log.log(it)
                })
        )
    }
}
