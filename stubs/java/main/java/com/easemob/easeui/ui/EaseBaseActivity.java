/*
 * Stand-in for EaseUI's base activity: a support FragmentActivity.
 */
package main.java.com.easemob.easeui.ui;

import android.support.v4.app.FragmentActivity;

public class EaseBaseActivity extends FragmentActivity {
}
