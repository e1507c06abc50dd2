/*
 * Gathers fixed request codes, a delay value and the service endpoint strings.
 */
package uk.co.welnonix.mmcommunity.utils;

public class Constants
{
    public static final int CAMERA_REQUEST_CODE = 8888;
    public static final int GALLERY_REQUEST_CODE = 9999;
    public static final int CROPER_REQUEST_CODE = 7777;
    public static final int SPLASH_DELAY_TIME = 2000;
    public static String BASE_URL = "https://api-host.example";
    public static String API_VERSION = "/api/v1";
    /**
     * The endpoint strings are joined once, when the class is initialised: CODES_URL is BASE_URL +
     * "/api/v1" + "/auth_codes". Reassigning BASE_URL afterwards leaves the built URLs unchanged.
     */
    public static String CODES_URL = BASE_URL + API_VERSION + "/auth_codes";
    public static String USERS_URL = BASE_URL + API_VERSION + "/users";
    public static String LOGIN_URL = BASE_URL + API_VERSION + "/users/login";
    public static String FILES_URL = BASE_URL + API_VERSION + "/files";
}
