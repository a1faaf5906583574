/*
 * Logs the type of each account that AccountManager returns, doing nothing unless the GET_ACCOUNTS
 * permission passes both checks.
 */
package com.zenrafen.live.fuzz.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class DeviceUtil {

    public static void getAccount(Activity activity){
        if (ActivityUtil.hasPermissions(activity, Manifest.permission.GET_ACCOUNTS)
        &&ActivityCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED){
            AccountManager accountManager = AccountManager.get(activity);
            // With no accounts the array is empty and nothing is logged.
            Account[] accounts = accountManager.getAccounts();
            for (Account account : accounts) {
                Mlog.e("type = " + account.type);
            }
        }
    }
}
