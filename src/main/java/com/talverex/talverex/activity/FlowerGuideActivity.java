/*
 * Shows a flower-guide category page chosen by the "groups" intent extra. One request fetches
 * eight category lists for that group. setPageData then reveals only the headings and grids that
 * belong to the group and binds each grid to its list. Tapping a grid cell opens the product list
 * for that category, passing its name and id. The groups field is read in loadData and read again
 * by setPageData after the response, so both depend on the same value.
 */
package com.talverex.talverex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.adapter.FlowerGuideAdapter;
import com.talverex.talverex.bean.ClassList;
import com.talverex.talverex.model.FlowerGuideInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.view.ShowAllGridView;

import java.util.HashMap;
import java.util.List;

/**
 * Title:FlowerGuideActivity
 * Description:花语
 */
public class FlowerGuideActivity extends BaseActivity {
    private ShowAllGridView gv_byuse;
    private ShowAllGridView gv_bymaterial;
    private ShowAllGridView gv_bywedding;
    private ShowAllGridView gv_bycolor;
    private ShowAllGridView gv_bygift;
    private ShowAllGridView gv_bytype;
    private ShowAllGridView gv_bycake;
    private ShowAllGridView gv_byflesh;
    /**
     * Reassigned for each grid in setPageData. Every grid keeps the adapter it was given, so this
     * field ends up holding only the last one built.
     */
    private FlowerGuideAdapter adapter;
    /**
     * Shared by all item listeners; each tap replaces it with a new intent.
     */
    private Intent intent;
    private String groups;
    /**
     * Lists 1 to 8 come from the response's listType_1 to listType_8. Which of them appear depends
     * on groups, as mapped in setPageData.
     */
    private List<ClassList> classLists1;
    private List<ClassList> classLists2;
    private List<ClassList> classLists3;
    private List<ClassList> classLists4;
    private List<ClassList> classLists5;
    private List<ClassList> classLists6;
    private List<ClassList> classLists7;
    private List<ClassList> classLists8;
    private TextView tv_yt;
    private TextView tv_hc;
    private TextView tv_lb;
    private TextView tv_hq;
    private TextView tv_ys;
    private TextView tv_lw;
    private TextView tv_dg;
    private TextView tv_dr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_flowerguide);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        gv_byuse = getView(R.id.gv_byuse);
        gv_bymaterial = getView(R.id.gv_bymaterial);
        gv_bywedding = getView(R.id.gv_bywedding);
        gv_bycolor = getView(R.id.gv_bycolor);
        gv_bygift = getView(R.id.gv_bygift);
        gv_bytype = getView(R.id.gv_bytype);
        gv_bycake = getView(R.id.gv_bycake);
        gv_byflesh = getView(R.id.gv_byflesh);
        tv_yt = getView(R.id.tv_yt);
        tv_hc = getView(R.id.tv_hc);
        tv_lb = getView(R.id.tv_lb);
        tv_hq = getView(R.id.tv_hq);
        tv_ys = getView(R.id.tv_ys);
        tv_lw = getView(R.id.tv_lw);
        tv_dg = getView(R.id.tv_dg);
        tv_dr = getView(R.id.tv_dr);
    }

    @Override
    protected void loadData() {
        setTopBarCenterName(getResources().getString(R.string.flowerguide_title));
        // The same string serves both as the URL suffix and as the selector in setPageData.
        groups = getIntent().getStringExtra("groups");
        getPageData(groups);
    }

    private void getPageData(String groups) {
        HashMap<String, String> params = new HashMap<String, String>();
        showProgressDialog();
        // The group value is appended to GET_FLOWER_GUIDE, so groups "3" requests that prefix
        // followed by "3".
        String url = URLS.GET_FLOWER_GUIDE + groups;
        GsonRequest<FlowerGuideInfo> request = new GsonRequest<FlowerGuideInfo>(url, FlowerGuideInfo.class, params,
                new Response.Listener<FlowerGuideInfo>() {
                    @Override
                    public void onResponse(FlowerGuideInfo response) {
                        closeProgressDialog();
                        // Code "1" means success, and only then are the lists stored and the grids
                        // built. Otherwise the server message is toasted and no section is
                        // revealed.
                        if (response.getCode().equals("1")) {
                            classLists1 = response.getListType_1();
                            classLists2 = response.getListType_2();
                            classLists3 = response.getListType_3();
                            classLists4 = response.getListType_4();
                            classLists5 = response.getListType_5();
                            classLists6 = response.getListType_6();
                            classLists7 = response.getListType_7();
                            classLists8 = response.getListType_8();
                            setPageData();
                        } else {
                            Out.Toast(context, response.getMsg());
                        }
                    }
                }, errorListener());
        executeRequest(request);
    }

    protected void setPageData() {
        // Group "1" fills four sections: the use, material, type and colour grids get lists 1, 2,
        // 3 and 4 in that order, so colour takes list 4, not list 3.
        if (groups.equals("1")) {
            tv_yt.setVisibility(View.VISIBLE);
            tv_hc.setVisibility(View.VISIBLE);
            tv_lb.setVisibility(View.VISIBLE);
            tv_ys.setVisibility(View.VISIBLE);
            gv_byuse.setVisibility(View.VISIBLE);
            gv_bymaterial.setVisibility(View.VISIBLE);
            gv_bytype.setVisibility(View.VISIBLE);
            gv_bycolor.setVisibility(View.VISIBLE);
            adapter = new FlowerGuideAdapter(context, classLists1, R.layout.item_flowerguide);
            // Each listener gets the same list as its grid's adapter, so a cell's position indexes
            // the list that drew it.
            gv_byuse.setOnItemClickListener(new MyItemClickListener(classLists1));
            gv_byuse.setAdapter(adapter);
            adapter = new FlowerGuideAdapter(context, classLists2, R.layout.item_flowerguide);
            gv_bymaterial.setOnItemClickListener(new MyItemClickListener(classLists2));
            gv_bymaterial.setAdapter(adapter);
            adapter = new FlowerGuideAdapter(context, classLists3, R.layout.item_flowerguide);
            gv_bytype.setOnItemClickListener(new MyItemClickListener(classLists3));
            gv_bytype.setAdapter(adapter);
            adapter = new FlowerGuideAdapter(context, classLists4, R.layout.item_flowerguide);
            gv_bycolor.setOnItemClickListener(new MyItemClickListener(classLists4));
            gv_bycolor.setAdapter(adapter);
        } else if (groups.equals("2")) {
            tv_hq.setVisibility(View.VISIBLE);
            gv_bywedding.setVisibility(View.VISIBLE);
            adapter = new FlowerGuideAdapter(context, classLists5, R.layout.item_flowerguide);
            gv_bywedding.setOnItemClickListener(new MyItemClickListener(classLists5));
            gv_bywedding.setAdapter(adapter);
        } else if (groups.equals("3")) {
            tv_lw.setVisibility(View.VISIBLE);
            gv_bygift.setVisibility(View.VISIBLE);
            adapter = new FlowerGuideAdapter(context, classLists6, R.layout.item_flowerguide);
            gv_bygift.setOnItemClickListener(new MyItemClickListener(classLists6));
            gv_bygift.setAdapter(adapter);
        } else if (groups.equals("4")) {
            tv_dg.setVisibility(View.VISIBLE);
            gv_bycake.setVisibility(View.VISIBLE);
            adapter = new FlowerGuideAdapter(context, classLists7, R.layout.item_flowerguide);
            gv_bycake.setOnItemClickListener(new MyItemClickListener(classLists7));
            gv_bycake.setAdapter(adapter);
        } else if (groups.equals("5")) {
            tv_dr.setVisibility(View.VISIBLE);
            gv_byflesh.setVisibility(View.VISIBLE);
            adapter = new FlowerGuideAdapter(context, classLists8, R.layout.item_flowerguide);
            gv_byflesh.setOnItemClickListener(new MyItemClickListener(classLists8));
            gv_byflesh.setAdapter(adapter);
        }

    }

    /**
     * Clicks are handled only through the grid item listeners; this override does nothing.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Ties one grid's list to its cell taps, so the position from the grid looks up the category
     * in that list.
     */
    private class MyItemClickListener implements AdapterView.OnItemClickListener {
        private List<ClassList> mData;

        public MyItemClickListener(List<ClassList> mData) {
            this.mData = mData;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            intent = new Intent(context, ProductListActivity.class);
            // For example, tapping the third cell of the material grid in group "1" sends the type
            // name of classLists2.get(2) as "title" and its id as "typeid".
            intent.putExtra("title", mData.get(position).getTypeName());
            intent.putExtra("typeid",mData.get(position).getId());
            startActivity(intent);
        }
    }
}
