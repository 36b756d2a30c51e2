package au.com.welmetix.stemsauth.session;

/**
 * Persists a single Session. getSession returns null when no usable session is stored.
 * A Java interface, so callers may read it as a property (sessionStore.session).
 */
public interface SessionStore {

    Session getSession();

    void save(Session session);

    void clear();

}
