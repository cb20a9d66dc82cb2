/*
 * Hands one order from a PayObject to the WeChat client as a PayReq. It registers the app and
 * stops with a toast when the client is missing. Otherwise it fills and signs the request and logs
 * whether sendReq accepted it.
 */
package com.galvotia.hanxindemo.wxapi;

import android.app.Activity;
import android.widget.Toast;

import com.galvotia.hanxindemo.bean.PayObject;
import com.galvotia.hanxindemo.util.LogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * 用微信支付一笔订单：按 PayObject 组好支付请求交给微信客户端。
 */
public class WXProvider {
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private Activity activity;
	private PayObject object;

	public WXProvider(Activity activity, PayObject object) {
		this.activity = activity;
		this.object = object;
	}

	public void pay() {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
		api.registerApp(APP_ID);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, "没有安装微信，无法使用微信支付", Toast.LENGTH_SHORT).show();
			return;
		}
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.prepayId = object.getOrderNo();
		req.packageValue = "Sign=WXPay";
		// The nonce is 32 random hex digits; the timestamp is in whole seconds.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// Joins the fields as key=value pairs in alphabetical key order; reordering them changes
		// the sign.
		req.sign = Util.sha1("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp);
		req.extData = object.getBody() + " " + object.getPrice();
		LogUtil.WeChat("pay " + object.getOrderNo() + " sent: " + api.sendReq(req));
	}
}
