package com.galdefen.chinaidea.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

/**
 * 网络连接变化监听
 */
public class ConnectionChangeReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, Intent intent)
    {
        // Only the Wi-Fi network is checked, so the dialog appears whenever Wi-Fi is not
        // connected, even if mobile data is up.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (!wifiNetInfo.isConnected())
        {
            // The dialog is built on the receiver's context and closes only when the user taps its
            // single button.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("网络连接断开，请检查网络");
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            }).show();
        }
    }
}
