/*
 * Base for checks that an activity's setup is correct. Subclasses supply activity names,
 * checkIntentFilter asks the package manager whether an intent resolves to a named activity, and
 * readAssetProperty reads one key from a properties file under assets. Both methods use the
 * activity given to the constructor, so it must be non-null before either is called.
 */
package com.tencent.msdk.config;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.tencent.msdk.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public abstract class ActivityConfigChecker {
    
    public Activity activity = null;
    
    public ActivityConfigChecker(Activity activity) {
        this.activity = activity;
    }

    abstract public ArrayList<String> getActivityNames();
    
    /**
     * Returns true only if the named activity is among those that resolve the intent under
     * MATCH_DEFAULT_ONLY, comparing against the class name in each activityInfo.
     */
    public boolean checkIntentFilter(Intent it, String activityName) {
        boolean result = false;
        
        PackageManager pm = activity.getPackageManager();
        if (pm != null) {
            List<ResolveInfo> infos = pm.queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
            
            Iterator<ResolveInfo> itor = infos.iterator();
            while (itor.hasNext()) {
                String name = itor.next().activityInfo.name;
                if (activityName.equals(name)) {
                    result = true;
                    break;
                }
            }
            
            if (!result) {
                Logger.log("Msdk: the intent-filter of " + activityName + " has not be configured correctly");
            }
        } else {
            Logger.log("PackageManager is null, check fail.");
        }
        return result;
    }
    
    /**
     * Reads a property from an assets file; returns "error" if the file cannot be read.
     */
    public String readAssetProperty(String key, String assetName) {
        String retString = "";
        Properties pros = new Properties();  
        InputStream ins = null;
        try {
            ins = activity.getResources().getAssets().open(assetName);
            pros.load(ins);  
            // A missing key yields "", so callers can tell an absent key from an unreadable file,
            // which yields "error".
            retString = pros.getProperty(key, "");
        } catch (IOException e) {
            retString = "error";
            e.printStackTrace();
            Logger.log("Msdk: read assets/" + assetName + " error");
        } finally {
            // Closing in finally releases the stream whether or not loading failed.
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return retString;
    }
}
