/*
 * Opens the Room database StemsOneDatabase under its DATABASE_NAME so that Koin can supply it to
 * the repository definitions.
 */
package au.com.welmetix.stemsone.framework

import androidx.room.Room
import au.com.welmetix.stemsone.data.cache.StemsOneDatabase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * scope.get() resolves the Android Context that Room needs; the destructive fallback drops and
 * rebuilds tables after an unmigrated schema change, losing cached rows.
 */
val StemsOneDatabaseDefinition: (Scope, DefinitionParameters) -> StemsOneDatabase =
    { scope: Scope, _: DefinitionParameters ->
        Room.databaseBuilder(
            scope.get(),
            StemsOneDatabase::class.java,
            StemsOneDatabase.DATABASE_NAME
        )
            .fallbackToDestructiveMigration()
            .build()
    }
