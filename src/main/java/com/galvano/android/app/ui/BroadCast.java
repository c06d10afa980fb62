/*
 * Turns an app broadcast into a status-bar notification. onReceive acts only on
 * UIHelper.ACTION_APPWIDGET_NOTICE and uses the type extra to pick either a re-login notice or a
 * generic new-message notice. Both build the same kind of notification: it opens Main with a
 * NOTICE extra, auto-cancels, flashes lights and plays a bundled sound.
 */
package com.galvano.android.app.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galvano.android.R;
import com.galvano.android.app.bean.Constants;
import com.galvano.android.app.common.UIHelper;

public class BroadCast extends BroadcastReceiver { 

     
     //定义常量
     private static final int NOTIFICATION_ID = R.layout.main;

     /**
      * 接收并处理广播信息
      */
     @Override
     public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         // Other actions are ignored.
         if (UIHelper.ACTION_APPWIDGET_NOTICE.equals(action)) {
        	 //需要重新登录推送
        	if(Constants.NEED_RESTART_FLAG.equals(intent.getStringExtra("type"))) {
        		restartNotification(context);
        	}else {
        		 notification(context);
        	}
         }
         
     } 

     //发出状态栏通知
     private void notification(Context context) {
         NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
         String appName = context.getString(R.string.app_name); // app 名称

         // 创建状态栏通知
         String tickerText = "您有新的信息通知";
         Notification notification = new Notification(R.drawable.icon, tickerText, System.currentTimeMillis());

         // 单击该图标后操作
         Intent intent = new Intent(context, Main.class);
         // 有些时候需要获取通知的自定义数据，可以通过如下方法传递数据
         intent.putExtra("NOTICE", true);
         // 设置启动标记
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
         // Both methods use request code 0 and the same target, so FLAG_UPDATE_CURRENT updates the
         // existing PendingIntent's extras instead of creating a second one.
         PendingIntent contentItent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

         // 设置通知的事件消息   
         notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon).setTicker(tickerText).setContentTitle(appName).setContentText(tickerText).setContentIntent(contentItent).build();
         
         // 用户点开通知栏中的item时自动消失
         notification.flags = Notification.FLAG_AUTO_CANCEL;
         //设置提示方式,闪光灯
         notification.defaults |= Notification.DEFAULT_LIGHTS;
         //设置自定义声音
         notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notificationsound);
         // 把Notification传递给NotificationManager
         notificationManager.notify(NOTIFICATION_ID, notification);
     }

  //发出状态栏通知
     private void restartNotification(Context context) {
         // Follows the same steps as notification, differing only in the ticker text and in
         // reading the title inline.
         NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

         // 创建状态栏通知
         String tickerText = "请重新登录手机客户端";
         Notification notification = new Notification(R.drawable.icon, tickerText, System.currentTimeMillis());

         // 单击该图标后操作
         Intent intent = new Intent(context, Main.class);
         // 有些时候需要获取通知的自定义数据，可以通过如下方法传递数据
         intent.putExtra("NOTICE", true);
         // 设置启动标记
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
         PendingIntent contentItent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
         notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon).setTicker(tickerText).setContentTitle(context.getString(R.string.app_name)).setContentText(tickerText).setContentIntent(contentItent).build();
         
         // 用户点开通知栏中的item时自动消失
         notification.flags = Notification.FLAG_AUTO_CANCEL;
         //设置提示方式,闪光灯
         notification.defaults |= Notification.DEFAULT_LIGHTS;
         //设置自定义声音
         notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notificationsound);
         // 把Notification传递给NotificationManager
         notificationManager.notify(NOTIFICATION_ID, notification);
     }
}
