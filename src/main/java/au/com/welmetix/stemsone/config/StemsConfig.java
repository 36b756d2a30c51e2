/*
 * Lazily builds one process-wide instance holding the fixed backend API base URI and returns that
 * instance on every later get call. The Context argument is unused.
 */
package au.com.welmetix.stemsone.config;

import android.content.Context;

public class StemsConfig {

    private static StemsConfig _config;

    private String stemsApiBaseUri;

    public String getStemsApiBaseUri() {
        return stemsApiBaseUri;
    }

    private void setStemsApiBaseUri(String value) {
        this.stemsApiBaseUri = value;
    }

    private StemsConfig() {

    }

    public static StemsConfig get(Context context) {
        if (_config != null) {
            return _config;
        }

        _config = new StemsConfig();

         _config.setStemsApiBaseUri("https://api.backend.example");

        return _config;
    }

}
