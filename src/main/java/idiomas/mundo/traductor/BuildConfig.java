package idiomas.mundo.traductor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "idiomas.mundo.traductor.espanol.frances";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "espanol_frances";
    public static final int VERSION_CODE = 47;
    public static final String VERSION_NAME = "1.8.3-espanol-frances";
    public static final boolean IS_MAIN = false;
}
