/*
 * Stores login state, user profile fields, two route selections, up to three cached passengers,
 * booking codes and a position value as entries in the private preferences file "SessionMain", and
 * sends the user to the login or verification screen when a flag is missing. The constructor opens
 * that file and one editor that every setter reuses; each setter puts its values and then commits,
 * so the data is written before the setter returns. Getters read straight from preferences and
 * build a new map keyed by the public key constants, filling absent entries with "" or null.
 * logoutUser wipes the whole file, not only the login keys, and then opens Login.
 */
package com.zalvolio.kaiticketing.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zalvolio.kaiticketing.Login;
import com.zalvolio.kaiticketing.VerificationCode;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class SessionManager {

    SharedPreferences pref;
    /**
     * Single editor shared by all setters; it is created once in the constructor, so any put not
     * followed by commit stays pending until the next setter commits.
     */
    SharedPreferences.Editor editor;
    Context _context;

    /**
     * MODE_PRIVATE keeps the file readable only by this app's user id.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    //Shared Pref File Name
    private static final String PREF_NAME = "SessionMain";

    //All Shared Preferences Keys
    private static final String isLogin = "IsLoggedIn";
    private static final String isVerified = "IsVerifiedOn";

    //Login Session
    public static final String MemberStatus = "memberStatus";
    public static final String MobilePhoneNumber = "mobilePhoneNumber";
    public static final String FullName = "fullName";
    public static final String Gender = "gender";
    public static final String Address = "address";
    public static final String Email = "email";
    public static final String City = "city";
    /**
     * The stored key text differs from the constant name; values already saved use this text, so
     * changing it would make getUserDetails return "" for existing users.
     */
    public static final String Identity = "indentity";
    public static final String Birthdate = "birthdate";
    public static final String Imei = "imei";
    public static final String CodePlatform = "codePlatform";

    //String First Destination
    public static final String OrgSt = "orgst";
    public static final String CodeOrgSt = "codeorgst";
    public static final String DesSt = "desst";
    public static final String CodeDesSt = "codedesst";
    public static final String DateOrg = "dateorg";
    public static final String DateDes = "datedes";

    //String First Destination Rail
    public static final String OrgStRail = "orgstrail";
    public static final String CodeOrgStRail = "codeorgstrail";
    public static final String DesStRail = "desstrail";
    public static final String CodeDesStRail = "codedesstrail";
    public static final String DateOrgRail = "dateorgrail";
    public static final String DateDesRail = "datedesrail";


    //cacheTranPassenger
    public static final String Nama = "nama";
    public static final String Nama2 = "nama2";
    public static final String Nama3 = "nama3";
    public static final String Tgl = "tgl";
    public static final String Tgl2 = "tgl2";
    public static final String Tgl3 = "tgl3";
    public static final String IDN = "idn";
    public static final String IDN2 = "idn2";
    public static final String IDN3 = "idn3";
    public static final String Tlp = "tlp";
    public static final String Tlp2 = "tlp2";
    public static final String Tlp3 = "tlp3";

    //cacheFillSchedulePassenger
    public static final String cacheData01 = "dataPassenger01";
    public static final String cacheData02 = "dataPassenger02";
    public static final String cacheData03 = "dataPassenger03";

    //historyBookingCode
    public static final String historyBookingCode = "bookingcode";
    public static final String historyBookingCodeRailink = "bookingcoderail";

    //cachePos
    public static final String cachePos = "cachepos";

    //accesscode
    public static final String accessCode = "accessCode";

    // Constructor
    @SuppressLint("CommitPrefEdits")
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // Lint is suppressed because edit() is called here without a commit; each setter below
        // does the commit.
        editor = pref.edit();
    }

    /**
     * Writes the six route keys in one commit; a null argument removes that key, so getSt later
     * reports "" for it.
     */
    public void setSetST(String org_, String codeorg_, String des_, String codedes_, String dateorg_, String datedes_){
        editor.putString(OrgSt,org_);
        editor.putString(CodeOrgSt,codeorg_);
        editor.putString(DesSt,des_);
        editor.putString(CodeDesSt,codedes_);
        editor.putString(DateOrg,dateorg_);
        editor.putString(DateDes,datedes_);
        editor.commit();
    }

    /**
     * Same as setSetST but with the Rail keys, so the two routes are kept side by side without
     * overwriting each other.
     */
    public void setSetSTRail(String org_, String codeorg_, String des_, String codedes_, String dateorg_, String datedes_){
        editor.putString(OrgStRail,org_);
        editor.putString(CodeOrgStRail,codeorg_);
        editor.putString(DesStRail,des_);
        editor.putString(CodeDesStRail,codedes_);
        editor.putString(DateOrgRail,dateorg_);
        editor.putString(DateDesRail,datedes_);
        editor.commit();
    }

    /**
     * Any key never written comes back as "", so callers can test for empty instead of null.
     */
    public HashMap<String, String> getSt(){
        HashMap<String, String> cacheSt = new HashMap<>();
        cacheSt.put(OrgSt, pref.getString(OrgSt, ""));
        cacheSt.put(CodeOrgSt, pref.getString(CodeOrgSt, ""));
        cacheSt.put(DesSt, pref.getString(DesSt, ""));
        cacheSt.put(CodeDesSt, pref.getString(CodeDesSt, ""));
        cacheSt.put(DateOrg, pref.getString(DateOrg, ""));
        cacheSt.put(DateDes, pref.getString(DateDes, ""));
        return cacheSt;
    }

    public HashMap<String, String> getStRail(){
        HashMap<String, String> cacheSt = new HashMap<>();
        cacheSt.put(OrgStRail, pref.getString(OrgStRail, ""));
        cacheSt.put(CodeOrgStRail, pref.getString(CodeOrgStRail, ""));
        cacheSt.put(DesStRail, pref.getString(DesStRail, ""));
        cacheSt.put(CodeDesStRail, pref.getString(CodeDesStRail, ""));
        cacheSt.put(DateOrgRail, pref.getString(DateOrgRail, ""));
        cacheSt.put(DateDesRail, pref.getString(DateDesRail, ""));
        return cacheSt;
    }

    /**
     * Only the latest code is kept, because setHistoryBooking overwrites the single key; returns
     * "" if none was saved.
     */
    public String gethistoryBookingCode(){
        return pref.getString(historyBookingCode,"");
    }

    public String gethistoryBookingCodeRailink(){
        return pref.getString(historyBookingCodeRailink,"");
    }

    /**
     * Slot one uses the unsuffixed keys, while setCache02 and setCache03 write the keys ending in
     * 2 and 3; getCacheDataAll reads all three slots back.
     */
    public void setCache01(String nama_, String tgl_, String id_, String tlp_){
        editor.putString(Nama,nama_);
        editor.putString(Tgl,tgl_);
        editor.putString(IDN,id_);
        editor.putString(Tlp,tlp_);
        editor.commit();
    }

    public void setCache02(String nama_, String tgl_, String id_, String tlp_){
        editor.putString(Nama2,nama_);
        editor.putString(Tgl2,tgl_);
        editor.putString(IDN2,id_);
        editor.putString(Tlp2,tlp_);
        editor.commit();
    }

    public void setCache03(String nama_, String tgl_, String id_, String tlp_){
        editor.putString(Nama3,nama_);
        editor.putString(Tgl3,tgl_);
        editor.putString(IDN3,id_);
        editor.putString(Tlp3,tlp_);
        editor.commit();
    }

    /**
     * Replaces any earlier code rather than appending to a list.
     */
    public void setHistoryBooking(String historyCode_){
        editor.putString(historyBookingCode,historyCode_);
        editor.commit();
    }

    public void setHistoryBookingRailink(String historyCode_){
        editor.putString(historyBookingCodeRailink,historyCode_);
        editor.commit();
    }



    public String getCachePos(){
        return pref.getString(cachePos,"");
    }

    public void setCachePos(String CachePos_) {
        editor.putString(cachePos, CachePos_);
        editor.commit();
    }

    /**
     * Removing the key makes getCachePos return "" again.
     */
    public void clearCachePos(){
        editor.remove(cachePos);
        editor.commit();
    }

    /**
     * Static helper that writes to the app's default preferences file, not to "SessionMain", so it
     * needs a Context rather than an instance.
     */
    public static void setStringArrayPref(Context context, String key, ArrayList<String> values) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // clear() wipes every key in the default file first; saving key "a" and then key "b"
        // leaves only "b".
        editor.clear();
        editor.commit();
        // The list is stored as one JSON array string, e.g. ["x","y"], so a reader must parse it
        // with JSONArray.
        JSONArray a = new JSONArray();
        for (int i = 0; i < values.size(); i++) {
            a.put(values.get(i));
        }
        if (!values.isEmpty()) {
            editor.putString(key, a.toString());
        } else {
            // An empty list stores null, which removes the key instead of saving "[]".
            editor.putString(key, null);
        }
        editor.commit();
        Log.i("save array","sukses");
    }

    /**
     * Sets the login flag together with nine profile strings in one commit; Imei and CodePlatform
     * are not written by any method in this class.
     */
    public void createLoginSession( String memberStatus_, String noHandphone_, String fullName_,String gender_,
                                    String address_, String email_,String city_, String identity_, String date_){
        //Set Login Session
        editor.putBoolean(isLogin, true);
        editor.putString(MemberStatus, memberStatus_);
        editor.putString(MobilePhoneNumber, noHandphone_);
        editor.putString(FullName, fullName_);
        editor.putString(Gender, gender_);
        editor.putString(Address, address_);
        editor.putString(Email, email_);
        editor.putString(City, city_);
        editor.putString(Identity, identity_);
        editor.putString(Birthdate, date_);
        editor.commit();
    }

    /**
     * Verification is a separate flag from login, so checkLogin and checkVerified can each pass or
     * fail on its own.
     */
    public void createVerifiedSession(){
        //Set Verified Valid
        editor.putBoolean(isVerified, true);
        editor.commit();
    }

    /**
     * Returns true only when the user is not logged in and Login was launched, so a caller should
     * treat true as "stop this screen". FLAG_ACTIVITY_NEW_TASK lets startActivity work from a
     * non-Activity context.
     */
    public boolean checkLogin(){
        boolean Status = false;

        if(!this.isLoggedIn()){
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, Login.class);
            // Closing all the Activities from stack
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Staring Login Activity
            _context.startActivity(i);
            Status = true;

        }
        return Status;
    }

    public boolean checkVerified(){
        boolean Status = false;

        // Same pattern as checkLogin, but it tests the verified flag and opens VerificationCode.
        if(!this.isVerifiedOn()){
            // user is not verified redirect him to VerificationCode Activity
            Intent j = new Intent(_context, VerificationCode.class);
            // Closing all the Activities from stack
            j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Staring VerificationCode Activity
            _context.startActivity(j);
            Status = true;

        }
        return Status;
    }


    /**
     * Member status, phone number, birthdate and codePlatform default to null when absent, and
     * every other field defaults to "", so callers must null-check only those four.
     */
    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<>();
        // user member status
        user.put(MemberStatus, pref.getString(MemberStatus, null));

        // user mobile phone
        user.put(MobilePhoneNumber, pref.getString(MobilePhoneNumber, null));

        // user fullname
        user.put(FullName, pref.getString(FullName, ""));

        // user gender
        user.put(Gender, pref.getString(Gender, ""));

        // user address
        user.put(Address, pref.getString(Address, ""));

        // user email
        user.put(Email, pref.getString(Email, ""));

        // user city
        user.put(City, pref.getString(City, ""));

        // user identity
        user.put(Identity, pref.getString(Identity, ""));

        // user birthdate
        user.put(Birthdate, pref.getString(Birthdate, null));

        // user UDID/IMEI
        user.put(Imei, pref.getString(Imei, ""));

        // user codePlatform
        user.put(CodePlatform, pref.getString(CodePlatform, null));

        return user;
    }

    /**
     * The three date entries default to null; names, ids and phone numbers default to "".
     */
    public HashMap<String, String> getCacheDataAll(){
        HashMap<String, String> cacheAll = new HashMap<>();
        cacheAll.put(Nama, pref.getString(Nama, ""));
        cacheAll.put(Nama2, pref.getString(Nama2, ""));
        cacheAll.put(Nama3, pref.getString(Nama3, ""));
        cacheAll.put(Tgl, pref.getString(Tgl, null));
        cacheAll.put(Tgl2, pref.getString(Tgl2, null));
        cacheAll.put(Tgl3, pref.getString(Tgl3, null));
        cacheAll.put(IDN, pref.getString(IDN, ""));
        cacheAll.put(IDN2, pref.getString(IDN2, ""));
        cacheAll.put(IDN3, pref.getString(IDN3, ""));
        cacheAll.put(Tlp, pref.getString(Tlp, ""));
        cacheAll.put(Tlp2, pref.getString(Tlp2, ""));
        cacheAll.put(Tlp3, pref.getString(Tlp3, ""));
        return cacheAll;
    }

    /**
     * False when the key is absent, as on a fresh install or after logoutUser.
     */
    public boolean isLoggedIn(){
        return pref.getBoolean(isLogin, false);
    }

    public boolean isVerifiedOn(){
        return pref.getBoolean(isVerified, false);
    }

    /**
     * clear() removes every key in "SessionMain", including the verified flag, routes, passenger
     * cache, booking codes and cachePos, so after logout checkVerified will also redirect again.
     */
    public void logoutUser(){
        editor.clear();
        editor.commit();

        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, Login.class);
        // Closing all the Activities from stack
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Login Activity
        _context.startActivity(i);

    }



}
