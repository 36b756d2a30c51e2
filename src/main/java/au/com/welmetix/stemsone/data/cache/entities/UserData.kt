/*
 * Room row for a user keyed by a numeric id; type is stored as "user" unless the caller passes
 * another value.
 */
package au.com.welmetix.stemsone.data.cache.entities

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "UserDto")
class UserData(
    @PrimaryKey @NonNull var id: Long,
    var userId: String,
    var surname: String,
    var givenName: String,
    var type: String = "user"
)
