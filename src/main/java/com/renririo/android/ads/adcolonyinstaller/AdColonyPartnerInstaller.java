/*
 * Configures the AdColony SDK once from the installer's settings. appId is required, and a
 * comma-separated zone list comes from the zoneIds setting or, when non-empty, from a text file
 * named by zoneIdsFile in the app's files directory. On success the installer marks itself
 * installed, so a later Install does nothing and returns true.
 */
package com.renririo.android.ads.adcolonyinstaller;

import android.app.Activity;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.renririo.android.ads.BaseAdsPartnerInstaller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

public class AdColonyPartnerInstaller extends BaseAdsPartnerInstaller {
    private static final String TAG = "AdsAdColonyInstaller";

    public AdColonyPartnerInstaller(HashMap<String, Object> settings) {
        super(settings);
    }

    @Override
    public boolean Install(Activity activity) {
        boolean result = true;
        if (!IsInstalled()) {
            // Missing settings or a missing appId return false and leave the installer
            // uninstalled, so a later Install can try again.
            if (Settings == null) {
                Log.e(TAG, "Settings are not set!");
                result = false;
            }
            else if (Settings.get("appId") == null) {
                Log.e(TAG, "There is no value for 'appId' in settings object!");
                result = false;
            }
            else {
                String zones = null;
                if (Settings.get("zoneIds") == null) {
                    Log.w(TAG, "There is no value for 'zoneIds' in settings object!");
                }
                else {
                    zones = (String) Settings.get("zoneIds");
                }

                if (Settings.get("zoneIdsFile") != null) {
                    String zoneIdsFile = (String) Settings.get("zoneIdsFile");
                    Log.i(TAG, "ZoneIds filename is given: name = " + zoneIdsFile);
                    String fileZones = ReadStringOfFile(activity, zoneIdsFile);
                    Log.i(TAG, "ZoneIds from file:" + fileZones);
                    // The file overrides zoneIds only when it yields text; a missing or empty file
                    // leaves the zoneIds value in place.
                    if (fileZones != null && !fileZones.equals("")) {
                        Log.i(TAG, "Taking zones from file.");
                        zones = fileZones;
                    }
                }

                String appId = (String) Settings.get("appId");
                if (zones == null) {
                    Log.i(TAG, "Installing AdColony SDK without zones");
                    AdColony.configure(activity, appId);
                }
                else {
                    // Split on commas without trimming, so "z1,z2" gives two zones and "z1, z2"
                    // keeps the leading space in the second.
                    String[] zoneIds = zones.split(",");
                    Log.i(TAG, "Installing AdColony SDK with zones: " + Arrays.toString(zoneIds));
                    AdColony.configure(activity, appId, zoneIds);
                }
                // Only reached after configure returns; an exception thrown by configure leaves
                // the installer uninstalled.
                SetInstalled();
            }
        }
        return result;
    }

    private String ReadStringOfFile(Activity activity, String fileName) {
        // Starts empty and is returned as is when the file can't be found or opened, which the
        // caller treats the same as having no file.
        String result = "";
        String s = PathToFile(activity) + fileName;
        File f = new File(s);
        if(f.exists() || f.isDirectory()) {
            try{
                FileReader fileReader = new FileReader(s);
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are joined with no separator, so a file holding "z1," and "z2" on two
                    // lines yields "z1,z2".
                    result += line ;
                }
                bufferedReader.close();
            }
            catch(FileNotFoundException ex) {
                Log.e(TAG, "Unable to open file: " + s + " Exception: " + (ex != null ? ex.getMessage() : ""));
            }
            catch(IOException ex) {
                Log.e(TAG, "Error reading file: " + s + " Exception: " + (ex != null ? ex.getMessage() : ""));
            }
        }
        else {
            Log.e(TAG, "Can't find file with path: " + s );
        }
        return result;
    }

    private String PathToFile(Activity activity) {
        String s = "";
        try {
            // getFilesDir gives the app's private files directory; when no path comes back, one is
            // built from the package name instead.
            s = activity.getFilesDir().getAbsolutePath();
            if (s != null) {
                s += "/";
            }
            else {
                s = "/data/data/"+ activity.getPackageName() +"/files/";
            }
        } catch ( Exception e ) {
            Log.e(TAG, "Exception occured in 'PathToFile' method! Exception = " + (e != null ? e.getMessage() : "") );
            // An empty prefix means the file name is then used as given, as a path relative to the
            // process's working directory.
            s = "";
        }
        return s;
    }
}
