/*
 * Base type for transformers whose output type equals their input type.
 */
package au.com.welmetix.stemscommon.useCases

import io.reactivex.FlowableTransformer

abstract class FlowableRxTransformer<T> : FlowableTransformer<T, T>
