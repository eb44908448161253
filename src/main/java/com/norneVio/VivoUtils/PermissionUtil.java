/*
 * Asks for phone state, storage, Wi-Fi, network and location permissions that are not yet granted,
 * collecting the missing ones in a static list and requesting them together with code 100. On
 * Android 6.0 and later the static permissionFlag turns every later call into a no-op after the
 * first attempt, so a refused dialog is not shown again.
 */
package com.norneVio.VivoUtils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    private static List<String> mNeedRequestPMSList = new ArrayList<String>();
    private static boolean permissionFlag = false;  //默认需要弹窗申请权限，防止点击取消或者拒绝后，多次弹窗授权

    public static void checkAndRequestPermissions(Activity activity){
        // Any exception from the checks or the request is printed and swallowed, leaving
        // permissionFlag as it was.
        try {
            // The flag is set only inside the API 23 branch, so on older releases each call
            // repeats the version check and does nothing.
            if(permissionFlag) return ;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
                }

                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                    mNeedRequestPMSList.add(Manifest.permission.ACCESS_WIFI_STATE);
                }
                
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                    mNeedRequestPMSList.add(Manifest.permission.ACCESS_NETWORK_STATE);
                }
                
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }

                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    mNeedRequestPMSList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }

                if (mNeedRequestPMSList.size() > 0) {
                    String[] permissions = new String[mNeedRequestPMSList.size()];
                    mNeedRequestPMSList.toArray(permissions);
                    ActivityCompat.requestPermissions(activity, permissions, 100);
                }

                // Set even when nothing was missing and no dialog appeared.
                permissionFlag = true; //请求了权限弹窗
            }

        }catch (Exception e){ e.printStackTrace(); }
    }
}
