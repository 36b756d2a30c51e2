/*
 * Turns cached customized-question records into QuestionnairesDomain objects, one per record in
 * input order, as an RxJava Function from cache lists to domain lists.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.CustomizedQuestionData
import au.com.welmetix.stemsone.domain.entities.QuestionnairesDomain

import io.reactivex.functions.Function

internal object CachedQuestionnaireMapper
: Function<List<CustomizedQuestionData>, List<QuestionnairesDomain>> {
  override fun apply(questionnairesList: List<CustomizedQuestionData>): List<QuestionnairesDomain> {
    return questionnairesList.map { data ->
      QuestionnairesDomain.fromData(data)
    }
  }
}
