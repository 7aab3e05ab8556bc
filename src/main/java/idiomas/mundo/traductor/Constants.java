package idiomas.mundo.traductor;

public class Constants {
    // One page holds both the terms of use and the privacy policy.
    public static final String TERM_AND_PRIVACY = "https://www.example.com/traductor/privacy";
    // Hawk key: true when the AppLovin consent flow may be shown again from the menu.
    public static final String DISPLAY_MANAGE_PRIVACY = "display_manage_privacy";

    private static final String IMGUR_CLIENT_ID = "YOUR_IMGUR_CLIENT_ID";

    /**
     * Authorization header for anonymous Imgur uploads.
     */
    public static String getClientAuth() {
        return "Client-ID " + IMGUR_CLIENT_ID;
    }
}
