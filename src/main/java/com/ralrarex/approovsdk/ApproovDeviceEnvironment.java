/*
 * Gives the AppConfig base its Android view of the host: app label, package and version, a device
 * ID, a device summary, time, network state and strings kept across runs. Stored strings live in a
 * private SharedPreferences file whose name ends with the current configId, so configure must run
 * before any read or write. The constructor does that, and a later call switches files and drops
 * the cached resumption value. The device ID is derived from ANDROID_ID and the package name
 * unless setDeviceIdWithSecret installs a replacement, which it does only when the secret's
 * SHA-256 matches the given digest. Network changes arrive through a broadcast receiver that
 * setNetworkListening registers; hasNetworkChanged reads its flag and clears it.
 */
package com.ralrarex.approovsdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BaseBundle;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

class ApproovDeviceEnvironment extends AppConfig {
  private final Context appContext;
  private final Application application;
  private final ErrorReporter errorReporter;
  /**
   * Holds the replacement device ID from setDeviceIdWithSecret, or null to use the derived one;
   * the atomic reference makes a value set on one thread visible to getDeviceId on another.
   */
  private final AtomicReference<byte[]> deviceIdBytes;
  /**
   * Drawn once per instance: nextInt(MAX_VALUE - 1) yields 0 to MAX_VALUE - 2, and adding 1 shifts
   * that to 1 to MAX_VALUE - 1, so the seed is never zero or negative.
   */
  private final int instanceSeed;

  /**
   * Separates "not read yet" from "read and found null", since cachedResumption alone cannot tell
   * these apart.
   */
  private boolean resumptionCached;
  private String cachedResumption;
  private String configId;

  /**
   * Non-null exactly while a receiver is registered with appContext.
   */
  private ConnectivityReceiver connectivityReceiver = null;
  /**
   * Inner, non-static class so it can reach the outer instance's context and error reporter; it
   * sets a flag for each broadcast that qualifies and never clears it itself.
   */
  public class ConnectivityReceiver extends BroadcastReceiver {
    private boolean networkChanged = false;

    /**
     * Read-and-clear, so each change is reported once; two qualifying broadcasts before one read
     * still give a single true.
     */
    public boolean consumeNetworkChange() {
      boolean changed = networkChanged;
      networkChanged = false;
      return changed;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      // With the permission, the live active network is queried instead of the broadcast's own
      // payload.
      if (ApproovDeviceEnvironment.getContext(ApproovDeviceEnvironment.this).
          checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") ==
          PackageManager.PERMISSION_GRANTED) {
        ApproovDeviceEnvironment.getLogger(ApproovDeviceEnvironment.this).report(1119);
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(
            Context.CONNECTIVITY_SERVICE);
        // Without the service the broadcast is ignored and the flag keeps its previous value.
        if (connectivity == null) {
          return;
        }
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        // In this branch only a currently connected active network counts, so a broadcast about
        // losing connectivity sets nothing.
        if (networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED) {
          return;
        }
      }
      else {
        // without the permission, inspect the network info carried by the broadcast
        ApproovDeviceEnvironment.getLogger(ApproovDeviceEnvironment.this).report(1120);

        BaseBundle extras = intent.getExtras();
        if (extras == null) {
          return;
        }
        Object connectivityResult = extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
        if (connectivityResult == null || !(connectivityResult instanceof NetworkInfo)) {
          return;
        }
        NetworkInfo networkInfo = (NetworkInfo)connectivityResult;
        NetworkInfo.State networkState = networkInfo.getState();
        // Accepts a CONNECTED network, or a DISCONNECTED one whose type name is VPN. For example,
        // WIFI disconnected returns early, while VPN disconnected falls through and sets the flag.
        if (!(networkState == NetworkInfo.State.DISCONNECTED &&
            networkInfo.getTypeName().equals("VPN")) &&
           (networkState != NetworkInfo.State.CONNECTED)) {
          return;
        }
      }
      networkChanged = true;
    }
  }

  public ApproovDeviceEnvironment(
      ErrorReporter errorReporter, Context context, String configId, String url,
      byte[] updatedDeviceKeyDigest) {
    // Checked first because getApplicationContext below would otherwise fail with a
    // NullPointerException.
    if (context == null) {
      throw new IllegalArgumentException("App context cannot be null");
    }
    // Keeping the application context rather than the one passed means a passed Activity is not
    // held by this object.
    appContext = context.getApplicationContext();
    this.errorReporter = errorReporter;
    // Null when the application context is not an Application instance.
    this.application = appContext instanceof Application ? (Application)appContext : null;
    this.deviceIdBytes = new AtomicReference<byte[]>();
    instanceSeed = new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
    // Sets configId and, for a message starting with reinit:, may install a replacement device ID
    // straight away.
    configure(configId, url, updatedDeviceKeyDigest);
  }

  /**
   * Static accessors used by the inner receiver to reach the outer instance's fields.
   */
  public static Context getContext(ApproovDeviceEnvironment thiz) {
    return thiz.appContext;
  }

  public static ErrorReporter getLogger(ApproovDeviceEnvironment thiz) {
    return thiz.errorReporter;
  }

  @Override
  public Application getApplication() {
    return application;
  }

  @Override
  public String getAppName() {
    PackageManager pm = appContext.getPackageManager();
    ApplicationInfo appInfo = null;
    try {
      // Looks up this app's own package; if it is not found the error is reported and the label
      // falls back to Unknown.
      appInfo = pm.getApplicationInfo(appContext.getApplicationInfo().packageName, 0);
    }
    catch (PackageManager.NameNotFoundException e) {
      errorReporter.report(1064, e.toString());
    }
    if (appInfo != null) {
      return pm.getApplicationLabel(appInfo).toString();
    }
    else {
      return "Unknown";
    }
  }

  @Override
  public String getPackageName() {
    return appContext.getPackageName();
  }

  @Override
  public String getVersionString() {
    PackageManager pm = appContext.getPackageManager();
    PackageInfo pinfo = null;
    try {
      pinfo = pm.getPackageInfo(appContext.getPackageName(), 0);
    }
    catch (PackageManager.NameNotFoundException e) {
      errorReporter.report(1065, e.toString());
    }
    if (pinfo != null) {
      String v = pinfo.versionName;
      if (v == null || v.equals("")) {
        v = "?";
      }
      // Joins the version name and code, for example 2.1(45); an empty or null name gives ?(45).
      return v + "(" + pinfo.versionCode + ")";
    }
    else {
      return "?";
    }
  }

  @Override
  public long getTimestamp() {
    return System.currentTimeMillis();
  }

  @Override
  public String getDeviceId() {
    // A replacement set by setDeviceIdWithSecret takes precedence over the derived ID.
    byte[] bytes = deviceIdBytes.get();
    if (bytes != null) {
      return new String(Base64.encode(bytes, Base64.NO_WRAP));
    }

    MessageDigest digest;
    try {
      digest = MessageDigest.getInstance("SHA-256");
    }
    catch (NoSuchAlgorithmException e) {
      errorReporter.report(1027, e.toString());
      return "?";
    }
    // ANDROID_ID bytes are hashed first and then the package name bytes, so two apps on one device
    // get different IDs. The result is not stored in deviceIdBytes, so it is recomputed on every
    // call.
    digest.update(Settings.Secure.getString(appContext.getContentResolver(),
        Settings.Secure.ANDROID_ID).getBytes());
    digest.update(appContext.getPackageName().getBytes());
    byte[] fullHash = digest.digest();
    // Keeps the first 16 of the 32 digest bytes, the same length setDeviceIdWithSecret requires;
    // 16 bytes Base64-encode to 24 characters.
    byte[] truncatedHash = new byte[16];
    for (int idx = 0; idx < 16; ++idx) {
      truncatedHash[idx] = fullHash[idx];
    }
    return new String(Base64.encode(truncatedHash, Base64.NO_WRAP));
  }

  @Override
  public String getDeviceInfo() {
    // Produces text such as Android 14, model, brand, device, en, with fields separated by comma
    // and space.
    return (
      "Android" + " " + Build.VERSION.RELEASE + ", " +
      Build.MODEL + ", " + Build.BRAND + ", " + Build.DEVICE + ", " +
      Locale.getDefault().getLanguage());
  }

  @Override
  public String getDst() {
    // Falls back to the unsuffixed preferences file when the per-config file has no value.
    SharedPreferences storedPrefs = appContext.getSharedPreferences(
        "approov-prefs-" + configId, Context.MODE_PRIVATE);
    String value = storedPrefs.getString("approov-dst", null);
    if (value == null) {
      storedPrefs = appContext.getSharedPreferences(
          "approov-prefs", Context.MODE_PRIVATE);
      value = storedPrefs.getString("approov-dst", null);
    }
    return value;
  }

  @Override
  public String getDynamicConfig() {
    return appContext.getSharedPreferences(
        "approov-prefs-" + configId, Context.MODE_PRIVATE).
        getString("approov-dynamic-config", null);
  }

  @Override
  public int getInstanceSeed() {
    return instanceSeed;
  }

  @Override
  public String getResumption() {
    // Preferences are read only on first use; later calls return the cached value until configure,
    // setResumption or clearResumption changes it.
    if (!resumptionCached) {
      cachedResumption = appContext.getSharedPreferences(
          "approov-prefs-" + configId, Context.MODE_PRIVATE).
          getString("approov-resumption", null);
      resumptionCached = true;
    }
    return cachedResumption;
  }

  @Override
  public String getLibraryVersion() {
    return "3.5.3";
  }

  @Override
  public boolean hasNetworkChanged() {
    // Returns false when not listening, because no receiver exists to record changes.
    return connectivityReceiver != null ? connectivityReceiver.consumeNetworkChange() : false;
  }

  @Override
  public boolean isNetworkAvailable() {
    ConnectivityManager connectivity = (
        (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE));
    if (connectivity == null) {
      errorReporter.report(1058);
      return false;
    }

    NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
    if (activeNetwork == null) {
      errorReporter.report(1059);
      return false;
    }

    // Returns true only for an active network that reports itself connected; every other path
    // returns false after a report.
    if (activeNetwork.isConnected()) {
      errorReporter.report(1060, activeNetwork.getSubtypeName());
      return true;
    }
    else {
      errorReporter.report(1061);
      return false;
    }
  }

  @Override
  public void clearDst() {
    SharedPreferences prefs = appContext.getSharedPreferences(
        "approov-prefs-" + configId, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    // Writes only when the key exists; commit writes synchronously, unlike the apply used by the
    // setters.
    if (prefs.getString("approov-dst", null) != null) {
      editor.remove("approov-dst");
      editor.commit();
    }
  }

  @Override
  public void clearResumption() {
    SharedPreferences prefs = appContext.getSharedPreferences(
        "approov-prefs-" + configId, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    if (prefs.getString("approov-resumption", null) != null) {
      editor.remove("approov-resumption");
      editor.commit();
    }
    // Marks the cache as loaded with null, so the next getResumption returns null without
    // rereading.
    resumptionCached = true;
    cachedResumption = null;
  }

  @Override
  public String getSecureString(String key) {
    // Secure strings share the per-config preferences file, each stored under a fixed prefix
    // followed by the key.
    return appContext.getSharedPreferences(
        "approov-prefs-" + configId, Context.MODE_PRIVATE).
        getString("approov-secstring-" + key, null);
  }

  @Override
  public void reserveSecureString(String key) {
  }

  @Override
  public void setDst(String value) {
    SharedPreferences.Editor editor = appContext.getSharedPreferences(
        "approov-prefs-" + configId, Context.MODE_PRIVATE).edit();
    editor.putString("approov-dst", value);
    // apply writes to disk asynchronously but updates the in-memory preferences at once, so a
    // later getDst sees the new value.
    editor.apply();
  }

  @Override
  public void setResumption(String value) {
    SharedPreferences.Editor editor = appContext.getSharedPreferences(
        "approov-prefs-" + configId, Context.MODE_PRIVATE).edit();
    editor.putString("approov-resumption", value);
    editor.apply();
    // Keeps the cache in step with the stored value, so getResumption does not have to reread.
    resumptionCached = true;
    cachedResumption = value;
  }

  @Override
  public void refreshState(long unused) {
    // The return values are discarded; only side effects of these calls, such as error reports,
    // remain.
    getPackageName();
    getLibraryVersion();
    getDeviceId();
  }

  @Override
  public Object getSystemServiceByName(String name) {
    return appContext.getSystemService(name);
  }

  @Override
  public void setSecureString(String key, String value) {
    SharedPreferences.Editor editor = appContext.getSharedPreferences(
        "approov-prefs-" + configId, Context.MODE_PRIVATE).edit();
    // An empty value removes the entry instead of storing it, so getSecureString returns null
    // afterwards.
    if (value.isEmpty()) {
      editor.remove("approov-secstring-" + key);
    }
    else {
      editor.putString("approov-secstring-" + key, value);
    }
    editor.apply();
  }

  @Override
  public void configure(String configId, String legacyMsg, byte[] updatedDeviceKeyDigest) {
    // The cache belongs to the previous preferences file, so it is reset before configId changes.
    resumptionCached = false;
    cachedResumption = null;
    this.configId = configId;
    // substring(7) strips the seven-character prefix reinit:; for example reinit:S:D passes S:D
    // on.
    if (legacyMsg != null && legacyMsg.startsWith("reinit:")) {
      setDeviceIdWithSecret(legacyMsg.substring(7), updatedDeviceKeyDigest);
    }
  }

  @Override
  public void setDeviceIdWithSecret(String newDeviceIdMag, byte[] updatedDeviceKeyDigest) {
    try {
      if (updatedDeviceKeyDigest == null) {
        throw new IllegalStateException(
            "Device ID change not supported " +
            "(needs to be enabled by Approov and an extended SDK configuration used)");
      }
      // Assuming mag is <secret>:<deviceID>.  deviceID is 16 bytes (128 bits)
      final int secIdx = newDeviceIdMag.lastIndexOf(':');
      final String newSecretMag = newDeviceIdMag.substring(0, secIdx);
      final byte[] newSecretBytes = Base64Utils.decode(newSecretMag);
      // A null result from decoding is treated as an invalid secret.
      if (newSecretBytes == null) {
        throw new IllegalArgumentException("Secret invalid: " + newSecretMag);
      }
      final String newDeviceIdMagPart = newDeviceIdMag.substring(secIdx + 1);
      final byte[] newDeviceIdBytes = Base64Utils.decode(newDeviceIdMagPart);
      // Must be exactly 16 bytes, the same length as the derived ID.
      if (newDeviceIdBytes == null || newDeviceIdBytes.length != 16) {
        throw new IllegalArgumentException("DeviceID invalid: " + newDeviceIdMagPart);
      }
      final MessageDigest digest;
      try {
        digest = MessageDigest.getInstance("SHA-256");
      }
      catch (NoSuchAlgorithmException e) {
        throw new IllegalArgumentException("Cannot hash secret: " + e.toString());
      }
      digest.update(newSecretBytes);
      final byte[] calculatedHash = digest.digest();
      // The given digest must equal the full 32-byte SHA-256 of the decoded secret bytes for the
      // ID to be accepted.
      if (!Arrays.equals(calculatedHash, updatedDeviceKeyDigest)) {
        throw new IllegalArgumentException("Secret hash incorrect");
      }
      deviceIdBytes.set(newDeviceIdBytes);
    }
    catch (Throwable t) {
      // Any failure, including the checks above, clears a previously installed ID so getDeviceId
      // falls back to the derived one; the error still reaches the caller.
      deviceIdBytes.set(null);
      throw t;
    }
  }

  @Override
  public void setNetworkListening(boolean enable) {
    // Enabling while already registered, or disabling while not registered, does nothing.
    ConnectivityReceiver receiver = connectivityReceiver;
    if (enable && receiver == null) {
      receiver = new ConnectivityReceiver();
      // Listens for the platform's connectivity-change broadcast action.
      appContext.registerReceiver(
          receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
      connectivityReceiver = receiver;
    }
    else if (!enable && receiver != null) {
      appContext.unregisterReceiver(receiver);
      connectivityReceiver = null;
    }
  }

  @Override
  public boolean supportsNetworkChange() {
    return true;
  }

  @Override
  public void setDynamicConfig(String dynamicConfig) {
    SharedPreferences.Editor editor = appContext.getSharedPreferences(
        "approov-prefs-" + configId, Context.MODE_PRIVATE).edit();
    // Putting a null value is treated by SharedPreferences the same as removing the key.
    editor.putString("approov-dynamic-config", dynamicConfig);
    editor.apply();
  }
}
