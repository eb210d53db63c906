/*
 * Turns requested status-bar and navigation-bar states into one set of window flags and one set of
 * system UI visibility flags, then applies both to the activity's window. applyUIStates stores the
 * activity and both states in static fields and calls applyUIStatesAndroid, which builds the two
 * bit masks and hands them to setFlags and setSystemUiVisibility. All state is static, so later
 * calls affect the last activity passed, and the remembered translucency carries over from one
 * call to the next.
 */
package com.alrelix.music;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

public class ApplicationChrome {
    private static Activity _Activity;

    /**
     * The bar colours start at this value, and the system-bar-backgrounds flag is added only when
     * a colour differs from it.
     */
    private static int DEFAULT_BACKGROUND_COLOR = 0xFF000000;
    private static int WINDOW_FLAG_TRANSLUCENT_STATUS = 0x04000000;
    private static int WINDOW_FLAG_TRANSLUCENT_NAVIGATION = 0x08000000;
    private static int WINDOW_FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS = 0x80000000;
    private static int WINDOW_FLAG_LAYOUT_IN_SCREEN = 0x00000100;
    private static int WINDOW_FLAG_FULLSCREEN = 0x00000400;
    private static int WINDOW_FLAG_FORCE_NOT_FULLSCREEN = 0x00000800;
    private static int VIEW_SYSTEM_UI_FLAG_VISIBLE = 0x00000000;
    private static int VIEW_SYSTEM_UI_FLAG_LOW_PROFILE = 0x00000001;
    private static int VIEW_SYSTEM_UI_FLAG_HIDE_NAVIGATION = 0x00000002;
    private static int VIEW_SYSTEM_UI_FLAG_FULLSCREEN = 0x00000004;
    private static int VIEW_SYSTEM_UI_FLAG_LAYOUT_STABLE = 0x00000100;
    private static int VIEW_SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = 0x00000200;
    private static int VIEW_SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = 0x00000400;
    private static int VIEW_SYSTEM_UI_FLAG_IMMERSIVE = 0x00000800;
    private static int VIEW_SYSTEM_UI_FLAG_IMMERSIVE_STICKY = 0x00001000;


    private static States _statusBarState;
    private static States _navigationBarState;

    private static boolean _dimmed;
    private static int _statusBarColor = DEFAULT_BACKGROUND_COLOR;
    private static int _navigationBarColor = DEFAULT_BACKGROUND_COLOR;
    /**
     * Remember whether the last state set for each bar was TranslucentOverContent; a later Hidden
     * request reuses this to keep the bar translucent, while Visible and VisibleOverContent clear
     * it.
     */
    private static boolean _isStatusBarTranslucent;
    private static boolean _isNavigationBarTranslucent;

    public enum States {
        Unknown,
        Visible,
        VisibleOverContent,
        TranslucentOverContent,
        Hidden
    }

    /**
     * Both states must be non-null, since switching on a null enum throws NullPointerException;
     * pass Unknown to add no bits for that bar.
     */
    public static void applyUIStates(Activity activity, States navigationBarState, States statusBarState)
    {
        _Activity = activity;
        _navigationBarState = navigationBarState;
        _statusBarState = statusBarState;
        applyUIStatesAndroid();
    }

    private static void applyUIStatesAndroid() {
        int systemUiFlags = 0;
        int windowFlags = 0;

        // dim
        if (_dimmed)
            systemUiFlags |= VIEW_SYSTEM_UI_FLAG_LOW_PROFILE;

        // draw system bar backgrounds if either bar colour differs from the default
        if (_navigationBarColor != DEFAULT_BACKGROUND_COLOR || _statusBarColor != DEFAULT_BACKGROUND_COLOR)
            windowFlags |= WINDOW_FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;

        // handle state of the status bar
        switch (_statusBarState)
        {
            // VisibleOverContent adds the layout-in-screen and layout-fullscreen bits beside
            // force-not-fullscreen, TranslucentOverContent adds the translucent-status bit on top
            // of those, and Visible adds force-not-fullscreen alone.
            case VisibleOverContent: {
                _isStatusBarTranslucent = false;
                windowFlags |= WINDOW_FLAG_LAYOUT_IN_SCREEN | WINDOW_FLAG_FORCE_NOT_FULLSCREEN;
                systemUiFlags |= VIEW_SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                break;
            }
            case Visible: {
                _isStatusBarTranslucent = false;
                windowFlags |= WINDOW_FLAG_FORCE_NOT_FULLSCREEN;
                break;
            }
            case Hidden: {
                // Hidden leaves _isStatusBarTranslucent as it was, so TranslucentOverContent
                // followed by Hidden keeps the translucent-status bit, while Visible followed by
                // Hidden does not.
                windowFlags |= WINDOW_FLAG_LAYOUT_IN_SCREEN | WINDOW_FLAG_FULLSCREEN;
                if (_isStatusBarTranslucent)
                    windowFlags |= WINDOW_FLAG_TRANSLUCENT_STATUS;
                break;
            }
            case TranslucentOverContent: {
                _isStatusBarTranslucent = true;
                windowFlags |= WINDOW_FLAG_LAYOUT_IN_SCREEN | WINDOW_FLAG_TRANSLUCENT_STATUS | WINDOW_FLAG_FORCE_NOT_FULLSCREEN;
                systemUiFlags |= VIEW_SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                break;
            }
            case Unknown: {
                // nothing to do
                break;
            }
        }

        // handle state of the navigation bar
        switch (_navigationBarState)
        {
            case VisibleOverContent: {
                _isNavigationBarTranslucent = false;
                systemUiFlags |= VIEW_SYSTEM_UI_FLAG_LAYOUT_STABLE | VIEW_SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                break;
            }
            case Visible: {
                _isNavigationBarTranslucent = false;
                systemUiFlags |= VIEW_SYSTEM_UI_FLAG_LAYOUT_STABLE;
                break;
            }
            case Hidden: {
                // Example on a first call: status Visible with navigation Hidden, default colours
                // and no dimming gives window flags 0x800 and system UI flags 0x2 | 0x4 | 0x1000 =
                // 0x1006.
                systemUiFlags |= VIEW_SYSTEM_UI_FLAG_HIDE_NAVIGATION | VIEW_SYSTEM_UI_FLAG_FULLSCREEN | VIEW_SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                if (_isNavigationBarTranslucent)
                    windowFlags |= WINDOW_FLAG_TRANSLUCENT_NAVIGATION;
                break;
            }
            case TranslucentOverContent: {
                _isNavigationBarTranslucent = true;
                windowFlags |= WINDOW_FLAG_TRANSLUCENT_NAVIGATION;
                systemUiFlags |= VIEW_SYSTEM_UI_FLAG_LAYOUT_STABLE | VIEW_SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                break;
            }
            case Unknown: {
                // nothing to do
                break;
            }
        }

        // Window flags are applied before system UI visibility; each call replaces the previous
        // values rather than adding to them.
        setFlags(windowFlags);
        setSystemUiVisibility(systemUiFlags);
    }

    private static int systemUiVisibilityValue;
    /**
     * The value is stored even when no activity is set or the platform is older than Ice Cream
     * Sandwich, in which case nothing is applied; exceptions from the window are logged and
     * swallowed.
     */
    private static void setSystemUiVisibility( int value )
    {
        systemUiVisibilityValue = value;
        if ( _Activity != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            try
            {
                _Activity.getWindow().getDecorView().setSystemUiVisibility (systemUiVisibilityValue);
            } catch (Exception ex ) { Log.e( "ApplicationChrome", "setSystemUiVisibility:" + ex.toString() ); }
        }
    }

    private static int flagsValue;
    private static void setFlags( int value )
    {
        flagsValue = value;
        if (_Activity != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            try{
                // A mask of all ones makes every window flag bit take its value from flagsValue,
                // so any flag not computed above is cleared.
                _Activity.getWindow().setFlags (flagsValue, 0xFFFFFFFF);
            } catch (Exception ex) { Log.e( "ApplicationChrome", "setFlags:" + ex.toString() ); }
        }
    }

}
