/*
 * Exposes only the numeric subject id that SessionContext stores.
 */
package au.com.welmetix.stemsone.business.session;

public interface ISessionContext {
    int getSub();
}
