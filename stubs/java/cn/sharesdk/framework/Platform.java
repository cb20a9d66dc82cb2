/*
 * Stand-in for ShareSDK's platform. No social app is reached from here: a share is written to
 * the log under the tag "ShareSDK" and reported to the listener as complete.
 */
package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * ShareSDK hands a share to the social app, and the share can end in onError or onCancel; this
     * stub only ever calls onComplete, before share returns, with an empty result map.
     */
    public void share(ShareParams params) {
        if (!ShareSDK.isStarted()) {
            Log.w("ShareSDK", "share to " + name + " before initSDK");
        }
        Log.i("ShareSDK", "share to " + name + ": type=" + params.getShareType() + " title=" + params.getTitle()
                + " text=" + params.getText() + " url=" + params.getUrl() + " image=" + params.getImagePath());
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {
        private int shareType;
        private String title, text, imagePath, titleUrl, url, comment, site, siteUrl, address;

        public int getShareType() { return shareType; }
        public void setShareType(int shareType) { this.shareType = shareType; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getImagePath() { return imagePath; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
        public String getTitleUrl() { return titleUrl; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getComment() { return comment; }
        public void setComment(String comment) { this.comment = comment; }
        public String getSite() { return site; }
        public void setSite(String site) { this.site = site; }
        public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
        public void setAddress(String address) { this.address = address; }
    }
}
