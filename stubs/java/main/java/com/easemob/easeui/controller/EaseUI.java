/*
 * Stand-in for EaseUI's controller: holds the user profile provider the chat screen asks for
 * each sender's nick and avatar, the app's activities in front, and the notifier.
 */
package main.java.com.easemob.easeui.controller;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import main.java.com.easemob.easeui.domain.EaseUser;
import main.java.com.easemob.easeui.model.EaseNotifier;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();
    private EaseUserProfileProvider userProvider;
    private final EaseNotifier notifier = new EaseNotifier();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    public void setUserProfileProvider(EaseUserProfileProvider provider) {
        userProvider = provider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    /** An activity came to the front. */
    public synchronized void pushActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(0, activity);
        }
    }

    /** An activity left the front. */
    public synchronized void popActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The activity that came to the front last, or null. */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(0);
    }

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }
}
