/*
 * Bottom popup that lists share targets in a grid and posts the prepared content to the chosen
 * ShareSDK platform. initShareParams stores a template, showShareWindow builds the view, and a
 * grid tap calls share(position), which picks a per-platform builder that copies fields from the
 * template into fresh ShareParams and then dismisses the popup. The popup is set up only after
 * showShareWindow, and the template must be set before any tap, because every builder reads
 * shareParams.
 */
package com.galvotia.hanxindemo.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.adapter.ShareAdapter;
import com.galvotia.hanxindemo.bean.ShareModel;
import com.galvotia.hanxindemo.util.LogUtil;

public class SharePopupWindow extends PopupWindow {
	private Context context;
	/**
	 * Template built by initShareParams; it stays null until then, and every builder dereferences
	 * it.
	 */
	private Platform.ShareParams shareParams;
	/**
	 * Passed to each platform to receive share callbacks; may be null.
	 */
	private PlatformActionListener platformActionListener;

	public SharePopupWindow(Context cx) {
		this.context = cx;
	}

	public PlatformActionListener getPlatformActionListener() {
		return platformActionListener;
	}

	public void setPlatformActionListener(
			PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}

	/**
	 * Inflates the layout, attaches ShareAdapter to the grid, and configures size, focus,
	 * animation and background.
	 */
	public void showShareWindow() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.share_layout, null);
		GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
		ShareAdapter adapter = new ShareAdapter(context);
		gridView.setAdapter(adapter);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		// Cancel closes the popup without sharing.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		gridView.setOnItemClickListener(new ShareItemClickListener(this));

	}

	private class ShareItemClickListener implements
			AdapterView.OnItemClickListener {
		private PopupWindow pop;

		public ShareItemClickListener(PopupWindow pop) {
			this.pop = pop;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Sharing is started before the popup is dismissed.
			share(position);
			pop.dismiss();
		}
	}

	/**
	 * Indices 0 to 4 map to WechatFavorite, QZone, Wechat, WechatMoments and QQ, matching
	 * getPlatform, so the adapter's item order must follow this order. Any other index sends the
	 * template unchanged to the platform named by getPlatform, which is the empty string beyond 4.
	 */
	private void share(int position) {
		if (position == 0) {
			wechatFavorite();
		} else if (position == 1) {
			qzone();
		} else if (position == 2) {
			wechat();
		} else if (position == 3) {
			wechatMoments();
		} else if (position == 4) {
			qq();
		} else {
			Platform plat = ShareSDK.getPlatform(context, this.getPlatform(position));
			if (platformActionListener != null) {
				plat.setPlatformActionListener(platformActionListener);
			}
			plat.share(shareParams);
		}
	}

	/**
	 * An empty titleUrl means an image share with a fixed title and text; otherwise it is a
	 * webpage share that copies the template fields. titleUrl must be non-null or equals throws.
	 */
	private void wechatFavorite() {
		ShareParams sp = new ShareParams();
		if (shareParams.getTitleUrl().equals("")) {
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setTitle("妇产新在线");
			sp.setText("文本");
			sp.setImagePath(shareParams.getImagePath());
		} else {
			LogUtil.share("wechat:titleurl != null");
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setImagePath(shareParams.getImagePath());
			sp.setTitleUrl(shareParams.getTitleUrl());
			sp.setTitle(shareParams.getTitle());
			sp.setText(shareParams.getText());
			// url is copied only when it is not the empty string.
			if (!"".equals(shareParams.getUrl())) {
				sp.setUrl(shareParams.getUrl());
			}
			sp.setComment(shareParams.getComment());
			sp.setSite(shareParams.getSite());
		}
		Platform wechat = ShareSDK.getPlatform(context, WechatFavorite.NAME);
		wechat.setPlatformActionListener(platformActionListener);
		wechat.share(sp);
	}
	
	/**
	 * A null model leaves any earlier template in place.
	 */
	public void initShareParams(ShareModel shareModel) {
		if (shareModel != null) {
			ShareParams sp = new ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			// The later call wins, so the stored type is SHARE_TEXT; the per-platform builders set
			// their own type, and only the generic branch of share uses this one.
			sp.setShareType(Platform.SHARE_TEXT);
			sp.setImagePath(shareModel.getImagePath());
			sp.setTitleUrl(shareModel.getTitleUrl()); // 标题的超链接
			sp.setTitle(shareModel.getTitle());
			sp.setText(shareModel.getText());
			if (!"".equals(shareModel.getUrl())) {
				sp.setUrl(shareModel.getUrl());
			}
			sp.setComment(shareModel.getComment());
			sp.setSite(shareModel.getSite());
			this.shareParams = sp;
		}
	}

	/**
	 * Returns the platform name constant for indices 0 to 4 and "" for any other index.
	 */
	private String getPlatform(int position) {
		String platform = "";
		switch (position) {
		case 0:
			platform = WechatFavorite.NAME;
			break;
		case 1:
			platform = QZone.NAME;
			break;
		case 2:
			platform = Wechat.NAME;
			break;
		case 3:
			platform = WechatMoments.NAME;
			break;
		case 4:
			platform = QQ.NAME;
			break;
		default:
			break;
		}
		return platform;
	}

	/**
	 * Always shares a fixed text. A fixed site URL replaces an empty template titleUrl, and a
	 * fixed name replaces a null template title.
	 */
	private void qzone() {

		ShareParams sp = new ShareParams();
		sp.setImagePath(shareParams.getImagePath());
		sp.setText("妇产新在线是全球唯一一款能和好友以及附近的人即时pk的游戏平台。");
		if (sp.getTitle() == null)
			sp.setShareType(Platform.SHARE_IMAGE);
		else
			sp.setShareType(Platform.SHARE_TEXT);
		sp.setSiteUrl("http://share.example/");
		if (!shareParams.getTitleUrl().equals("")) {
			LogUtil.share("titleurl != null");
			sp.setTitleUrl(shareParams.getTitleUrl());
		} else {
			LogUtil.share("titleurl == null");
			sp.setTitleUrl("http://share.example/");
		}
		if (shareParams.getTitle() != null) {
			sp.setTitle(shareParams.getTitle());
		} else {
			sp.setTitle("妇产新在线");
		}
		sp.setSite("妇产新在线");

		Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
		qzone.setPlatformActionListener(platformActionListener);
		qzone.share(sp);
	}

	/**
	 * An empty titleUrl shares only the image; otherwise title, link, text, comment and url are
	 * copied and the site is set to a fixed name.
	 */
	private void qq() {
		ShareParams sp = new ShareParams();
		if (shareParams.getTitleUrl().equals("")) {
			sp.setImagePath(shareParams.getImagePath());
		} else {
			sp.setTitle(shareParams.getTitle());
			sp.setImagePath(shareParams.getImagePath());
			sp.setTitleUrl(shareParams.getTitleUrl());
			sp.setText(shareParams.getText());
			sp.setComment(shareParams.getComment());
			if (!"".equals(shareParams.getUrl())) {
				sp.setUrl(shareParams.getUrl());
			}
			sp.setComment(shareParams.getComment());
			sp.setSite("妇产新在线");
		}

		Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
		qq.setPlatformActionListener(platformActionListener);
		qq.share(sp);
	}

	/**
	 * Same field mapping as wechatFavorite, sent to the Wechat platform instead.
	 */
	private void wechat() {
		ShareParams sp = new ShareParams();
		if (shareParams.getTitleUrl().equals("")) {
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setTitle("妇产新在线");
			sp.setText("文本");
			sp.setImagePath(shareParams.getImagePath());
		} else {
			LogUtil.share("wechat:titleurl != null");
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setImagePath(shareParams.getImagePath());
			sp.setTitleUrl(shareParams.getTitleUrl());
			sp.setTitle(shareParams.getTitle());
			sp.setText(shareParams.getText());
			if (!"".equals(shareParams.getUrl())) {
				sp.setUrl(shareParams.getUrl());
			}
			sp.setComment(shareParams.getComment());
			sp.setSite(shareParams.getSite());
		}
		Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
		wechat.setPlatformActionListener(platformActionListener);
		wechat.share(sp);
	}

	/**
	 * Same field mapping as wechat, sent to the WechatMoments platform.
	 */
	private void wechatMoments() {
		ShareParams sp = new ShareParams();
		if (shareParams.getTitleUrl().equals("")) {
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setTitle("妇产新在线");
			sp.setText("文本");
			sp.setImagePath(shareParams.getImagePath());
		} else {
			LogUtil.share("wechatMoments:titleurl != null");
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setImagePath(shareParams.getImagePath());
			sp.setTitleUrl(shareParams.getTitleUrl());
			sp.setTitle(shareParams.getTitle());
			sp.setText(shareParams.getText());
			if (!"".equals(shareParams.getUrl())) {
				sp.setUrl(shareParams.getUrl());
			}
			sp.setComment(shareParams.getComment());
			sp.setSite(shareParams.getSite());
		}
		Platform wechat = ShareSDK.getPlatform(context, WechatMoments.NAME);
		wechat.setPlatformActionListener(platformActionListener);
		wechat.share(sp);
	}

	/**
	 * Builds one message from the template text followed by its url; a null url is appended as the
	 * text "null".
	 */
	private void shortMessage() {

		ShareParams sp = new ShareParams();
		sp.setAddress("");
		sp.setText(shareParams.getText() + "这是网址《" + shareParams.getUrl() + "》很给力哦！");

		// The platform is looked up by the literal name "ShortMessage" rather than by a class
		// constant.
		Platform circle = ShareSDK.getPlatform(context, "ShortMessage");
		circle.setPlatformActionListener(platformActionListener);
		circle.share(sp);
	}
}
