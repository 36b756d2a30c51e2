package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * A questionnaire of one event group (table customized_questions). The foreign key points at
 * customized_event_questions.event_group_id, not at its id.
 */
@Entity(tableName = "customized_questions",
        foreignKeys = [ForeignKey(entity = CustomizedEventQuestionsData::class, parentColumns = ["event_group_id"], childColumns = ["event_group_id"], onDelete = ForeignKey.CASCADE)])
class CustomizedQuestionData {
    @PrimaryKey
    var id: Int = 0
    var name: String? = null
    @ColumnInfo(name = "event_group_id") var eventGroupId: Int = 0
}
