package au.com.welmetix.stemsone

import au.com.welmetix.stemsauth.session.SessionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppSmokeTest {
    @After fun stop() = stopKoin()

    @Test
    fun signsInAgainstTheStandInServer() {
        val session = StandInServer.signIn()
        println("SESSION " + session.sub + " " + session.companyName + " " + session.roleName)
        assertEquals(session.sub, GlobalContext.get().koin.get<SessionManager>().session!!.sub)
    }
}
