/*
 * Stand-in for EaseUI's notifier (the EaseUI library is not served by any registry): posts a
 * system notification for each new chat message, naming its sender, as long as one of the
 * app's activities is known to EaseUI to give it a context.
 */
package main.java.com.easemob.easeui.model;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.easemob.chat.EMMessage;

import main.java.com.easemob.easeui.controller.EaseUI;
import main.java.com.easemob.easeui.domain.EaseUser;

public class EaseNotifier {
    private static final String CHANNEL = "ease_chat";
    private static final int NOTIFY_ID = 341;
    private int count;

    public synchronized void onNewMsg(EMMessage message) {
        Activity activity = EaseUI.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        Context context = activity.getApplicationContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null ? null : provider.getUser(message.getFrom());
        count++;
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle((user == null ? message.getFrom() : user.getNick()) + " 发来一条消息")
                .setContentText(message.getText())
                .setNumber(count)
                .setAutoCancel(true);
        manager.notify(NOTIFY_ID, builder.build());
    }
}
