/*
 * Shows a list of cities and returns the one tapped to the caller. loadData uses the list cached
 * in the application when there is one, otherwise fetches it and caches it, so later openings skip
 * the request. Tapping an item puts that City in the "city" extra with RESULT_OK and closes the
 * screen.
 */
package com.talverex.talverex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.adapter.CityListAdapter;
import com.talverex.talverex.bean.City;
import com.talverex.talverex.model.CityInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;

import java.util.HashMap;
import java.util.List;

public class CityListActivity extends BaseActivity {

    private List<City> mDatas;
    private ListView lv_cotent;
    private String id;
    private CityListAdapter adapter;
    private City province;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_citylist);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        lv_cotent = getView(R.id.lv_cotent);
        lv_cotent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                Intent intent = new Intent();
                // position indexes mDatas, the same list the adapter was built from in
                // setListData.
                intent.putExtra("city",mDatas.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        setTopBarCenterName("选择城市");
        // A null cache triggers the request; a cached list, even an empty one, is shown without
        // one.
        if (application.getCities() == null)
            getListData();
        else
            setListData(application.getCities());
    }

    private void getListDataById() {
    }

    private void getListData() {
        HashMap<String, String> params = new HashMap<>();
        GsonRequest<CityInfo> request = new GsonRequest<CityInfo>(URLS.GET_CITY_LIST, CityInfo.class, params,
                new Response.Listener<CityInfo>() {
                    @Override
                    public void onResponse(CityInfo response) {
                        // Only code "1" stores and shows the cities; other codes show the server
                        // message and set no adapter.
                        if (response.getCode().equals("1")) {
                            application.setCities(response.getCitys());
                            setListData(response.getCitys());
                        } else {
                            Out.Toast(context, response.getMsg());
                        }
                    }
                }, errorListener());
        executeRequest(request);
    }

    protected void setListData(List<City> citys) {
        mDatas = citys;
        // Each call builds a new adapter over the given list with the listitem_city row layout.
        adapter = new CityListAdapter(context, mDatas, R.layout.listitem_city);
        lv_cotent.setAdapter(adapter);
    }
}
