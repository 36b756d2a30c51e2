package au.com.welmetix.stemsauth.session

/**
 * Persists a single Session. getSession returns null when no usable session is stored.
 */
interface SessionStore {

    fun getSession(): Session?

    fun save(session: Session)

    fun clear()

}
