/*
 * Turns an expires-in of seconds into an epoch-millisecond deadline 30 seconds early: 3600 gives
 * now plus 3,570,000.
 */
package au.com.welmetix.stemsone.business.session;

import java.util.Date;

public final class SessionUtils {

    public static long ticksFromExpiresIn(long expiresIn) {
        Date now = new Date();
        long ticks = now.getTime() + (expiresIn * 1000);
        ticks -= 30000L; // minus 30 seconds
        return ticks;
    }
}
