package com.velraria;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains device-specific information, including OS, hardware, and user information.
 *
 */
public class DeviceInfo2 {
  /**
   * The logger name is kept as given so log output keeps its existing tag, independent of this
   * class's package.
   */
  private final Logger logger =
      LoggerFactory.getLogger("com.nordanix.plugins.ajavatools.AJTDeviceInfo");

  private final Context appContext;
  private final Point screenSize;
  private final ActivityProvider activityProvider;
  private final FutureTask<AdvertisingInfo> advertisingFuture;
  private final AtomicReference<AdvertisingInfo> advertisingCache;

  /**
   * Needs an activity at construction time. The advertising lookup starts on its own thread here
   * so later getters usually find the result ready. The screen size is resolved once and cached,
   * so later rotations or resizes are not reflected.
   */
  public DeviceInfo2(ActivityProvider activityProvider) {
    this.activityProvider = activityProvider;
    appContext = activityProvider.getActivity().getApplicationContext();

    advertisingFuture = new FutureTask<AdvertisingInfo>(new Callable<AdvertisingInfo>() {
      @Override
      public AdvertisingInfo call() throws Exception {
        return queryAdvertisingInfo();
      }

      // Uses reflection so this class loads without the Play services ads library. If that library
      // is absent, Class.forName throws ClassNotFoundException, which fetchAdvertisingInfo turns
      // into an empty id.
      private AdvertisingInfo queryAdvertisingInfo() throws Exception {
        Class<?> id_class =
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        Method info_method = id_class.getMethod("getAdvertisingIdInfo", Context.class);
        Object info = info_method.invoke(null, appContext);

        Class<?> info_class = info.getClass();
        Method id_method = info_class.getMethod("getId");
        Method flag_method = info_class.getMethod("isLimitAdTrackingEnabled");

        String id_value = (String) id_method.invoke(info);
        boolean flag_value = ((Boolean) flag_method.invoke(info)).booleanValue();
        return new AdvertisingInfo(id_value, flag_value);
      }
    });
    // Started on a plain background thread because the lookup can block. The future is run exactly
    // once, and every caller shares its result.
    new Thread(advertisingFuture).start();

    screenSize = resolveScreenSize(activityProvider.getActivity());

    advertisingCache = new AtomicReference<AdvertisingInfo>();
  }

  /**
   * Several threads may fetch at once. compareAndSet keeps the first stored result, and later
   * callers adopt it, so all callers see the same value.
   */
  private AdvertisingInfo getAdvertisingInfo() {
    AdvertisingInfo result = advertisingCache.get();
    if (result == null) {
      result = fetchAdvertisingInfo();
      if (!advertisingCache.compareAndSet(null, result))
        result = advertisingCache.get();
    }
    return result;
  }

  /**
   * Blocks until the background lookup finishes. Any failure yields an empty id with the flag
   * false instead of throwing. Only a missing library skips the warning.
   */
  private AdvertisingInfo fetchAdvertisingInfo() {
    try {
      return advertisingFuture.get();
    } catch (ExecutionException cause) {
      if (isDependencyMissing(cause)) {
        return new AdvertisingInfo("", false);
      }
      logger.warn("Failed to get advertising info", cause);
    } catch (InterruptedException cause) {
      logger.warn("Failed to get advertising info", cause);
    }
    return new AdvertisingInfo("", false);
  }

  /**
   * ExecutionException wraps what call() threw, so the class-not-found case is detected on its
   * cause.
   */
  private boolean isDependencyMissing(ExecutionException cause) {
    return cause.getCause() instanceof ClassNotFoundException;
  }

  /**
   * Gets the first account with an email.
   *
   * @return the email address of the first account
   */
  public String getAccountEmail() {
    // Returns an empty string, not null, when no account name looks like an email address. Only
    // the first match is used, in the order the account manager returns them.
    String accountEmail = "";
    Account[] accounts = AccountManager.get(appContext).getAccounts();
    for (Account account : accounts) {
      if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
        accountEmail = account.name;
        break;
      }
    }
    return accountEmail;
  }

  /**
   * @return the device advertising id
   */
  public String getAdvertisingId() {
    return getAdvertisingInfo().id;
  }

  /**
   * 
   * @return true if the user has opted out of ad tracking (Do Not Track)
   */
  public boolean getAdvertisingIdOptOutFlag() {
    return getAdvertisingInfo().limitAdTracking;
  }

  /**
   * @return the Android ID
   */
  public String getAndroidId() {
    return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  /**
   * @return the device country
   */
  public String getDeviceCountry() {
    return Locale.getDefault().getCountry();
  }

  /**
   * @return the device language
   */
  public String getDeviceLanguage() {
    return Locale.getDefault().getLanguage();
  }

  /**
   * Evaluate the device quality based on the given parameters.
   * 
   * @param deviceModel the device model
   * @param deviceManufacturer the device manufacturer
   * @return the device quality
   */
  public DeviceQualityCalculator.DeviceQuality getDeviceQuality(String deviceModel,
      String deviceManufacturer) {
    // CPU count and screen size come from this device. The model and manufacturer strings are
    // still taken from the caller.
    return getDeviceQuality(deviceModel, deviceManufacturer, getCpuCount(), getScreenWidth(),
        getScreenHeight());
  }

  /**
   * Evaluate the device quality based on the given parameters.
   * 
   * @param deviceModel the device model
   * @param deviceManufacturer the device manufacturer
   * @param cpuCount (number of available cores)
   * @param screenWidth (screen resolution width)
   * @param screenHeight (screen resolution height)
   * @return the device quality
   */
  public DeviceQualityCalculator.DeviceQuality getDeviceQuality(String deviceModel,
      String deviceManufacturer, int cpuCount, int screenWidth, int screenHeight) {
    return DeviceQualityCalculator.evaluate(deviceModel, deviceManufacturer, cpuCount, new Point(
        screenWidth, screenHeight), getGlEsVersion());
  }

  /**
   * Evaluate the device quality based on the given parameters.
   * 
   * @param deviceModel the device model
   * @param deviceManufacturer the device manufacturer
   * @param cpuCount (number of available cores)
   * @param screenWidth (screen resolution width)
   * @param screenHeight (screen resolution height)
   * @return the device quality as string "level,flag"
   */
  public String getDeviceQualityAsString(String deviceModel, String deviceManufacturer,
      int cpuCount, int screenWidth, int screenHeight) {
    DeviceQualityCalculator.DeviceQuality deviceQuality =
        getDeviceQuality(deviceModel, deviceManufacturer, cpuCount, screenWidth, screenHeight);
    // Locale.ENGLISH keeps the digits ASCII, so the string always parses as "level,flag", for
    // example "2,true".
    return String.format(Locale.ENGLISH, "%d,%s", Integer.valueOf(deviceQuality.qualityLevel),
        Boolean.valueOf(deviceQuality.qualityFlag));
  }

  /**
   * @return the android sdk version
   */
  public int getDeviceSdkVersion() {
    return Build.VERSION.SDK_INT;
  }

  /**
   * @return the path of external storage directory
   */
  public String getExternalStorageDirectory() {
    File dir = Environment.getExternalStorageDirectory();
    if (dir == null)
      return null;
    return dir.getPath();
  }

  /**
   * @param pathname
   * @return the available space
   */
  public long getFreeSpace(String pathname) {
    // Walks up to the nearest existing ancestor, so a path not yet created still reports the space
    // of its volume. For example, /sdcard/a/b reports the space of /sdcard. Returns 0 if no
    // ancestor exists.
    File file = new File(pathname).getAbsoluteFile();
    while (file != null && !file.exists())
      file = file.getParentFile();
    if (file == null)
      return 0;
    StatFs fs = new StatFs(file.getAbsolutePath());
    // Block count times block size, both in long. With 1,000,000 blocks of 4096 bytes this gives
    // 4,096,000,000, which would overflow an int.
    return getAvailableBlockCount(fs) * getBlockSize(fs);
  }

  /**
   * Physical diagonal from pixel size and dpi. For example, 1080/400 = 2.7 in wide and 1920/400 =
   * 4.8 in tall gives about 5.5 in.
   */
  public double getScreenDiagonalInches() {
    // get the screen dimensions
    DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();

    // Calculate number of inches based on dpi
    float widthInches = metrics.widthPixels / metrics.xdpi;
    float heightInches = metrics.heightPixels / metrics.ydpi;

    // diagonal inches
    return Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
  }

  /**
   * @return the screen height (in pixels)
   */
  public int getScreenHeight() {
    return screenSize.y;
  }

  /**
   * 
   * @return the screen layout (one of SCREENLAYOUT_SIZE_SMALL, SCREENLAYOUT_SIZE_NORMAL,
   *         SCREENLAYOUT_SIZE_LARGE, SCREENLAYOUT_SIZE_XLARGE)
   */
  public int getScreenLayout() {
    // Keeps only the size bits of screenLayout and drops the long and direction flags held in the
    // same int.
    return appContext.getResources().getConfiguration().screenLayout
        & Configuration.SCREENLAYOUT_SIZE_MASK;
  }

  /**
   * @return the screen width (in pixels)
   */
  public int getScreenWidth() {
    return screenSize.x;
  }

  /**
   * 
   * @return true if any of the known root-related packages is installed
   */
  public boolean isDeviceRooted() {
    String[] packages = {"com.noshufou.android.su", "com.noshufou.android.su.elite",
        "com.cih.game_cih", "com.cih.gamecih", "com.keramidas.TitaniumBackup",
        "com.keramidas.TitaniumBackupPro", "com.speedsoftware.rootexplorer",
        "com.koushikdutta.rommanager", "com.koushikdutta.rommanager.license",
        "com.koushikdutta.superuser", "com.qine.su", "eu.chainfire.supersu"};
    for (String p : packages) {
      if (isPackageInstalled(p))
        return true;
    }
    return false;
  }

  /**
   * @return true if external storage is mounted
   */
  public boolean isExternalStorageMounted() {
    // Compares the state in that direction because getExternalStorageState returns a non-null
    // constant.
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  /**
   * @return true if file $EXTERNAL_STORAGE/.gludebug exists
   */
  public boolean isGluDebug() {
    File dir = Environment.getExternalStorageDirectory();
    if (dir == null)
      return false;
    // Only existence matters. The file's content is never read.
    File file = new File(dir, ".gludebug");
    return file.exists();
  }

  public boolean isPackageInstalled(String packagename) {
    PackageManager pm = appContext.getPackageManager();
    try {
      // Flags 0 means the lookup is used purely as an existence test. The exception is the "not
      // installed" signal.
      pm.getPackageInfo(packagename, 0);
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
    return true;
  }

  /**
   * Set the device locale.
   * 
   * @param language
   * @param country
   */
  @SuppressWarnings("deprecation")
  public void setDeviceLocale(String language, String country) {
    logger.trace("setDeviceLocale({}, {})", language, country);

    Locale myLocale;
    // A null or empty country gives a language-only locale.
    if (!TextUtils.isEmpty(country))
      myLocale = new Locale(language, country);
    else
      myLocale = new Locale(language);

    Resources res = appContext.getResources();
    // Sets both the JVM default, which feeds getDeviceCountry and getDeviceLanguage, and the app
    // resources' configuration. Only the locale field is filled in the new Configuration.
    Locale.setDefault(myLocale);

    Configuration config = new Configuration();
    config.locale = myLocale;
    res.updateConfiguration(config, res.getDisplayMetrics());
  }

  @SuppressLint("NewApi")
  private static long getAvailableBlockCount(StatFs fs) {
    // Before JELLY_BEAN_MR2 only the int getters exist. The result is widened to long either way.
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) ? fs
        .getAvailableBlocksLong() : fs.getAvailableBlocks();
  }

  @SuppressLint("NewApi")
  private static long getBlockSize(StatFs fs) {
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) ? fs.getBlockSizeLong()
        : fs.getBlockSize();
  }

  @SuppressWarnings("resource")
  private int getCpuCount() {
    // Get the number of CPU cores from /sys/devices/system/cpu/present
    int result = 1; // At least 1 core
    // Starts from 1, so a missing or unreadable file still reports a single core.
    Scanner s = null;
    try {
      s = new Scanner(new File("/sys/devices/system/cpu/present"));
      while (s.hasNextLine()) {
        String line = s.nextLine();
        // Lines of at most two characters, such as a lone "0", are skipped and leave the result at
        // 1.
        if (line.length() <= 2) {
          continue;
        }
        // the number after the dash of a range such as "0-11" is the highest core index
        result = Integer.parseInt(line.substring(line.lastIndexOf('-') + 1)) + 1; // first value is 0
        break;
      }
    } catch (Exception ex) {
      logger.error("Failed to read cpu system file.", ex);
    } finally {
      if (s != null) {
        s.close();
      }
    }
    return result;
  }

  /**
   * Returns 1, 2 or 3 for the highest OpenGL ES version any config can render, or 0 if none
   * qualify. Returns -3, -2 or -1 for the EGL step that failed.
   */
  private int getGlEsVersion() {
    EGL10 mEgl10 = (EGL10) EGLContext.getEGL();
    EGLDisplay mEglDisplay = mEgl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
    EGLConfig[] mEGLConfigs;
    boolean success = mEgl10.eglInitialize(mEglDisplay, null);
    if (!success) {
      logger.error("Couldn't initialize EGL.");
      return -3;
    }
    // eglTerminate runs on every path after a successful initialize, including early returns.
    try {
      String extensions = mEgl10.eglQueryString(mEglDisplay, EGL10.EGL_EXTENSIONS);
      boolean hasKhrCreateContext = containsToken(extensions, "EGL_KHR_create_context");

      int numConfigs[] = new int[1];

      // The first call, with a null array, only asks for the count. The second call fills an array
      // of that size.
      if (!mEgl10.eglGetConfigs(mEglDisplay, null, 0, numConfigs)) {
        logger
            .error("Getting number of configs with EGL10#eglGetConfigs failed: {}", mEgl10.eglGetError());
        return -2;
      }
      mEGLConfigs = new EGLConfig[numConfigs[0]];
      if (!mEgl10.eglGetConfigs(mEglDisplay, mEGLConfigs, mEGLConfigs.length, numConfigs)) {
        logger.error("Getting configs with EGL10#eglGetConfigs failed: {}", mEgl10.eglGetError());
        return -1;
      }

      // renderable type bits: 0x40 = OpenGL ES 3 (KHR), 4 = OpenGL ES 2, 1 = OpenGL ES 1
      int glVersion = 0;
      int[] value = new int[1];
      for (int i = 0; i < numConfigs[0]; i++) {
        if (mEgl10.eglGetConfigAttrib(mEglDisplay, mEGLConfigs[i], EGL10.EGL_RENDERABLE_TYPE, value)) {
          // The ES 3 bit is trusted only when the EGL_KHR_create_context extension is present. The
          // checks run from highest to lowest, so each config contributes its best version, and
          // glVersion only rises.
          if (hasKhrCreateContext && ((value[0] & EGLExt.EGL_OPENGL_ES3_BIT_KHR) == EGLExt.EGL_OPENGL_ES3_BIT_KHR)) {
            if (glVersion < 3) {
              glVersion = 3;
            }
          } else if ((value[0] & EGL14.EGL_OPENGL_ES2_BIT) == EGL14.EGL_OPENGL_ES2_BIT) {
            if (glVersion < 2) {
              glVersion = 2;
            }
          } else if ((value[0] & EGL14.EGL_OPENGL_ES_BIT) == EGL14.EGL_OPENGL_ES_BIT) {
            if (glVersion < 1) {
              glVersion = 1;
            }
          }
        } else {
          // Failed to get EGL_RENDERABLE_TYPE config
          logger.warn("Getting config attribute with EGL10#eglGetConfigAttrib failed( {} / {} ): {}",
              Integer.valueOf(i), Integer.valueOf(numConfigs[0]), Integer.valueOf(mEgl10.eglGetError()));
        }
      }
      return glVersion;
    } finally {
      mEgl10.eglTerminate(mEglDisplay);
    }
  }

  /**
   * Tries four sources in order and accepts the first with both sides positive. It returns (0, 0)
   * if all of them fail. Exceptions, such as having no focused view, just move on to the next
   * source.
   */
  private Point resolveScreenSize(Activity activity) {
    // read from the display, preferred method
    final Window window = activity.getWindow();

    try {
      logger.debug("Checking getWindowManager().getDefaultDisplay()");
      Point size = new Point();
      readDisplaySize(window.getWindowManager().getDefaultDisplay(), size);
      if (size.x > 0 && size.y > 0)
        return size;
    } catch (Exception e) {
      logger.warn("getWindowManager().getDefaultDisplay() failed", e);
    }

    try {
      logger.debug("Checking getCurrentFocus()");
      int height = window.getCurrentFocus().getHeight();
      int width = window.getCurrentFocus().getWidth();
      if (width > 0 && height > 0)
        return new Point(width, height);
    } catch (Exception e) {
      logger.warn("getCurrentFocus() failed", e);
    }

    try {
      logger.debug("Checking getDecorView()");
      int height = window.getDecorView().getHeight();
      int width = window.getDecorView().getWidth();
      if (width > 0 && height > 0)
        return new Point(width, height);
    } catch (Exception e) {
      logger.warn("getDecorView() failed", e);
    }

    try {
      logger.debug("Checking getSystemService(WINDOW_SERVICE).getDefaultDisplay()");
      Point size = new Point();
      readDisplaySize(((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
          .getDefaultDisplay(), size);
      if (size.x > 0 && size.y > 0)
        return size;
    } catch (Exception e) {
      logger.warn("getSystemService(WINDOW_SERVICE).getDefaultDisplay() failed", e);
    }

    logger.error("Could not determine screen dimensions");
    return new Point(0, 0);
  }

  @SuppressLint("NewApi")
  private static void readDisplaySize(Display display, Point outSize) {
    // Display.getSize exists from HONEYCOMB_MR2. Older releases use the width and height getters.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
      display.getSize(outSize);
    } else {
      outSize.set(display.getWidth(), display.getHeight());
    }
  }

  /**
   * Matches whole tokens only, so a shorter name that is a prefix of a longer extension is not
   * accepted. The start of a match is not checked for a preceding space.
   */
  private static boolean containsToken(String extensions, String extension) {
    int index = extensions.indexOf(extension);
    while (index >= 0) {
      // check against " extension "
      // assume extensions are separated by spaces
      int end = index + extension.length();
      if ((end == extensions.length()) || (extensions.charAt(end) == ' ')) {
        return true;
      }
      index = extensions.indexOf(extension, end);
    }
    return false;
  }
}
