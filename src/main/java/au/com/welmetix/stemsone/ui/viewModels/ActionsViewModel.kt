/*
 * Presents action data to the UI as LiveData that holds ViewModelStatus values. Each public method
 * starts one call on ActionsUseCase and subscribes to it. The callbacks write SUCCESS or ERROR
 * into the one LiveData that belongs to that call, so screens observe the matching property
 * instead of receiving a return value. Every subscription is handed to addDisposable from
 * BaseViewModel. The only chaining between methods is in syncData, whose success callback calls
 * loadActions so that the refreshed list is posted to actions.
 */
package au.com.welmetix.stemsone.ui.viewModels

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import au.com.welmetix.stemscommon.extensions.dontBlockUI
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.viewModels.BaseViewModel
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemscommon.viewModels.ViewModelStatus
import au.com.welmetix.stemsone.business.actions.ActionOptions
import au.com.welmetix.stemsone.data.remote.dtos.ActionCommunicationSubmitDto
import au.com.welmetix.stemsone.data.remote.dtos.ActionOptionSubmitDto
import au.com.welmetix.stemsone.data.remote.dtos.ActionsLookupDto
import au.com.welmetix.stemsone.domain.entities.ActionDocumentDomain
import au.com.welmetix.stemsone.domain.entities.ActionDomain
import au.com.welmetix.stemsone.domain.useCases.ActionsUseCase

import io.reactivex.android.schedulers.AndroidSchedulers

import okhttp3.MultipartBody

class ActionsViewModel(private val useCase: ActionsUseCase) : BaseViewModel() {


    /**
     * This holds no value until loadActions or syncData first posts to it. Both methods write
     * here, so the status alone does not say which of the two calls failed.
     */
    private var _actions = MutableLiveData<ViewModelStatus<List<ActionDomain>>>()
    val actions: LiveData<ViewModelStatus<List<ActionDomain>>>
        get() = _actions

    /**
     * This is shared by every ActionOptions value passed to actionOptions. If two submissions are
     * in flight, both report here and whichever callback runs last sets the value.
     */
    private var _actionOptionResult = MutableLiveData<ViewModelStatus<OperationResult>>()
    val actionOptionResult: LiveData<ViewModelStatus<OperationResult>>
        get() = _actionOptionResult

    private var _actionsLookup = MutableLiveData<ViewModelStatus<ActionsLookupDto>>()
    val actionsLookup: LiveData<ViewModelStatus<ActionsLookupDto>>
        get() = _actionsLookup

    private var _addCommunicationResult = MutableLiveData<ViewModelStatus<OperationResult>>()
    val addCommunicationResult: LiveData<ViewModelStatus<OperationResult>>
        get() = _addCommunicationResult

    private var _markCommunicationReadResult = MutableLiveData<ViewModelStatus<OperationResult>>()
    val markCommunicationReadResult: LiveData<ViewModelStatus<OperationResult>>
        get() = _markCommunicationReadResult

    private val _fileUrl = MutableLiveData<ViewModelStatus<String>>()
    val fileUrl: LiveData<ViewModelStatus<String>>
        get() = _fileUrl

    private var _fileUploadResult: MutableLiveData<ViewModelStatus<Int>> = MutableLiveData()

    init {
        // Unlike the other LiveData, this one starts at LOADING. An observer attached before any
        // upload therefore sees LOADING rather than no value.
        _fileUploadResult.value = ViewModelStatus(Status.LOADING)
    }

    /**
     * This is the same object as _fileUploadResult, typed as MutableLiveData, so screens can also
     * write to it. addDocumentForAction posts its results through this property.
     */
    val fileUploadResult: MutableLiveData<ViewModelStatus<Int>> = _fileUploadResult

    fun loadActions() {
        val disposable = useCase
            .getActions()
            .dontBlockUI()
            .subscribe(
                { actions ->
                    _actions.value = ViewModelStatus(Status.SUCCESS, data = actions)

                },
                {
                    Log.log(it)
                    // Only thrown errors reach this branch. The new status carries the throwable's
                    // message and no list, so it replaces any list posted earlier.
                    _actions.value = ViewModelStatus(Status.ERROR, it.message)
                }
            )

        addDisposable(disposable)
    }

    fun syncData() {
        val disposable = useCase
            .syncData()
            .dontBlockUI()
            .subscribe(
                // Success or not, the list is reloaded from the cache, which then posts to actions.
                { loadActions() },
                {
                    Log.log(it)
                    // A thrown sync error posts ERROR straight to actions and never calls
                    // loadActions, so the list is not reloaded on this path.
                    _actions.value = ViewModelStatus(Status.ERROR, it.message)
                }
            )

        addDisposable(disposable)
    }


    fun actionOptions(option: Enum<ActionOptions>, actionOptionSubmitDto: ActionOptionSubmitDto) {
        val disposable = useCase
            .actionOptions(option, actionOptionSubmitDto)
            .dontBlockUI()
            .subscribe(
                { result ->
                    if (result.success)
                        // A result whose success flag is false is still attached as data, but
                        // under ERROR, so observers can read its details. For example,
                        // success=false gives ViewModelStatus(ERROR, data = result).
                        _actionOptionResult.value = ViewModelStatus(Status.SUCCESS, data = result)
                    else
                        _actionOptionResult.value = ViewModelStatus(Status.ERROR, data = result)


                },
                {
                    Log.log(it)
                    _actionOptionResult.value = ViewModelStatus(Status.ERROR, it.message)
                }
            )

        addDisposable(disposable)
    }


    fun addCommunication(communicationSubmitDto: ActionCommunicationSubmitDto) {
        val disposable = useCase
            .addCommunication(communicationSubmitDto)
            .dontBlockUI()
            .subscribe(
                { result ->
                    if (result.success)
                        // This follows the same rule as actionOptions: the result object is kept
                        // as data in both branches, and only the status differs.
                        _addCommunicationResult.value = ViewModelStatus(Status.SUCCESS, data = result)
                    else
                        _addCommunicationResult.value = ViewModelStatus(Status.ERROR, data = result)


                },
                {
                    Log.log(it)
                    _addCommunicationResult.value = ViewModelStatus(Status.ERROR, it.message)
                }
            )

        addDisposable(disposable)
    }

    fun markCommunicationsRead(actionId: Int) {
        val disposable = useCase
            .markCommunicationsRead(actionId)
            .dontBlockUI()
            .subscribe(
                { result ->
                    if (result.success)
                        // The success flag again selects SUCCESS or ERROR, and the result is
                        // attached either way. A thrown error carries only its message.
                        _markCommunicationReadResult.value = ViewModelStatus(Status.SUCCESS, data = result)
                    else
                        _markCommunicationReadResult.value = ViewModelStatus(Status.ERROR, data = result)


                },
                {
                    Log.log(it)
                    _markCommunicationReadResult.value = ViewModelStatus(Status.ERROR, it.message)
                }
            )

        addDisposable(disposable)
    }


    fun getActionsLookup() {
        val disposable = useCase
            .getActionsLookup()
            .dontBlockUI()
            .subscribe(
                { actions ->
                    _actionsLookup.value = ViewModelStatus(Status.SUCCESS, data = actions)

                },
                {
                    Log.log(it)
                    _actionsLookup.value = ViewModelStatus(Status.ERROR, it.message)
                }
            )

        addDisposable(disposable)
    }


    /**
     * The Context is passed straight to the use case. The String it emits is posted as fileUrl
     * data, and a thrown error posts ERROR with its message.
     */
    fun downloadDocument(context: Context, documentDomain: ActionDocumentDomain) {
        val disposable = useCase
            .downloadAttachment(context, documentDomain)
            .dontBlockUI()
            .subscribe(
                { s ->
                    _fileUrl.value = ViewModelStatus(Status.SUCCESS, data = s)
                },
                {
                    Log.log(it)
                    _fileUrl.value = ViewModelStatus(Status.ERROR, it.message)
                }
            )

        addDisposable(disposable)
    }


    fun addDocumentForAction(actionId: Int, document: MultipartBody.Part) {
        val disposable = useCase
            .addDocumentForAction(actionId,document)
            .dontBlockUI()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { integer ->
                    fileUploadResult.value = ViewModelStatus(Status.SUCCESS, data = integer)
                },
                {
                    Log.log(it)
                    // Null is passed explicitly as the third argument, so the ERROR status has no
                    // data.
                    fileUploadResult.value = ViewModelStatus(Status.ERROR, it.message, null)
                }
            )
        addDisposable(disposable)
    }


}
