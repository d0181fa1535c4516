/*
 * Holds the settings pitch, speed, volume and pause, plus a licensed flag, in static fields
 * mirrored to the private SharedPreferences file "vt_ini". It also maps numeric speaker IDs to
 * uppercase names and to dictionary indexes. loadVTConfig fills the fields from the file; the save
 * methods and single-value setters first update a field and then commit the same value, so the
 * getters and the stored file agree after each call. The getters read only the static fields, so
 * they return 0 or false until loadVTConfig or a setter has run in this process. The speaker
 * tables are three switches and one if-chain keyed by the same IDs.
 */
package kr.co.evvitia.common;

import android.content.Context;
import android.content.SharedPreferences;

import kr.co.evvitia.comm.IVTDefine;

public class VTGlobalConfig implements IVTDefine {
    /**
     * Every read and write in this class opens this same preferences file; the key strings
     * "pitch", "speed", "volume", "pause" and "licensed" must stay identical between the load and
     * save paths.
     */
    private static final String VT_PREF = "vt_ini";
    /**
     * In-memory copies of the stored settings; they are never read back from the file except in
     * loadVTConfig.
     */
    private static int pitch;
    private static int speed;
    private static int volume;
    private static int pause;
    private static boolean licensed;

    /**
     * Per-speaker dictionary index, -1 until setDictidx stores a value for that speaker's ID;
     * getDictidx returns it unchanged, so callers see -1 for a known speaker whose index was never
     * set.
     */
    static  public  int DICTIDX_JUNWOO = -1 ;
    static  public  int DICTIDX_SUJIN = -1 ;
    static  public  int DICTIDX_YUMI = -1 ;
    static  public  int DICTIDX_GYURI = -1 ;
    static  public  int DICTIDX_DAYOUNG = -1 ;
    static  public  int DICTIDX_CHORONG = -1 ;
    static  public  int DICTIDX_HYERYUN = -1 ;
    static  public  int DICTIDX_HYUNA = -1 ;
    static  public  int DICTIDX_JIHUN = -1 ;
    static  public  int DICTIDX_JIMIN = -1 ;
    static  public  int DICTIDX_MARU = -1 ;
    static  public  int DICTIDX_SENA = -1 ;
    static  public  int DICTIDX_YURA = -1 ;
    static  public  int DICTIDX_KATE = -1 ;
    static  public  int DICTIDX_PAUL = -1 ;
    static  public  int DICTIDX_JULIE = -1 ;
    static  public  int DICTIDX_JAMES = -1 ;
    static  public  int DICTIDX_ASHLEY = -1 ;
    static  public  int DICTIDX_LILY = -1 ;
    static  public  int DICTIDX_WANG = -1 ;
    static  public  int DICTIDX_HUI = -1 ;
    static  public  int DICTIDX_LIANG = -1 ;
    static  public  int DICTIDX_HONG = -1 ;
    static  public  int DICTIDX_QIANG = -1 ;
    static  public  int DICTIDX_MIYU = -1 ;
    static  public  int DICTIDX_SHOW = -1 ;
    static  public  int DICTIDX_MISAKI = -1 ;
    static  public  int DICTIDX_HARUKA = -1 ;
    static  public  int DICTIDX_SAYAKA = -1 ;
    static  public  int DICTIDX_RYO = -1 ;
    static  public  int DICTIDX_HIKARI = -1 ;
    static  public  int DICTIDX_TAKERU = -1 ;
    static  public  int DICTIDX_VIOLETA = -1 ;
    static  public  int DICTIDX_FRANCISCO = -1 ;
    static  public  int DICTIDX_GLORIA = -1 ;
    static  public  int DICTIDX_BRIDGET = -1 ;
    static  public  int DICTIDX_HUGH = -1 ;
    static  public  int DICTIDX_CHLOE = -1 ;

    static  public  int audioTrackMinBufferSize = 0 ;

    /**
     * Overwrites all four cached numeric settings and commits them in one editor, leaving the
     * stored licensed flag as it was.
     */
    public static void saveVTConfig(Context context, int pitch, int speed, int volume, int pause) {
        SharedPreferences VTPrefs = context.getSharedPreferences(VT_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = VTPrefs.edit();

        VTGlobalConfig.pitch = pitch;
        VTGlobalConfig.speed = speed;
        VTGlobalConfig.volume = volume;
        VTGlobalConfig.pause = pause;

        editor.putInt("pitch", VTGlobalConfig.pitch);
        editor.putInt("speed", VTGlobalConfig.speed);
        editor.putInt("volume", VTGlobalConfig.volume);
        editor.putInt("pause", VTGlobalConfig.pause);
        // commit() writes to storage synchronously before returning, so the values are on disk
        // once this method returns.
        editor.commit();
    }

    /**
     * Same as the four-value save but also replaces the licensed flag, both in memory and in the
     * file, within the same commit.
     */
    public static void saveVTConfig(Context context, int pitch, int speed, int volume, int pause, boolean licensed) {
        SharedPreferences VTPrefs = context.getSharedPreferences(VT_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = VTPrefs.edit();

        VTGlobalConfig.pitch = pitch;
        VTGlobalConfig.speed = speed;
        VTGlobalConfig.volume = volume;
        VTGlobalConfig.pause = pause;
        VTGlobalConfig.licensed = licensed;

        editor.putInt("pitch", VTGlobalConfig.pitch);
        editor.putInt("speed", VTGlobalConfig.speed);
        editor.putInt("volume", VTGlobalConfig.volume);
        editor.putInt("pause", VTGlobalConfig.pause);
        editor.putBoolean("licensed", VTGlobalConfig.licensed);
        editor.commit();
    }

    /**
     * Returns the cached value; after loadVTConfig on a fresh install this is the default 100.
     */
    public static int getPitch() {
        return pitch;
    }

    public static int getSpeed() {
        return speed;
    }

    public static int getVolume() {
        return volume;
    }

    public static int getPause() {
        return pause;
    }

    public static boolean getLicensed() {
        return licensed;
    }

    /**
     * Reads every setting from the file, falling back to the defaults given here for any key never
     * written. For example, before any save this yields pitch 100, speed 100, volume 100, pause
     * 687 and licensed false.
     */
    public static void loadVTConfig(Context context) {
        SharedPreferences VTPrefs = context.getSharedPreferences(VT_PREF, Context.MODE_PRIVATE);

        pitch = VTPrefs.getInt("pitch", 100);
        speed = VTPrefs.getInt("speed", 100);
        volume = VTPrefs.getInt("volume", 100);
        pause = VTPrefs.getInt("pause", 687);
        licensed = VTPrefs.getBoolean("licensed", false);
    }

    /**
     * Each single-value setter updates one cached field and commits only that key, leaving the
     * other stored settings untouched.
     */
    public static void setPitch(Context context, int value) {
        SharedPreferences VTPrefs = context.getSharedPreferences(VT_PREF, Context.MODE_PRIVATE);
        VTGlobalConfig.pitch = value;
        SharedPreferences.Editor editor = VTPrefs.edit();
        editor.putInt("pitch", VTGlobalConfig.pitch);
        editor.commit();
    }

    public static void setSpeed(Context context, int value) {
        SharedPreferences VTPrefs = context.getSharedPreferences(VT_PREF, Context.MODE_PRIVATE);
        VTGlobalConfig.speed = value;
        SharedPreferences.Editor editor = VTPrefs.edit();
        editor.putInt("speed", VTGlobalConfig.speed);
        editor.commit();
    }

    public static void setVolume(Context context, int value) {
        SharedPreferences VTPrefs = context.getSharedPreferences(VT_PREF, Context.MODE_PRIVATE);
        VTGlobalConfig.volume = value;
        SharedPreferences.Editor editor = VTPrefs.edit();
        editor.putInt("volume", VTGlobalConfig.volume);
        editor.commit();
    }

    public static void setPause(Context context, int value) {
        SharedPreferences VTPrefs = context.getSharedPreferences(VT_PREF, Context.MODE_PRIVATE);
        VTGlobalConfig.pause = value;
        SharedPreferences.Editor editor = VTPrefs.edit();
        editor.putInt("pause", VTGlobalConfig.pause);
        editor.commit();
    }

    /**
     * Storing false here is also what a later loadVTConfig reports when the key is missing, so the
     * two cases cannot be told apart from the stored file.
     */
    public static void setLicensed(Context context, boolean value) {
        SharedPreferences VTPrefs = context.getSharedPreferences(VT_PREF, Context.MODE_PRIVATE);
        VTGlobalConfig.licensed = value;
        SharedPreferences.Editor editor = VTPrefs.edit();
        editor.putBoolean("licensed", VTGlobalConfig.licensed);
        editor.commit();
    }

    /**
     * Maps a speaker ID to its dictionary index field. For example, spkid 100 returns
     * DICTIDX_KATE, which is -1 until setDictidx(100, n) sets it to n.
     */
    public static  int  getDictidx(int spkid)
    {
        // -55 is returned for any ID with no case below; it is the same value as
        // VwException.ERROR_CODE_COMM_55.
        int dictidx = -55 ;
        // Zero and negative IDs return -55 without reaching the switch.
        if(0 >= spkid){
            return dictidx;
        }
        // Each case must name the same field that setDictidx writes for that ID, or a stored index
        // would never be returned.
        switch (spkid) {
            case 3 : dictidx = DICTIDX_JUNWOO ;
                break ;
            case 8 : dictidx = DICTIDX_SUJIN ;
                break ;
            case 10 : dictidx = DICTIDX_YUMI ;
                break ;
            case 11 : dictidx = DICTIDX_GYURI ;
                break ;
            case 12 : dictidx = DICTIDX_DAYOUNG ;
                break ;
            case 13 : dictidx = DICTIDX_CHORONG ;
                break ;
            case 14 : dictidx = DICTIDX_HYERYUN ;
                break ;
            case 15 : dictidx = DICTIDX_HYUNA ;
                break ;
            case 18 : dictidx = DICTIDX_JIHUN ;
                break ;
            case 17 : dictidx = DICTIDX_JIMIN ;
                break ;
            case 21 : dictidx = DICTIDX_MARU ;
                break ;
            case 19 : dictidx = DICTIDX_SENA ;
                break ;
            case 20 : dictidx = DICTIDX_YURA ;
                break ;
            case 100 : dictidx = DICTIDX_KATE ;
                break ;
            case 101 : dictidx = DICTIDX_PAUL ;
                break ;
            case 103 : dictidx = DICTIDX_JULIE ;
                break ;
            case 104 : dictidx = DICTIDX_JAMES ;
                break ;
            case 105 : dictidx = DICTIDX_ASHLEY ;
                break ;
            case 200 : dictidx = DICTIDX_LILY ;
                break ;
            case 201 : dictidx = DICTIDX_WANG ;
                break ;
            case 202 : dictidx = DICTIDX_HUI ;
                break ;
            case 203 : dictidx = DICTIDX_LIANG ;
                break ;
            case 204 : dictidx = DICTIDX_HONG ;
                break ;
            case 205 : dictidx = DICTIDX_QIANG ;
                break ;
            case 300 : dictidx = DICTIDX_MIYU ;
                break ;
            case 301 : dictidx = DICTIDX_SHOW ;
                break ;
            case 302 : dictidx = DICTIDX_MISAKI ;
                break ;
            case 303 : dictidx = DICTIDX_HARUKA ;
                break ;
            case 304 : dictidx = DICTIDX_SAYAKA ;
                break ;
            case 305 : dictidx = DICTIDX_RYO ;
                break ;
            case 306 : dictidx = DICTIDX_HIKARI ;
                break ;
            case 307 : dictidx = DICTIDX_TAKERU ;
                break ;
            case 400 : dictidx = DICTIDX_VIOLETA ;
                break ;
            case 401 : dictidx = DICTIDX_FRANCISCO ;
                break ;
            case 402 : dictidx = DICTIDX_GLORIA ;
                break ;
            case 500: dictidx = DICTIDX_BRIDGET;
                break;
            case 501: dictidx = DICTIDX_HUGH;
                break;
            case 600 : dictidx = DICTIDX_CHLOE ;
                break ;
        }

        return dictidx ;
    }

    /**
     * Writes the index into the field for a known ID; an unknown, zero or negative ID matches no
     * case and the call changes nothing.
     */
    public static void setDictidx(int spkid, int dictidx)
    {
        switch (spkid) {
            case 3 : DICTIDX_JUNWOO = dictidx ;
                break ;
            case 8 : DICTIDX_SUJIN = dictidx ;
                break ;
            case 10 : DICTIDX_YUMI = dictidx ;
                break ;
            case 11 : DICTIDX_GYURI = dictidx ;
                break ;
            case 12 : DICTIDX_DAYOUNG = dictidx ;
                break ;
            case 13 : DICTIDX_CHORONG = dictidx ;
                break ;
            case 14 : DICTIDX_HYERYUN = dictidx ;
                break ;
            case 15 : DICTIDX_HYUNA = dictidx ;
                break ;
            case 17 : DICTIDX_JIMIN = dictidx ;
                break ;
            case 18 : DICTIDX_JIHUN = dictidx ;
                break ;
            case 19 : DICTIDX_SENA = dictidx ;
                break ;
            case 20 : DICTIDX_YURA = dictidx ;
                break ;
            case 21 : DICTIDX_MARU = dictidx ;
                break ;
            case 100 : DICTIDX_KATE = dictidx ;
                break ;
            case 101 : DICTIDX_PAUL = dictidx ;
                break ;
            case 103 : DICTIDX_JULIE = dictidx ;
                break ;
            case 104 : DICTIDX_JAMES = dictidx ;
                break ;
            case 105 : DICTIDX_ASHLEY = dictidx ;
                break ;
            case 200 : DICTIDX_LILY = dictidx ;
                break ;
            case 201 : DICTIDX_WANG = dictidx ;
                break ;
            case 202 : DICTIDX_HUI = dictidx ;
                break ;
            case 203 : DICTIDX_LIANG = dictidx ;
                break ;
            case 204 : DICTIDX_HONG = dictidx ;
                break ;
            case 205 : DICTIDX_QIANG = dictidx ;
                break ;
            case 300 : DICTIDX_MIYU = dictidx ;
                break ;
            case 301 : DICTIDX_SHOW = dictidx ;
                break ;
            case 302 : DICTIDX_MISAKI = dictidx ;
                break ;
            case 303 : DICTIDX_HARUKA = dictidx ;
                break ;
            case 304 : DICTIDX_SAYAKA = dictidx ;
                break ;
            case 305 : DICTIDX_RYO = dictidx ;
                break ;
            case 306 : DICTIDX_HIKARI = dictidx ;
                break ;
            case 307 : DICTIDX_TAKERU = dictidx ;
                break ;
            case 400 : DICTIDX_VIOLETA = dictidx ;
                break ;
            case 401 : DICTIDX_FRANCISCO = dictidx ;
                break ;
            case 402 : DICTIDX_GLORIA = dictidx ;
                break ;
            case 500 : DICTIDX_BRIDGET = dictidx ;
                break ;
            case 501 : DICTIDX_HUGH = dictidx ;
                break ;
            case 600 : DICTIDX_CHLOE = dictidx ;
                break ;
        }
    }

    /**
     * Returns the uppercase name for a known ID, for example 201 gives "WANG". An ID that is zero,
     * negative or not listed gives null, so callers must check before using the result.
     */
    public static String getSpeakerName(int spkid) {
        if(0 >= spkid){
            return null ;
        }

        String string = null ;
        // The IDs here match those in getDictidx, setDictidx and getSpeakerID; a speaker added to
        // one must be added to all four, plus its DICTIDX field.
        switch (spkid) {
            case 3 : string = "JUNWOO" ;
                break ;
            case 8 : string = "SUJIN" ;
                break ;
            case 10 : string = "YUMI" ;
                break ;
            case 11 : string = "GYURI" ;
                break ;
            case 12 : string = "DAYOUNG" ;
                break ;
            case 13 : string = "CHORONG" ;
                break ;
            case 14 : string = "HYERYUN" ;
                break ;
            case 15 : string = "HYUNA" ;
                break ;
            case 17 : string = "JIMIN" ;
                break ;
            case 18 : string = "JIHUN" ;
                break ;
            case 19 : string = "SENA" ;
                break ;
            case 20 : string = "YURA" ;
                break ;
            case 21 : string = "MARU" ;
                break ;
            case 100 : string = "KATE" ;
                break ;
            case 101 : string = "PAUL" ;
                break ;
            case 103 : string = "JULIE" ;
                break ;
            case 104 : string = "JAMES" ;
                break ;
            case 105 : string = "ASHLEY" ;
                break ;
            case 200 : string = "LILY" ;
                break ;
            case 201 : string = "WANG" ;
                break ;
            case 202 : string = "HUI" ;
                break ;
            case 203 : string = "LIANG" ;
                break ;
            case 204 : string = "HONG" ;
                break ;
            case 205 : string = "QIANG" ;
                break ;
            case 300 : string = "MIYU" ;
                break ;
            case 301 : string = "SHOW" ;
                break ;
            case 302 : string = "MISAKI" ;
                break ;
            case 303 : string = "HARUKA" ;
                break ;
            case 304 : string = "SAYAKA" ;
                break ;
            case 305 : string = "RYO" ;
                break ;
            case 306 : string = "HIKARI" ;
                break ;
            case 307 : string = "TAKERU" ;
                break ;
            case 400 : string = "VIOLETA" ;
                break ;
            case 401 : string = "FRANCISCO" ;
                break ;
            case 402 : string = "GLORIA" ;
                break ;
            case 500: string = "BRIDGET" ;
                break ;
            case 501: string = "HUGH" ;
                break ;
            case 600 : string = "CHLOE" ;
                break ;
        }
        return string ;
    }

    /**
     * Reverse of getSpeakerName, but it matches by substring rather than equality. Any name
     * containing a listed uppercase name (for example "KATE_EN") maps to that ID, here 100. The
     * test is case-sensitive, so "kate" gives 0.
     */
    public static int getSpeakerID(String spkname) {
        int speakerID = 0 ;
        // Null or empty names give 0, which is also the result when no listed name is contained.
        // Since 0 is never a valid ID in the other lookups, getSpeakerName(0) then returns null.
        if( (spkname == null) || (spkname.length() == 0) ){
            speakerID = 0 ;
        }
        else if( spkname.indexOf("JUNWOO") != -1 ){
            speakerID = 3 ;
        }
        else if( spkname.indexOf("SUJIN") != -1 ){
            speakerID = 8 ;
        }
        else if( spkname.indexOf("YUMI") != -1 ){
            speakerID = 10 ;
        }
        else if( spkname.indexOf("GYURI") != -1 ){
            speakerID = 11 ;
        }
        else if( spkname.indexOf("DAYOUNG") != -1 ){
            speakerID = 12 ;
        }
        else if( spkname.indexOf("CHORONG") != -1 ){
            speakerID = 13 ;
        }
        else if( spkname.indexOf("HYERYUN") != -1 ){
            speakerID = 14 ;
        }
        else if( spkname.indexOf("HYUNA") != -1 ){
            speakerID = 15 ;
        }
        else if( spkname.indexOf("JIHUN") != -1 ){
            speakerID = 18 ;
        }
        else if( spkname.indexOf("JIMIN") != -1 ){
            speakerID = 17 ;
        }
        else if( spkname.indexOf("MARU") != -1 ){
            speakerID = 21 ;
        }
        else if( spkname.indexOf("SENA") != -1 ){
            speakerID = 19 ;
        }
        else if( spkname.indexOf("YURA") != -1 ){
            speakerID = 20 ;
        }
        else if( spkname.indexOf("KATE") != -1 ){
            speakerID = 100 ;
        }
        else if( spkname.indexOf("PAUL") != -1 ){
            speakerID = 101 ;
        }
        else if( spkname.indexOf("JULIE") != -1 ){
            speakerID = 103 ;
        }
        else if( spkname.indexOf("JAMES") != -1 ){
            speakerID = 104 ;
        }
        else if( spkname.indexOf("ASHLEY") != -1 ){
            speakerID = 105 ;
        }
        else if( spkname.indexOf("LILY") != -1 ){
            speakerID = 200 ;
        }
        else if( spkname.indexOf("WANG") != -1 ){
            speakerID = 201 ;
        }
        else if( spkname.indexOf("HUI") != -1 ){
            speakerID = 202 ;
        }
        else if( spkname.indexOf("LIANG") != -1 ){
            speakerID = 203 ;
        }
        else if( spkname.indexOf("HONG") != -1 ){
            speakerID = 204 ;
        }
        else if( spkname.indexOf("QIANG") != -1 ){
            speakerID = 205 ;
        }
        else if( spkname.indexOf("MIYU") != -1 ){
            speakerID = 300 ;
        }
        else if( spkname.indexOf("SHOW") != -1 ){
            speakerID = 301 ;
        }
        else if( spkname.indexOf("MISAKI") != -1 ){
            speakerID = 302 ;
        }
        else if( spkname.indexOf("HARUKA") != -1 ){
            speakerID = 303 ;
        }
        else if( spkname.indexOf("SAYAKA") != -1 ){
            speakerID = 304 ;
        }
        else if( spkname.indexOf("RYO") != -1 ){
            speakerID = 305 ;
        }
        else if( spkname.indexOf("HIKARI") != -1 ){
            speakerID = 306 ;
        }
        else if( spkname.indexOf("TAKERU") != -1 ){
            speakerID = 307 ;
        }
        else if( spkname.indexOf("VIOLETA") != -1 ){
            speakerID = 400 ;
        }
        else if( spkname.indexOf("FRANCISCO") != -1 ){
            speakerID = 401 ;
        }
        else if( spkname.indexOf("GLORIA") != -1 ){
            speakerID = 402 ;
        }
        else if( spkname.indexOf("BRIDGET") != -1 ){
            speakerID = 500 ;
        }
        else if( spkname.indexOf("HUGH") != -1 ){
            speakerID = 501 ;
        }
        else if( spkname.indexOf("CHLOE") != -1 ){
            speakerID = 600 ;
        }
        return speakerID ;
    }
}
