/*
 * Shows one tab of the user's shopping orders in a ListView. The host passes the full order list
 * with setList and the tab index with setPosition before the view is built. onCreateView then
 * keeps only the orders whose status fits the tab and copies each one into a new bean. It binds
 * the copies through ShoppingListFragmentAdapter for tab 0, or through
 * ShoppingListFragmentTwoAdapter for any other tab. With no list set, it shows the bare layout
 * with no adapter.
 */
package com.galvotia.hanxindemo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.adapter.ShoppingListFragmentAdapter;
import com.galvotia.hanxindemo.adapter.ShoppingListFragmentTwoAdapter;
import com.galvotia.hanxindemo.bean.ShoppingListBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ShoppingListFragment extends Fragment{

    /**
     * Context handed to both adapters; it is null after the no-argument constructor until
     * onCreateView falls back to getActivity().
     */
    private Activity mContext;
    private View view;
    /**
     * Tab index, default 0: 0 selects status "1" orders, and any other value selects status "2"
     * and "4" orders.
     */
    private int position;
    private List<ShoppingListBean> list;//传递过来的数据集合
    /**
     * Filtered copies given to the current adapter; a fresh list replaces it on every
     * onCreateView.
     */
    private List<ShoppingListBean> mList;

    private ListView listView;
    private ShoppingListFragmentAdapter adapter;
    private ShoppingListFragmentTwoAdapter twoAdapter;

    public ShoppingListFragment(Activity context) {
        this.mContext = context;
    }

    // 系统重建页面时使用
    public ShoppingListFragment() {
    }

    /**
     * Read only in onCreateView, so it must be set before the view is created to take effect.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Keeps the caller's list reference; onCreateView only reads its entries when the view is
     * built.
     */
    public void setList(List<ShoppingListBean> list) {
        this.list = list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shopping_list, null);
        listView = (ListView) view.findViewById(R.id.fragment_shopping_list_mylist);
        if (mContext == null) {
            mContext = getActivity();
        }
        if (list == null) {
            return view;// 系统重建的页面，订单由页面适配器传入后再建
        }
        // Example: statuses "1","2","4","3" give one row on tab 0 and two rows ("2","4") on any
        // other tab; "3" appears in neither.
        if (position==0){
            mList = new ArrayList<>();
            for (int i=0;i<list.size();i++){
                if ("1".equals(list.get(i).getStatus())){
                    // Only these seven fields are carried over to the new bean; the entries in
                    // list are left as they are.
                    ShoppingListBean bean = new ShoppingListBean();
                    bean.setId(list.get(i).getId());
                    bean.setUser_id(list.get(i).getUser_id());
                    bean.setOrder_id(list.get(i).getOrder_id());
                    bean.setActual_price(list.get(i).getActual_price());
                    bean.setStatus(list.get(i).getStatus());
                    bean.setOrders(list.get(i).getOrders());
                    bean.setOrder_sell_phone(list.get(i).getOrder_sell_phone());
                    mList.add(bean);
                }
            }
            adapter = new ShoppingListFragmentAdapter(mContext,mList);
            listView.setAdapter(adapter);
        }else{
            mList = new ArrayList<>();
            for (int i=0;i<list.size();i++){
                if ("4".equals(list.get(i).getStatus()) || "2".equals(list.get(i).getStatus())){
                    ShoppingListBean bean = new ShoppingListBean();
                    bean.setId(list.get(i).getId());
                    bean.setUser_id(list.get(i).getUser_id());
                    bean.setOrder_id(list.get(i).getOrder_id());
                    bean.setActual_price(list.get(i).getActual_price());
                    bean.setStatus(list.get(i).getStatus());
                    bean.setOrders(list.get(i).getOrders());
                    bean.setOrder_sell_phone(list.get(i).getOrder_sell_phone());
                    mList.add(bean);
                }
            }
            twoAdapter = new ShoppingListFragmentTwoAdapter(mContext,mList);
            listView.setAdapter(twoAdapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            }
        });
        return view;
    }


}
