/*
 * Supplies event lists by reading a bundled JSON asset and parsing it as a paged result of events.
 * sync and getEvents first check the stored session and return an error result or an empty list
 * when it is missing or invalid. Only then do they call getPagedResults, which reads the whole
 * asset into one string. The Context given at construction serves the session, the asset manager
 * and string resources.
 */
package au.com.welmetix.stemsone.business.events;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.StatefulManager;
import au.com.welmetix.stemsone.business.SyncResult;
import au.com.welmetix.stemsone.business.session.SessionContext;
import au.com.welmetix.stemsone.data.http.PagedResult;
import au.com.welmetix.stemsone.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class EventManager
        extends StatefulManager
{

    private Context context;

    public EventManager(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Loads the events for the current session from the bundled events file.
     */
    @NonNull
    public SyncResult<Event> sync() {
        Utils.Log("EventManager.sync called");

        // Runs before the session is loaded so that load sees anything ensureSession sets up. A
        // missing or invalid session yields an error result with the invalid-session message and
        // an empty list.
        ensureSession(context);

        SessionContext session = SessionContext.load(context);

        if (session == null || !session.isValid()) {
            return SyncResult.make(true,
                    context.getString(R.string.invalid_session),
                    new ArrayList<>());
        }

        session.getSub();

        List<Event> events;
        events = getPagedResults().getItems();

        return SyncResult.make(false, null, events);
    }

    @NonNull
    public List<Event> getEvents(@Nullable EventFilter filter) {
        ArrayList<Event> e = new ArrayList<>();

        boolean hasFilter = filter != null && !filter.isEmpty();

        if (hasFilter) {
            ensureSession(context);
        }

        SessionContext session = SessionContext.load(context);
        if (session == null) {
            return e;
        }

        if (hasFilter && !session.isValid()) {
            return e;
        }

        if (!session.hasSession()) {
            return e;
        }

        session.getSub();

        return getPagedResults().getItems();
    }

    @Nullable
    private PagedResult<Event> getPagedResults() {
        PagedResult<Event> pagedResult = null;

        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(
                    new InputStreamReader(
                            context.getResources().getAssets().open(
                                    "json/events.json")));

            // Reads in entire stream
            String line;

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException ex) {
            Utils.LogError(ex);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    Utils.LogError(ex);
                }
            }
        }

        String json = sb.toString();
        pagedResult = PagedResult.make(json, Event.class);

        return pagedResult;
    }

}
