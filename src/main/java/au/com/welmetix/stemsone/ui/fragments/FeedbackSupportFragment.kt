/*
 * Lets the user send a support email with the app's log files attached. A button click runs
 * validate, which checks that the subject and description fields are not empty, and only then runs
 * sendEmail. sendEmail builds content URIs for three log files in the app's internal files
 * directory and puts them on a multi-attachment send intent. It opens a chooser only if some
 * installed app can handle that intent.
 */
package au.com.welmetix.stemsone.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.FileProvider

import au.com.welmetix.stemsauth.LogUtils
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.utils.Utils

import kotlinx.android.synthetic.main.fragment_support.*

import java.io.File

class FeedbackSupportFragment : StemsFragment(FragmentIdentifiers.SUPPORT) {

    private var rootView: View? = null

    companion object {
        fun newInstance(): FeedbackSupportFragment {
            return FeedbackSupportFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_support, container, false)
        // The title is set only while the fragment is attached to a context.
        context?.let { setTitle(it.getString(R.string.title_support)) }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The synthetic properties such as sendEmailButton are looked up on the fragment's view,
        // so the listener is wired here, after onCreateView has returned that view.
        setUpViews()
    }

    private fun setUpViews() {
        sendEmailButton.setOnClickListener {
            if (validate()) {
                sendEmail()
            }
        }
    }

    /**
     * Checks the subject before the description and stops at the first empty field, so when both
     * are empty only the subject error appears. Returns true only when both fields have text.
     */
    private fun validate(): Boolean {
        if (TextUtils.isEmpty(subjectInputControl.text)) {
            subjectInputLayout.error = getString(R.string.support_email_subject_required)
            return false
        } else if (TextUtils.isEmpty(emailDescInputControl.text)) {
            emailDescInputLayout.error = getString(R.string.support_email_description_required)
            return false
        }

        return true
    }

    private fun sendEmail() {
        // Each file lives in the app's private files directory, under a name supplied by Utils,
        // LogUtils and Log respectively.
        val fileMetaList = listOf(
                File(File(context?.filesDir, ""), Utils.getLogFileName()),
                File(File(context?.filesDir, ""), LogUtils.LOG_FILE_NAME),
                File(File(context?.filesDir, ""), Log.LOG_FILE_NAME)
        )

        val uriList = ArrayList<Uri>()

        for (fileMeta in fileMetaList) {
            // FileProvider turns each private path into a content URI that the receiving app can
            // read. getUriForFile throws if a path lies outside the provider's configured roots.
            uriList.add(FileProvider.getUriForFile(requireContext(), "au.com.welmetix.stemsone.fileprovider", fileMeta))
        }

        // ACTION_SEND_MULTIPLE is needed because more than one URI goes into EXTRA_STREAM.
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, "${subjectInputControl.text}")
        // The user's description follows fixed platform lines and a blank line.
        intent.putExtra(Intent.EXTRA_TEXT, "Platform = Android \n Stems One \n Version = 1.8\n\n" + emailDescInputControl.text)
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@app.example"))
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)

        // resolveActivity returns null when no app handles the intent. In that case the click does
        // nothing instead of startActivity throwing.
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(Intent.createChooser(intent, "Send email..."))
        }
    }

}
