package au.com.welmetix.stemsone;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "au.com.welmetix.stemsone";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 10;
    public static final String VERSION_NAME = "1.8";
    // Field from build type: release
    public static final String authServerAuthorizeEndpoint = "https://accounts.company.example/auth/connect/authorize";
    // Field from build type: release
    public static final String authServerBaseUri = "https://accounts.company.example/auth/connect";
    // Field from build type: release
    public static final String authServerEndSessionEndpoint = "https://accounts.company.example/auth/connect/endsession";
    // Field from build type: release
    public static final String authServerHost = "https://accounts.company.example";
    // Field from build type: release
    public static final String authServerTokenEndpoint = "https://accounts.company.example/auth/connect/token";
    // Field from build type: release
    public static final String oidcAuthority = "https://accounts.company.example/auth";
    // Field from build type: release
    public static final String passwordResetUrl = "https://accounts.company.example/searchemail";
    // Field from build type: release
    public static final String stemsAccountsApiBaseUri = "https://accountsapi.company.example";
    // Field from build type: release
    public static final String stemsOneApiBaseUri = "https://api.product.example";
    // Field from build type: release
    public static final String stemsOneClientId = "YOUR_CLIENT_ID";
    // Field from build type: release
    public static final String stemsOneClientSecret = "YOUR_CLIENT_SECRET";
    // Field from build type: release
    public static final String stemsOneRedirectUri = "au.com.welmetix.stemsone://oidc";
    // Field from build type: release
    public static final String stemsOneScopes = "openid offline_access resources_accounts_api resources_stems_api";
}
