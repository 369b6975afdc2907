/*
 * Gathers device, input, location, locale and network facts, each group in its own nested class
 * that reads from the application context supplied by BrivalixSDK. Most getters query the system
 * on every call. The exceptions are the advertiser id, which is cached in a static after the first
 * success; ControllerInfo, which keeps the snapshot taken by its last PresentNow; and GeoLocation,
 * which starts listening when constructed and updates its location asynchronously. The advertiser
 * id is read by binding to the Google Play services advertising id service: AdvertisingConnection
 * hands the binder from the connection callback to the waiting thread, and AdvertisingInterface
 * exchanges raw Parcels over it.
 */
package co.brivalix.android;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.InputDevice;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;

public class DataBlobHelpers
{
    /**
     * Package names probed by IsPackageInstalled to build the GetDetectedVRPlatforms result.
     */
    private static final String OCULUS_PACKAGE_NAME = "com.oculus.home";
    private static final String CARDBOARD_PACKAGE_NAME = "com.google.samples.apps.cardboarddemo";
    //Get some device stats
    public static class DeviceInfo
    {
        /**
         * Static, so one successful lookup serves every DeviceInfo instance for the life of the
         * process; a null result is not kept and is retried on the next call.
         */
        private static String _CachedID = null;

        public String GetDeviceAdvertiserID()
        {
            if(_CachedID != null)
            {
                return _CachedID;
            }

            // The ServiceConnection callback that delivers the binder runs on the main thread, so
            // blocking there in getBinder would wait forever; this check turns that case into an
            // exception.
            if(Looper.myLooper() == Looper.getMainLooper())
            {
                throw new IllegalStateException("Cannot be called from the main thread");
            }

            Context appContext = BrivalixSDK.GetAppContext();
            AdvertisingConnection connection = new AdvertisingConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");

            // When bindService returns false the service could not be bound, and the method falls
            // through to return an empty string.
            if (appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                AdvertisingInterface adInterface = null;
                try {
                    Log.w("DataBlobHelpers.java", "CreateAdInterface");
                    adInterface = new AdvertisingInterface(connection.getBinder());
                    Log.w("DataBlobHelpers.java", "GetID");
                    // getId returns null when the transaction fails; that null is stored and
                    // returned, so the next call tries again rather than using the cache.
                    _CachedID = adInterface.getId();
                    return _CachedID;
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    // Unbinding in finally releases the binding whether the id was read or an
                    // exception was printed.
                    appContext.unbindService(connection);
                }

            }
            return "";
        }

        public String GetOSName()
        {
            return "Android";
        }

        public String GetOSVersion()
        {
            return Build.VERSION.RELEASE;
        }

        public String GetOpenGLVersion()
        {
            PackageManager pkgManager = BrivalixSDK.GetAppContext().getPackageManager();
            FeatureInfo[] infos = pkgManager.getSystemAvailableFeatures();

            if (infos != null && infos.length > 0)
            {
                for (FeatureInfo info : infos)
                {
                    // The system lists the supported OpenGL ES version as a feature entry with no
                    // name. Its reqGlEsVersion packs major and minor, so 0x00030002 reads as "3.2"
                    // and the result is "OpenGL ES 3.2". With no such entry the method reports
                    // 1.0.
                    if (info.name == null && info.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED)
                    {
                        return "OpenGL ES " + info.getGlEsVersion();
                    }
                }
            }

            return "OpenGL ES 1.0";
        }

        public String GetManufacturer()
        {
            return Build.MANUFACTURER;
        }

        public String GetBrand()
        {
            return Build.BRAND;
        }

        public String GetModel()
        {
            return Build.MODEL;
        }

        public String GetDetectedVRPlatforms()
        {
            // Results are "", "Oculus", "Cardboard" or "Oculus, Cardboard"; the separator is added
            // only when both are found.
            String ret = "";

            if(IsPackageInstalled(OCULUS_PACKAGE_NAME)) {
                ret += "Oculus";
            }

            if(IsPackageInstalled(CARDBOARD_PACKAGE_NAME))
            {
                if(!ret.equals(""))
                {
                    ret += ", ";
                }
                ret += "Cardboard";
            }

            return ret;
        }

        public boolean GetHasController()
        {
            // Scans the current input devices on each call rather than using any ControllerInfo
            // snapshot.
            return (ControllerInfo.FindController() != null);
        }

        public boolean GetHasGyro()
        {
            return ((SensorManager)BrivalixSDK.GetAppContext()
                    .getSystemService(Context.SENSOR_SERVICE))
                    .getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
        }

        public boolean GetHasCompass()
        {
            return ((SensorManager)BrivalixSDK.GetAppContext()
                    .getSystemService(Context.SENSOR_SERVICE))
                    .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
        }

        public boolean GetHasAccel()
        {
            SensorManager sensorManager = (SensorManager) BrivalixSDK.GetAppContext()
                    .getSystemService(Context.SENSOR_SERVICE);
            return sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
        }

        public String GetRAMInMB()
        {
            // Total physical memory as a decimal string, truncated to whole megabytes by
            // GetDeviceMemoryMB.
            return "" + GetDeviceMemoryMB();
        }

        public boolean GetHasGlobalPersistentStore()
        {
            return true;
        }
    }

    //Attempt to read info about controllers for the current device
    public static class ControllerInfo
    {
        /**
         * Snapshot replaced by each PresentNow call, so PresentNow must run before the other
         * getters. It is null until then and when no controller was found, in which case they
         * return "" or false.
         */
        private ControllerData _data;

        public boolean PresentNow() {
            CheckForController();
            return _data != null;
        }

        public String CurrentName()
        {
            return _data != null ? _data.Name : "";
        }

        public String CurrentDeviceID()
        {
            return _data != null ? _data.DeviceID : "";
        }

        public String CurrentVendorID()
        {
            // Vendor and product ids are reported as decimal strings.
            return _data != null ? _data.VendorID + "" : "";
        }

        public String CurrentProductID()
        {
            return _data != null ? _data.ProductID + "" : "";
        }

        public boolean IsGamePad()
        {
            return _data != null && _data.IsGamePad;
        }

        public boolean IsTrackedMotionController()
        {
            return _data != null && _data.IsTrackedMotionController;
        }

        private void CheckForController() {
            _data = FindController();
        }

        public static class ControllerData
        {
            public String Name;
            public String DeviceID;
            public int VendorID;
            public int ProductID;
            public boolean IsGamePad;
            public boolean IsTrackedMotionController;
        }

        public static ControllerInfo.ControllerData FindController()
        {
            int[] deviceIds = InputDevice.getDeviceIds();

            // Returns the first qualifying device in the order getDeviceIds lists them, so with
            // several controllers attached only one is reported.
            for(int i=0; i<deviceIds.length; i++)
            {
                InputDevice inputDevice = InputDevice.getDevice(deviceIds[i]);
                ControllerData data = DataFromInputDevice(inputDevice);

                if(data != null)
                {
                    return data;
                }
            }

            return null;
        }

        public static ControllerInfo.ControllerData DataFromInputDevice(final InputDevice inputDevice)
        {
            ControllerInfo.ControllerData data = null;

            int sources = inputDevice.getSources();
            // Each source constant combines a class bit with type bits, so the whole constant must
            // be present, not just any overlapping bit.
            boolean isGamePad = (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD;
            boolean isJoystick = (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
            boolean isDPAD = (sources & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD;

            // Virtual input devices, which are not backed by hardware, are excluded, so only
            // physical devices count.
            if ((isJoystick || isGamePad || isDPAD) && !inputDevice.isVirtual())
            {
                //This is a controller, record its info

                data = new ControllerInfo.ControllerData();
                data.Name = inputDevice.getName();
                data.ProductID = inputDevice.getProductId();
                data.VendorID = inputDevice.getVendorId();
                // The descriptor string is used as the identifier instead of the numeric id from
                // getDeviceIds.
                data.DeviceID = inputDevice.getDescriptor();
                data.IsGamePad = isGamePad;
                // Devices found here are always reported as not tracked motion controllers.
                data.IsTrackedMotionController = false;
            }

            return data;
        }
    }

    public static class GeoLocation implements LocationListener
    {
        /**
         * Set by FindLocation from the last known fix and later by onLocationChanged on the looper
         * thread, so readers may see either the initial or an updated value.
         */
        private Location _location;
        /**
         * Looper of the background thread that receives listener callbacks; set by that thread and
         * polled by the constructor.
         */
        Looper looper;

        public boolean GetHasLocation()
        {
            return _location != null;
        }

        public double GetLat()
        {
            return _location != null ? _location.getLatitude() : 0;
        }

        public double GetLon()
        {
            return _location != null ? _location.getLongitude() : 0;
        }

        public GeoLocation()
        {
            Context ctx = BrivalixSDK.GetAppContext();

            // Location requests here pass a Looper for their callbacks; a dedicated thread
            // supplies one, so the caller's thread does not need its own.
            Thread thread = new Thread(new Runnable()
            {
                public void run()
                {
                    Looper.prepare();
                    looper = Looper.myLooper();
                    Looper.loop();
                }
            });

            thread.start();

            // Sleeps in 1 ms steps until the new thread has published its Looper, since
            // FindLocation needs it before any request can be made.
            while (looper == null) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                }
            }

            //If we can use fine location, try that first
            if (ctx.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                // Any failure, such as a disabled or missing provider, is ignored so construction
                // always completes.
                try {
                    FindLocation(ctx, looper, true);
                } catch (Throwable t)
                {}
            }

            //If we couldn't get a location with fine location and coarse location is allowed, try that
            if(_location == null && ctx.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                // Coarse lookup runs only when fine permission is missing or the fine attempt left
                // no last known fix; its errors are also ignored, possibly leaving _location null.
                try
                {
                    FindLocation(ctx, looper, false);
                }
                catch(Throwable t)
                {}
            }
        }

        /**
         * With tryFine it listens on both the GPS and network providers and asks GPS for one
         * update; without it, only the network provider is used. Zero minimum time and distance
         * request updates as often as the provider produces them. The last known fix is read at
         * once so a value exists before any callback: GPS when fine and enabled, otherwise network
         * when enabled, and it may still be null.
         */
        private void FindLocation(Context ctx, final Looper looper, final boolean tryFine)
        {
            LocationManager locMan = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = locMan.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = locMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if(locMan != null)
            {
                if(tryFine) {
                    locMan.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, looper);
                }

                locMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this, looper);

                if(tryFine) {
                    locMan.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, looper);
                } else {
                    locMan.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, looper);
                }

                if (tryFine && gpsEnabled) {
                    _location = locMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                } else if (networkEnabled) {
                    _location = locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

            }
        }

        /**
         * The first fix ends the whole lookup. All updates for this listener are removed and the
         * looper thread's loop is quit, so later fixes are not recorded.
         */
        public void onLocationChanged(Location location) {
            _location = location;
            LocationManager locMan = (LocationManager)BrivalixSDK.GetAppContext().getSystemService(Context.LOCATION_SERVICE);
            if (locMan != null) {
                locMan.removeUpdates(this);
            }
            if (looper != null) {
                looper.quit();
            }
        }

        /**
         * The remaining listener callbacks are required by the interface and ignored.
         */
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        public void onProviderEnabled(String provider) {}

        public void onProviderDisabled(String provider) {}
    }

    public static class UserLocale
    {
        public String GetTimeZone()
        {
            // Short display name of the default zone in its standard-time form, e.g. "PST" rather
            // than "PDT".
            return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        }

        /**
         * Language and country joined by an underscore, e.g. "en_US".
         */
        public String GetLocale() { return Locale.getDefault().toString(); }

        public String GetLanguage()
        {
            // Three-letter language code, e.g. "eng" for en_US.
            return Locale.getDefault().getISO3Language();
        }

        public String GetCountry()
        {
            // Three-letter country code, e.g. "USA" for en_US; a locale without a country yields
            // an empty string.
            return Locale.getDefault().getISO3Country();
        }
    }

    public static class NetworkState
    {
        private ConnectivityManager _connectivityManager;
        private TelephonyManager _telephonyManager;

        /**
         * Managers are fetched once here, so the SDK's app context must be available when the
         * object is built.
         */
        public NetworkState()
        {
            _connectivityManager = (ConnectivityManager) BrivalixSDK.GetAppContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            _telephonyManager = (TelephonyManager) BrivalixSDK.GetAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }

        public String GetNetworkType()
        {
            String ret = "Unknown";

            try {
                NetworkInfo netInfo = _connectivityManager.getActiveNetworkInfo();

                if (netInfo != null) {
                    // Mobile networks add the subtype, e.g. "MOBILE - LTE"; others report only the
                    // type name, e.g. "WIFI"; no active network leaves "Unknown".
                    switch (netInfo.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                            ret = netInfo.getTypeName() + " - " + netInfo.getSubtypeName();
                            break;
                        default:
                            ret = netInfo.getTypeName();
                            break;
                    }
                }
            } catch (SecurityException se) {
                //Without the network state permission the type stays "Unknown"
            }

            return ret;
        }

        public String GetNetworkCountry()
        {
            // The network and SIM country codes are two-letter ISO codes in lower case, and they
            // can differ while roaming.
            return _telephonyManager.getNetworkCountryIso();
        }

        public String GetNetworkOperator()
        {
            return _telephonyManager.getNetworkOperatorName();
        }

        public String GetSimCountry()
        {
            return _telephonyManager.getSimCountryIso();
        }

        public String GetSimOperator()
        {
            // The SIM operator name can be empty when no SIM is present.
            return _telephonyManager.getSimOperatorName();
        }
    }

    private static int GetDeviceMemoryMB()
    {
        ActivityManager actManager = (ActivityManager) BrivalixSDK.GetAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);

        // totalMem is in bytes; dividing by 1024 twice truncates to whole megabytes, e.g.
        // 4,000,000,000 bytes gives 3814.
        return (int) (memInfo.totalMem / 1024L / 1024L);
    }

    private static boolean IsPackageInstalled(final String packageName)
    {
        boolean isInstalled = false;
        Context ctx = BrivalixSDK.GetAppContext();
        PackageManager pm = ctx.getPackageManager();

        // A package counts as installed only if it has a launch intent that resolves to at least
        // one default activity, so an installed package with no launcher entry reports false.
        Intent pkgIntent = pm.getLaunchIntentForPackage(packageName);

        if(pkgIntent != null)
        {
            List<ResolveInfo> activities = pm.queryIntentActivities(pkgIntent, PackageManager.MATCH_DEFAULT_ONLY);

            if(activities.size() > 0)
            {
                isInstalled = true;
            }
        }

        return isInstalled;
    }

    /**
     * Speaks the advertising id service's binder protocol directly with hand-built Parcels; the
     * interface token and transaction codes must match what that service expects.
     */
    private static final class AdvertisingInterface implements IInterface {
        private IBinder binder;

        public AdvertisingInterface(IBinder pBinder) {
            binder = pBinder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        /**
         * Retrieves the user's Google Advertising ID
         * @return user's Google Advertising ID
         * @throws RemoteException
         */
        public String getId() throws RemoteException {
            // Parcels are taken from a pool and recycled in finally whether or not the call
            // succeeds.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;

            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Transaction FIRST_CALL_TRANSACTION returns the id as a string; readException
                // rethrows any error the service wrote ahead of the payload.
                binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } catch (Exception exception) {
                exception.printStackTrace();
                // Any failure is printed and turned into a null id rather than thrown.
                return null;
            } finally {

                reply.recycle();
                data.recycle();

            }
            return id;
        }

        /**
         * Retrieves a boolean value representing whether ad tracking is enabled or disabled.
         * @return Boolean true or false for "isLimitAdTrackingEnabled"
         * @throws RemoteException
         */
        public boolean isLimitAdTrackingEnabled(boolean paramBoolean) throws RemoteException {
            // Defaults to limited; only a reply int of 0 clears it. Unlike getId, exceptions
            // propagate to the caller after the parcels are recycled.
            boolean limited = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(paramBoolean ? 1 : 0);
                // The next transaction code reads the limit flag; the boolean argument is sent as
                // 1 or 0.
                binder.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);

                reply.readException();

                if (reply.readInt() == 0){
                    limited = false;
                }
            } finally {

                reply.recycle();
                data.recycle();
            }
            return limited;
        }
    }

    private static final class AdvertisingConnection implements ServiceConnection {
        /**
         * Guards getBinder so the single binder is taken at most once per connection.
         */
        boolean retrieved = false;
        /**
         * Capacity one: the service callback deposits the binder and the waiting thread takes it,
         * which hands it between threads.
         */
        private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<IBinder>(1);

        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.w("DataBlobHelpers.Java", "onServiceConnected");
            try {
                this.queue.put(service);
            } catch (InterruptedException e) {
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            // Disconnection is only logged.
            Log.w("DataBlobHelpers.Java", "onServiceDisconnected");
        }

        public IBinder getBinder() throws InterruptedException {
            Log.w("DataBlobHelpers.Java", "Waiting on binder queue");
            if (this.retrieved) throw new IllegalStateException();
            this.retrieved = true;
            // Blocks until onServiceConnected has put the binder; a second call throws
            // IllegalStateException instead of waiting on an empty queue.
            return this.queue.take();
        }
    }
}
