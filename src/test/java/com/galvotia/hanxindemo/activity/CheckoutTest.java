/*
 * Drives the checkout screens under Robolectric: the pay screen built from cart rows, adding an
 * address with the region wheels, choosing, editing and deleting addresses, and the order list.
 * Most tests log in and start the main screen before opening the screen under test. Each tap's
 * effect is checked twice: on the views and result code of the screen, and on the rows the test
 * server's tables hold afterward or the requests its log recorded. The shared server state is what
 * ties a tap to its effect.
 */
package com.galvotia.hanxindemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvotia.hanxindemo.AppTest;
import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.AddressBean;
import com.galvotia.hanxindemo.bean.ShoppingCartBean;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.galvotia.hanxindemo.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckoutTest extends AppTest {

    /**
     * Finds the view by id and casts it to TextView. A missing id gives a NullPointerException,
     * and a view of another kind gives a ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The pay screen for cart rows, as the cart starts it. */
    private static PayActivity pay(String... goods) throws Exception {
        // Each goods id becomes one ShoppingCartBean, kept in argument order. Its id is whatever
        // inCart returns for that commodity with a count of 1. Its name and total are copied from
        // the matching commodities row, so pay("301", "313") yields two beans, 301 first.
        ArrayList<ShoppingCartBean> beans = new ArrayList<ShoppingCartBean>();
        for (String id : goods) {
            ShoppingCartBean bean = new ShoppingCartBean();
            bean.setId(inCart(id, 1));
            bean.setCommodity_name(server.find("commodities", "id", id).getString("name"));
            // The preferential price is used as the row total. The alipay test's 299.00 for
            // commodity 301 alone comes from this field.
            bean.setTotal_price(server.find("commodities", "id", id).getString("preferential_price"));
            beans.add(bean);
        }
        Bundle bundle = new Bundle();
        // The list goes in as one Serializable under the key "bean", the extra the pay screen
        // reads its rows from.
        bundle.putSerializable("bean", beans);
        return open(PayActivity.class, new Intent().putExtras(bundle));
    }

    /**
     * Reads the last element of the orders table, so it relies on a new order being appended at
     * the end. On an empty table, length() - 1 is -1 and getJSONObject throws a JSONException.
     */
    private static JSONObject newestOrder() throws Exception {
        JSONArray orders = server.table("orders");
        return orders.getJSONObject(orders.length() - 1);
    }

    @Test
    public void alipayMakesTheOrderWhichStaysUnpaid() throws Exception {
        login();
        startMain();
        PayActivity pay = pay("301");
        // The consignee and address shown come from the logged-in user's address data, with
        // province, city and street joined by commas.
        assertEquals("王小美", text(pay, R.id.pay_name));
        assertEquals("广东省,广州市,天河区天河路100号", text(pay, R.id.pay_address));
        tap(pay, R.id.pay_zhifubao);

        // Paying sets the shopping cart's result code and finishes the pay screen, so the cart
        // sees the outcome when it returns.
        assertEquals(Const.STORE_GOODS_SHOPPING_CART, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());
        // The order exists even though no payment completed. It carries status "1" and paid false,
        // and the cart table is emptied.
        JSONObject order = newestOrder();
        assertEquals("299.00", order.getString("actual_price"));
        assertEquals("unpaid", "1", order.getString("status"));
        assertFalse(order.getBoolean("paid"));
        assertEquals("the order left the cart", 0, server.table("carts").length());
        assertTrue(server.log.toString().contains("v1/order/sign"));
    }

    @Test
    public void weChatPaysSeveralItemsAndTheUnpaidOrderIsAskedAfter() throws Exception {
        login();
        startMain();
        PayActivity pay = pay("301", "313");
        // Without the weixin app installed, only a toast reports it, yet the order is still made
        // for both goods. Since 301 alone costs 299.00, the 467.00 total means 313 contributes
        // 168.00.
        tap(pay, R.id.pay_weixin);
        assertEquals("没有安装微信，无法使用微信支付", toast());
        assertEquals("467.00", newestOrder().getString("actual_price"));

        // send() is called statically, and settle() lets its queued work finish. Afterward the
        // wechat_send flag is false, and the last logged request names the newest order's
        // order_id.
        PayActivity.send();
        settle();
        assertFalse(PreferencesUtil.getSharePreBoolean(context(), "wechat_send"));
        assertTrue(server.log.get(server.log.size() - 1).contains("orderId=" + newestOrder().getString("order_id")));
    }

    @Test
    public void withoutAnAddressThePayScreenOffersToAddOne() throws Exception {
        login("13800000002", "654321");
        // This second account has no address on the server. An empty cart list is enough to open
        // the pay screen.
        ArrayList<ShoppingCartBean> none = new ArrayList<ShoppingCartBean>();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", none);
        PayActivity pay = open(PayActivity.class, new Intent().putExtras(bundle));
        // With no address, the add-address row is visible and the pay_ll block is hidden.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_add_address).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.pay_ll).getVisibility());
        tap(pay, R.id.pay_add_address);
        // The tap must start a screen for result under STORE_ADD_ADDRESS, with type "add", so the
        // pay screen can refresh when it returns.
        ShadowActivity.IntentForResult add = next(pay);
        assertEquals(Const.STORE_ADD_ADDRESS, add.requestCode);
        assertEquals("add", add.intent.getStringExtra("type"));
    }

    @Test
    public void addressesAreAddedWithTheRegionWheelsAndCheckedFieldByField() throws Exception {
        login();
        startMain();
        AddAddressActivity add = open(AddAddressActivity.class, new Intent().putExtra("type", "add"));
        // The three arrays run in parallel. At step i a save is tapped, the toast must name the
        // first still-empty field, and then that field is filled. A field id of 0 marks the
        // region, which has no text field and is filled from the wheel popup, so its value stays
        // null.
        String[] toasts = {"请输入收货人信息", "请输入手机号码", "请输入邮政编码", "请输入所在地区", "请输入街道地址"};
        int[] fields = {R.id.add_address_consignee, R.id.add_address_phone, R.id.add_address_postal_code, 0, R.id.add_address_detail2};
        String[] values = {"李丽", "13900000003", "410000", null, "岳麓大道5号"};
        for (int i = 0; i < toasts.length; i++) {
            tap(add, R.id.add_address_save);
            assertEquals(toasts[i], toast());
            if (fields[i] != 0) {
                type(add, fields[i], values[i]);
            } else {
                tap(add, R.id.add_address_detail);
                View wheels = popup();
                // The province wheel is turned one step, and settle() runs before submit so the
                // city and district wheels have reloaded for the new province.
                turn((WheelView) wheels.findViewById(R.id.wheel_province), 1);
                settle();
                wheels.findViewById(R.id.wheel_submit).performClick();
            }
        }
        // The displayed region joins province, city and district names with commas. The saved row
        // at 132 keeps the matching three region ids in the same order.
        assertEquals("湖南省,长沙市,岳麓区", text(add, R.id.add_address_detail));
        tap(add, R.id.add_address_save);
        assertEquals("添加收货地址成功", toast());
        JSONObject saved = server.find("addresses", "consignee", "李丽");
        assertEquals("430000,430100,430104", saved.getString("consignee_address_ids"));
        assertEquals(Const.STORE_ADD_ADDRESS, shadowOf(add).getResultCode());
    }

    @Test
    public void theRegionWheelsListOnlyThePlacesOfTheChosenProvince() {
        login();
        startMain();
        AddAddressActivity add = open(AddAddressActivity.class, new Intent().putExtra("type", "add"));
        tap(add, R.id.add_address_detail);
        View wheels = popup();
        // Only the district wheel is turned, by two steps. The result must stay in the first
        // province and city, so that wheel may hold only that city's districts.
        turn((WheelView) wheels.findViewById(R.id.wheel_area), 2);
        wheels.findViewById(R.id.wheel_submit).performClick();
        String region = text(add, R.id.add_address_detail);
        assertTrue(region, region.matches("广东省,广州市,(天河区|越秀区)"));
    }

    @Test
    public void addressesAreChosenEditedAndDeleted() throws Exception {
        login();
        // a district name that a city of another province has too
        server.table("regions").getJSONObject(1).getJSONArray("_child").getJSONObject(0).getJSONArray("_child")
                .put(new JSONObject().put("id", "430199").put("areaname", "南山区").put("shortname", "南山").put("parentid", "430100"));
        startMain();
        // A second address for the same user, stored with is_default "0", in a different province
        // from the duplicate district.
        server.table("addresses").put(new JSONObject().put("id", "2").put("user_id", "1001").put("consignee", "王大伟")
                .put("consignee_mobile", "13900000004").put("consignee_postal_code", "518000")
                .put("consignee_address_ids", "440000,440300,440305").put("consignee_address_detail", "广东省,深圳市,南山区")
                .put("consignee_address", "科技路1号").put("is_default", "0"));
        ArrayList<AddressBean> list = new ArrayList<AddressBean>();
        // Beans are built for ids "1" and "2" in that order, so list row 1 is the address added
        // above.
        for (String id : new String[]{"1", "2"}) {
            JSONObject row = server.find("addresses", "id", id);
            AddressBean bean = new AddressBean();
            bean.setId(id);
            bean.setConsignee(row.getString("consignee"));
            bean.setConsignee_mobile(row.getString("consignee_mobile"));
            bean.setConsignee_postal_code(row.getString("consignee_postal_code"));
            bean.setConsignee_address_detail(row.getString("consignee_address_detail"));
            bean.setConsignee_address(row.getString("consignee_address"));
            list.add(bean);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", list);
        SelectAddressActivity select = open(SelectAddressActivity.class, new Intent().putExtras(bundle));
        ListView rows = (ListView) select.findViewById(R.id.select_address_mylist);
        // Tapping row 1 makes address 2 the default on the server, clears address 1's flag, and
        // sets STORE_SELECT_ADDRESS as the result.
        tapRow(rows, 1, 0);
        assertEquals("1", server.find("addresses", "id", "2").getString("is_default"));
        assertEquals("0", server.find("addresses", "id", "1").getString("is_default"));
        assertEquals(Const.STORE_SELECT_ADDRESS, shadowOf(select).getResultCode());

        tapRow(rows, 1, R.id.item_select_address_edit);
        Intent edit = shadowOf(select).getNextStartedActivity();
        assertEquals("update", edit.getStringExtra("type"));
        // The update screen is opened from the very intent the edit button started, so it gets the
        // same extras.
        AddAddressActivity update = open(AddAddressActivity.class, edit);
        assertEquals("王大伟", text(update, R.id.add_address_consignee));
        type(update, R.id.add_address_detail2, "科技路2号");
        tap(update, R.id.add_address_save);
        assertEquals("修改收货地址成功", toast());
        assertEquals("科技路2号", server.find("addresses", "id", "2").getString("consignee_address"));
        // Only the street changed. The region ids stay as stored even though the district's name
        // now exists under two cities.
        assertEquals("440000,440300,440305", server.find("addresses", "id", "2").getString("consignee_address_ids"));

        // Deleting row 0 removes address 1 both from the adapter, leaving one row, and from the
        // server table.
        tapRow(rows, 0, R.id.item_select_address_del);
        assertEquals("删除成功", toast());
        assertEquals(1, rows.getAdapter().getCount());
        assertNull(server.find("addresses", "id", "1"));
    }

    @Test
    public void ordersAreListedByStatusAndNotRepeatedOnPageChange() throws Exception {
        login();
        // An extra unpaid order (status "1") is added before the screen loads, so it lands on the
        // first page.
        server.table("orders").put(new JSONObject().put("id", "3").put("order_id", "HX3").put("user_id", "1001")
                .put("actual_price", "29.90").put("status", "1").put("paid", false).put("receipt_information_id", "1")
                .put("commodity", new JSONArray().put(new JSONObject().put("id", "315").put("name", "婴儿湿巾"))));
        // recreate() builds the activity a second time after setup. This, together with the page
        // switches below, is what could load rows twice.
        ShoppingListActivity orders = Robolectric.buildActivity(ShoppingListActivity.class).setup().recreate().get();
        settle();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) orders.findViewById(R.id.shopping_list_mypager);
        pager.setCurrentItem(1);
        settle();
        pager.setCurrentItem(0);
        settle();
        // Every fragment the manager holds is checked. A page with one row must show the added
        // order; otherwise its first row must be the other order number. No page may exceed two
        // rows.
        for (android.support.v4.app.Fragment page : orders.getSupportFragmentManager().getFragments()) {
            ListView list = (ListView) page.getView().findViewById(R.id.fragment_shopping_list_mylist);
            assertEquals(list.getAdapter().getCount() == 1 ? "订单号：HX3" : "订单号：HX202611020001",
                    ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_shopping_list_order)).getText().toString());
            assertTrue("ongoing 1, history 2", list.getAdapter().getCount() <= 2);
        }
    }
}
