package au.com.welmetix.stemsone

import au.com.welmetix.stemsauth.await
import au.com.welmetix.stemsauth.session.SessionManager
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemsone.business.actions.ActionOptions
import au.com.welmetix.stemsone.data.remote.dtos.ActionCommunicationSubmitDto
import au.com.welmetix.stemsone.data.remote.dtos.ActionOptionSubmitDto
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.useCases.NewsUseCase
import au.com.welmetix.stemsone.ui.viewModels.ActionsViewModel
import au.com.welmetix.stemsone.ui.viewModels.EventDetailsViewModel
import au.com.welmetix.stemsone.ui.viewModels.EventFormViewModel
import au.com.welmetix.stemsone.ui.viewModels.EventViewModel
import au.com.welmetix.stemsone.ui.viewModels.NewsViewModel
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the app writes to the servers, read back through a new sync. Each test signs in as its own seed user, so
 *  the server's state (shared by the whole test run) is changed only where that test looks. */
@RunWith(RobolectricTestRunner::class)
class RemoteCallsTest {
    /**
     * Clears the global Koin context after each test, so no session or view model built here
     * carries into the next test.
     */
    @After fun stop() = org.koin.core.context.stopKoin()

    /**
     * Builds a multipart form field named name, with filename file and body text's bytes; for
     * example, part("document", "quote.txt", "text/plain", "Quote: 2 h") sends field document with
     * filename quote.txt.
     */
    private fun part(name: String, file: String, type: String, text: String) =
        MultipartBody.Part.createFormData(name, file, RequestBody.create(MediaType.parse(type), text.toByteArray()))

    // users/me and companies (with the ?q= search) for a user of two companies.
    @Test
    fun userAndCompaniesComeFromTheAccountsApi() {
        // The returned Session is the one processCodeResponse produced and initSession has already
        // set up.
        val session = StandInServer.signIn("olivia.bennett@harbour.example")
        assertEquals("Olivia", session.givenName)
        assertEquals("Harbour Constructions Pty Ltd", session.companyName)
        assertEquals("Account Owner", session.roleName)
        val sessions = koinGet<SessionManager>()
        // getCachedUser emits a single user, whose roles list must hold exactly two entries.
        assertEquals(2, sessions.getCachedUser().await().single().roles.size)
        // The query is passed padded with spaces, and the assertion requires it to match exactly
        // one company.
        assertEquals(listOf("Ridgeline Mining Co"), sessions.searchUserCompanies(" Ridge ").await().single().map { it.name })
    }

    // News read (user 4), seen as read after the next news sync.
    @Test
    fun newsIsMarkedRead() {
        StandInServer.signIn("noah.williams@harbour.example")
        val vm = koinGet<NewsViewModel>()
        // Before the mark, the synced copy of news 602 has no readDate.
        assertNull(vm.news.after { vm.syncData() }.data!!.first { it.serverId == 602 }.readDate)
        assertTrue(koinGet<NewsUseCase>().markAsRead(602).await().single())
        // Only a fresh sync can show the readDate, so a non-null value here means the mark came
        // back from the server.
        assertNotNull(vm.news.after { vm.syncData() }.data!!.first { it.serverId == 602 }.readDate)
    }

    // An action process step, a communication and a document: user 5 on action 805.
    @Test
    fun actionIsClosedCommentedAndGivenADocument() {
        StandInServer.signIn("mia.thompson@ridgeline.example")
        val vm = koinGet<ActionsViewModel>()
        // Each write waits for its own result LiveData before the next write starts.
        val said = vm.addCommunicationResult.after {
            vm.addCommunication(ActionCommunicationSubmitDto().apply { actionId = 805; communication = "Electrician booked" })
        }
        assertEquals(Status.SUCCESS, said.status)
        assertEquals(Status.SUCCESS, vm.markCommunicationReadResult.after { vm.markCommunicationsRead(805) }.status)
        val doc = vm.fileUploadResult.after { vm.addDocumentForAction(805, part("document", "quote.txt", "text/plain", "Quote: 2 h")) }
        // The upload's data is the new document's id, which must be positive.
        assertTrue(doc.data!! > 0)
        val step = vm.actionOptionResult.after {
            vm.actionOptions(ActionOptions.RB_CLOSE, ActionOptionSubmitDto().apply { actionId = 805; comment = "Cover fitted" })
        }
        assertEquals(Status.SUCCESS, step.status)
        // One sync afterwards checks all three writes together: the status, the close comment, the
        // communication and the document on action 805.
        val action = vm.actions.after { vm.syncData() }.data!!.single { it.serverId == 805 }
        assertEquals("Closed", action.status)
        assertEquals("Cover fitted", action.closedComment)
        assertEquals(listOf("Electrician booked"), action.communications.map { it.description })
        assertEquals(listOf("quote.txt"), action.documents.map { it.name })
    }

    // Event submit and photo: user 5 reports an event, then it comes back in the next sync.
    @Test
    fun eventIsSubmittedWithAPhoto() {
        StandInServer.signIn("mia.thompson@ridgeline.example")
        val form = koinGet<EventFormViewModel>()
        val event = EventDomain().apply {
            eventRecordId = 2; title = "Rock fall near crusher"; description = "Loose rock fell from the stockpile"
            eventDateTime = "2024-05-01T10:00:00"; orgStructureId = "os-102-2"
        }
        val posted = form.eventSubmitResponse.after { form.submitEvent(event) }
        assertEquals(Status.SUCCESS, posted.status)
        // The server-assigned id from the submit response is what the photo upload is attached to.
        val id = posted.data!!.id
        assertTrue(id > 0)
        val photo = form.uploadPhotoResponse.after { form.uploadEventPhoto(id, part("image", "rocks.jpg", "image/jpeg", "jpeg bytes")) }
        // The photo response nests its payload, so the event id sits at data.data.eventId.
        assertEquals(id, photo.data!!.data.eventId)
        val vm = koinGet<EventViewModel>()
        // Synced events are matched by serverId, but stored.id is the local id that loadEvent
        // takes further down.
        val stored = vm.events.after { vm.syncData() }.data!!.single { it.serverId == id }
        assertEquals("Rock fall near crusher", stored.title)
        assertEquals("Submitted", stored.approvalStatus)
        val details = koinGet<EventDetailsViewModel>()
        assertEquals(1, details.event.after { details.loadEvent(stored.id) }.data!!.photos.size)
    }
}
