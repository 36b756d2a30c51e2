/*
 * Loads the dashboard summary and the risk matrix through DashboardUseCase and posts each to its
 * own LiveData as a ViewModelStatus. syncData chains into loadDashboardData when the sync reports
 * success, so a successful sync ends with fresh dashboardData. Every subscription is handed to
 * addDisposable from BaseViewModel.
 */
package au.com.welmetix.stemsone.ui.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import au.com.welmetix.stemscommon.extensions.dontBlockUI
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.viewModels.BaseViewModel
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemscommon.viewModels.ViewModelStatus
import au.com.welmetix.stemsone.data.remote.dtos.RiskMatrixDto
import au.com.welmetix.stemsone.domain.entities.DashboardDomain
import au.com.welmetix.stemsone.domain.useCases.DashboardUseCase
import au.com.welmetix.stemsone.utils.Utils

class DashboardViewModel(private val useCase: DashboardUseCase ) : BaseViewModel() {


    private val _dashboardData = MutableLiveData<ViewModelStatus<DashboardDomain>>()
    val dashboardData: LiveData<ViewModelStatus<DashboardDomain>>
        get() = _dashboardData

    private val _riskMatrix = MutableLiveData<ViewModelStatus<RiskMatrixDto>>()
    val riskMatrix: LiveData<ViewModelStatus<RiskMatrixDto>>
        get() = _riskMatrix


    fun loadDashboardData()
    {
        val disposable = useCase
            .getDashboardData()
            .dontBlockUI()
            .subscribe(  { result ->
                if (result.success && result.data != null)
                    _dashboardData.value = ViewModelStatus(Status.SUCCESS,data = result.data)
                else
                    _dashboardData.value = ViewModelStatus(Status.ERROR,result.error)
            }, {
                // Thrown errors in this class's dashboard calls go through Utils.LogError, while
                // getRiskMatrix uses Log.log.
                Utils.LogError(it)
                _dashboardData.value = ViewModelStatus(Status.ERROR, it.message)
            })

        addDisposable(disposable)

    }

    fun syncData()
    {
        val disposable = useCase
            .syncData()
            .dontBlockUI()
            .subscribe(  { result ->
                if (result.success)
                    loadDashboardData()
                else
                    _dashboardData.value = ViewModelStatus(Status.ERROR)
            }, {
                Utils.LogError(it)
                _dashboardData.value = ViewModelStatus(Status.ERROR, it.message)
            })

        addDisposable(disposable)

    }

    /**
     * The DTO is posted unchanged. Unlike loadDashboardData, no success flag or null data is
     * checked.
     */
    fun getRiskMatrix() {
        val disposable = useCase
            .getRiskMatrix()
            .dontBlockUI()
            .subscribe(
                { dto ->
                    _riskMatrix.value = ViewModelStatus(Status.SUCCESS, data = dto)
                },
                {
                    Log.log(it)
                    _riskMatrix.value = ViewModelStatus(Status.ERROR, it.message)
                }
            )

        addDisposable(disposable)
    }
}
