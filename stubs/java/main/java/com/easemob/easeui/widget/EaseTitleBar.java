/*
 * Stand-in for EaseUI's title bar (the EaseUI library is not served by any registry).
 * A bar with a clickable left part (id left_layout), a title image and text in the middle,
 * and a clickable right part (id right_layout).
 */
package main.java.com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import main.java.com.easemob.easeui.R;

public class EaseTitleBar extends RelativeLayout {
    private final ImageView leftImage;
    private final ImageView titleImage;
    private final ImageView rightImage;
    private final TextView title;

    public EaseTitleBar(Context context) {
        this(context, null);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_title_bar, this);
        if (getBackground() == null) {
            setBackgroundResource(R.color.ease_title_bar_bg);
        }
        leftImage = (ImageView) findViewById(R.id.left_image);
        titleImage = (ImageView) findViewById(R.id.title_image);
        rightImage = (ImageView) findViewById(R.id.right_image);
        title = (TextView) findViewById(R.id.title);
        titleImage.setVisibility(GONE);
    }

    /** Visibilities of the left part, the title image and the right part. */
    public void setVisibility(int left, int titleImg, int right) {
        findViewById(R.id.left_layout).setVisibility(left);
        titleImage.setVisibility(titleImg);
        findViewById(R.id.right_layout).setVisibility(right);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleImg(int resId) {
        titleImage.setImageResource(resId);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        findViewById(R.id.left_layout).setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        findViewById(R.id.right_layout).setOnClickListener(listener);
    }
}
