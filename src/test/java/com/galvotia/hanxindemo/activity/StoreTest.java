/*
 * Robolectric tests of the store screens against the fake server, each started logged in with the
 * main screen open. They cover the goods list per category with paging, and the goods details page
 * with its cart and favourite buttons and its description page. They also cover the shopping cart
 * with its quantity buttons, selection, deletion and payment. Cart and favourite changes are
 * checked in the server's carts and users tables. On the details page, the back result code
 * follows the "from" extra.
 */
package com.galvotia.hanxindemo.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvotia.hanxindemo.AppTest;
import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.ShoppingCartBean;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreTest extends AppTest {

    @Before
    public void signIn() {
        login();
        startMain();
    }

    private static ListView goodsList(OrderingListActivity activity) {
        return (ListView) activity.findViewById(R.id.fragment_order_list_mylist);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryListPagesAndOpensTheGoods() {
        OrderingListActivity list = open(OrderingListActivity.class, new Intent().putExtra("type", "1"));
        // The adapter counts two rows beyond the goods, so a first page of 10 reads 12.
        assertEquals("the first page ends with the footer", 10 + 2, goodsList(list).getAdapter().getCount());
        pullUp(goodsList(list));
        assertEquals(12 + 2, goodsList(list).getAdapter().getCount());
        tapRow(goodsList(list), 2, 0);
        ShadowActivity.IntentForResult goods = next(list);
        assertEquals(GoodsDetailsActivity.class.getName(), goods.intent.getComponent().getClassName());
        assertEquals("302", goods.intent.getSerializableExtra("id"));
        // The goods opened from the list carry from=orderlist, which decides the details page's
        // back result.
        assertEquals("orderlist", goods.intent.getStringExtra("from"));

        tap(list, R.id.right_layout);
        // The cart button starts the cart for a result and closes the list.
        assertEquals(Const.STORE_GOODS_SHOPPING_CART, next(list).requestCode);
        assertTrue(list.isFinishing());
    }

    @Test
    public void anEmptyCategoryShowsNothingAndHotGoodsPage() {
        // Category 3 has no goods, so the empty view shows. "more" lists hot goods, 10 at first
        // and 13 after pulling up.
        OrderingListActivity empty = open(OrderingListActivity.class, new Intent().putExtra("type", "3"));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.store_nothing).getVisibility());
        OrderingListActivity hot = open(OrderingListActivity.class, new Intent().putExtra("type", "more"));
        assertEquals(10 + 2, goodsList(hot).getAdapter().getCount());
        pullUp(goodsList(hot));
        assertEquals(13 + 2, goodsList(hot).getAdapter().getCount());
    }

    @Test
    public void goodsPageAddsToCartAndFavouritesAndGoesBackWhereItCameFrom() throws Exception {
        Intent intent = new Intent().putExtra("id", "301").putExtra("collect", "").putExtra("from", "main");
        GoodsDetailsActivity goods = open(GoodsDetailsActivity.class, intent);
        assertEquals("胎心监护仪", text(goods, R.id.fragment_goods_details_name));
        assertEquals("￥299.00", text(goods, R.id.fragment_goods_details_price));
        assertEquals(View.VISIBLE, goods.findViewById(R.id.is_tejia).getVisibility());
        // The cart badge stays hidden while the cart is empty and shows the count after the first
        // add.
        assertEquals(View.GONE, goods.findViewById(R.id.goods_details_shop_cart_size).getVisibility());

        tap(goods, R.id.goods_details_shop_cart_add);
        assertEquals("已加入购物车", toast());
        assertEquals("1", text(goods, R.id.goods_details_shop_cart_size));
        tap(goods, R.id.right_layout);
        assertEquals("收藏成功", toast());
        // Goods favourites are stored with type 1.
        assertEquals("1", server.find("users", "uid", "1001").getJSONArray("collects").getJSONObject(0).getString("type"));
        tap(goods, R.id.left_layout);
        // When opened from "main", the back button returns Const.STORE_ADVERTISING_LIST.
        assertEquals(Const.STORE_ADVERTISING_LIST, shadowOf(goods).getResultCode());
        // The cart size is kept in preferences as well as on the server.
        assertEquals(1, PreferencesUtil.getSharePreInt(context(), "ShoppingCartSize"));
        assertEquals(1, server.find("carts", "commodity_id", "301").getInt("quantity"));
    }

    @Test
    public void goodsPageFollowsTheServersFavouriteAndComesBackWhenRecreated() throws Exception {
        Intent intent = new Intent().putExtra("id", "301").putExtra("collect", "1").putExtra("from", "collect");
        GoodsDetailsActivity goods = open(GoodsDetailsActivity.class, intent);
        tap(goods, R.id.right_layout);
        assertEquals("not a favourite on the server, so the tap adds it", "收藏成功", toast());

        // The same intent after recreate() must load the goods again.
        goods = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().recreate().get();
        settle();
        assertEquals("胎心监护仪", text(goods, R.id.fragment_goods_details_name));
    }

    @Test
    public void goodsDescriptionShowsAsAPage() {
        Intent intent = new Intent().putExtra("id", "314").putExtra("collect", "").putExtra("from", "orderlist");
        GoodsDetailsActivity goods = open(GoodsDetailsActivity.class, intent);
        ((android.support.v4.view.ViewPager) goods.findViewById(R.id.goods_detail_mypager)).setCurrentItem(1);
        settle();
        WebView web = (WebView) goods.findViewById(R.id.goods_details_web);
        // The description reaches the WebView as HTML data with a base URL, not as a link.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("叶酸片"));
        tap(goods, R.id.left_layout);
        // When opened from "orderlist", the back button returns Const.STORE_GOODS_DETAILS.
        assertEquals(Const.STORE_GOODS_DETAILS, shadowOf(goods).getResultCode());
    }

    @Test
    public void cartChangesQuantitiesRemovesAndGoesOnToPayTheChosen() throws Exception {
        inCart("301", 1);
        inCart("313", 2);
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent());
        ListView rows = (ListView) cart.findViewById(R.id.shopping_cart_mylist);
        assertEquals(2, rows.getAdapter().getCount());
        tapRow(rows, 0, R.id.item_cart_plus);
        assertEquals(2, server.find("carts", "commodity_id", "301").getInt("quantity"));
        // Two of goods 301 at 299.00 each make 598.00.
        assertEquals("598.00", ((ShoppingCartBean) rows.getAdapter().getItem(0)).getTotal_price());
        tapRow(rows, 1, R.id.item_cart_minus);
        assertEquals(1, server.find("carts", "commodity_id", "313").getInt("quantity"));

        tap(cart, R.id.shopping_cart_pay);
        // With nothing checked, paying only shows a toast.
        assertEquals("请选择要结算的商品", toast());
        tapRow(rows, 1, R.id.item_cart_check);
        // Only the checked row counts: one of goods 313 after the minus tap gives 168.00, and the
        // 598.00 row is left out.
        assertEquals("合计：￥168.00", text(cart, R.id.shopping_cart_total));
        tap(cart, R.id.shopping_cart_pay);
        ShadowActivity.IntentForResult pay = next(cart);
        assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<ShoppingCartBean> chosen = (List<ShoppingCartBean>) pay.intent.getSerializableExtra("bean");
        assertEquals("孕妇奶粉", chosen.get(0).getCommodity_name());
        // PayActivity receives only the checked rows, as a serializable list under "bean".
        assertEquals(1, chosen.size());

        // Row 1 is deleted before row 0 because deleting row 0 first would move the other row to
        // index 0 and leave index 1 empty.
        tapRow(rows, 1, R.id.item_cart_del);
        tapRow(rows, 0, R.id.item_cart_del);
        assertEquals("已删除", toast());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.shopping_cart_nothing).getVisibility());
        // Both deletes reach the server, which leaves its carts table empty.
        assertEquals(0, server.table("carts").length());
        tap(cart, R.id.left_layout);
        assertEquals(Const.STORE_GOODS_SHOPPING_CART, shadowOf(cart).getResultCode());
    }
}
