/*
 * Built-in defaults for the app's behavior, held in public static fields that are not final, so
 * any class can read or change them at runtime. The existing comments name the classes that read
 * each group. A change made here lasts for the life of the process and is seen by every reader,
 * but nothing here saves it, so each new process starts again from these values. The X5 choice
 * appears twice, as x5Enabled for BrowserActivity3 and useX5 for WebPageHandler, and the two can
 * be set independently.
 */
package app.settings;

public final class AppSettings {
    // BrowserActivity3
    public static boolean exitConfirm = false;
    public static String umengAppKey = "";
    public static boolean startupPermissions = false;
    public static String startupPermissionFlags = "";
    public static boolean downloadEnabled = true;
    public static String homeUrl = "";
    public static boolean immersiveMode = false;
    public static String statusBarColor = "";
    public static String screenOrientation = "";
    public static boolean x5Enabled = false;
    public static boolean secureWindow = false;
    public static boolean showLeftBar = false;
    public static boolean showRightBar = false;
    public static boolean showAnnouncement = false;
    public static String announcementMessage = "";
    public static String announcementUrl = "";
    public static boolean announcementCancelable = true;
    public static boolean checkUpdate = false;
    public static String checkUrl = "";
    public static boolean forceUpdate = false;
    public static boolean promptUpdate = true;
    public static String promptUrl = "";
    public static String promptPath = "";
    public static boolean useSplitView = false;
    public static boolean showTitle = false;
    public static boolean backNavigatesWeb = true;

    // ChromeClient, PageClient, ChromeClient2, PageClient2
    public static boolean disableFullscreen = false;
    public static String orientationLock = "";
    public static boolean fullscreenOnExit = false;
    public static boolean showMenuPopup = false;
    public static String userScript = "";
    public static boolean injectScript = true;
    public static String urlFilter = "";
    public static String colorHint = "";

    // WebController, WebViewSetup
    public static String userAgent = "";
    public static boolean useCache = true;

    // WebPageHandler
    public static boolean useX5 = false;
    public static boolean useAltLayout = false;
    public static boolean enableLongClickHint = true;
    public static boolean loadOnStart = false;

    // WebViewLongClickListener, TencentLongClickListener
    public static boolean contextMenuEnabled = true;
}
