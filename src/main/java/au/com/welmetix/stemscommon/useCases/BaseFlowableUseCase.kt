/*
 * Subclasses build a Flowable from an optional data map; single composes the constructor's
 * transformer onto that Flowable.
 */
package au.com.welmetix.stemscommon.useCases

import io.reactivex.Flowable

abstract class BaseFlowableUseCase<T>(private val transformer: FlowableRxTransformer<T>)  {
    fun single(withData: Map<String, Any?>? = null): Flowable<T> {
        return createFlowable(withData).compose(transformer)
    }
    abstract fun createFlowable(data: Map<String, Any?>? = null): Flowable<T>
}
