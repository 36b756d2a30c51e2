/*
 * Room row keyed by userId, so each user holds at most one saved company.
 */
package au.com.welmetix.stemsauth.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CompanyContext(
        @PrimaryKey val userId:Int,
        val companyId: Int,
        val companyName: String
)
