/*
 * Shows a two-pane category browser: a left list of category names, and a right grid with the
 * chosen category's sub-items and a banner image. The host activity loads the data when asked
 * through onLoadData and passes it back with setPageData, which fills the left list and shows the
 * first category. Tapping a left row highlights it through currentType and swaps the grid; tapping
 * a grid cell opens a product list for that sub-item. A search box passes non-empty queries to the
 * host activity.
 */
package com.talverex.talverex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talverex.talverex.R;
import com.talverex.talverex.activity.ProductListActivity;
import com.talverex.talverex.adapter.ClassifyListAdapter;
import com.talverex.talverex.bean.ClassList;
import com.talverex.talverex.interfaces.OnClassifyFragmentListener;
import com.talverex.talverex.interfaces.OnHomeFragmentListener;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;
import com.talverex.talverex.view.SearchEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：分类
 */
public class ClassifyFragment extends BaseFragment {

    private ListView lv_typename;// 左边列表
    private GridView gv_right;// 右边列表
    private ClassifyListAdapter adapter;
    private ArrayAdapter<String> typeAdapter;

    private List<ClassList> mDatas;
    /**
     * -1 means no row has been chosen yet; the first getView for row 0 then highlights that row
     * and sets this to 0.
     */
    private int currentType = -1;// 记录当前点击的位置

    /**
     * Shared instance, so newInstance returns the same fragment each time.
     */
    private static ClassifyFragment classifyFragment;
    private ImageView iv_right_ad;
    private RelativeLayout rl_search;

    private EditText et_search;
    private TextView tv_search;
    private SearchEditText set_search;
    private View include_purchase;

    /**
     * Starts empty and is replaced by the selected category's sub-list; grid clicks index into it,
     * so it has to match what the grid shows.
     */
    private List<ClassList> rightData = new ArrayList<ClassList>();
    /**
     * Set once setPageData has run, so onHiddenChanged stops asking the host to load again.
     */
    private boolean isLoad;

    public static ClassifyFragment newInstance() {
        if (classifyFragment == null) {
            classifyFragment = new ClassifyFragment();
        }
        return classifyFragment;
    }

    @Override
    public View initRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_classify, container, false);
    }

    @Override
    protected void initView() {
        lv_typename = (ListView) findViewById(R.id.lv_typename);
        lv_typename.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the tapped position as an index into mDatas, which setPageData must already
                // have filled.
                changeItem(position);
                showRightData(mDatas.get(position));
            }
        });

        iv_right_ad = getView(R.id.iv_right_ad);
        gv_right = getView(R.id.gv_right);

        gv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, ProductListActivity.class);
                // Passes the clicked sub-item's id and name to the product list screen as the
                // extras "typeid" and "title".
                intent.putExtra("typeid", rightData.get(position).getId());
                intent.putExtra("title", rightData.get(position).getTypeName());
                mActivity.startActivity(intent);
            }
        });

        rl_search = getViewWithClick(R.id.rl_search);
        set_search = getView(R.id.set_search);
        set_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isClick = false;
                // Only the keyboard's search action is handled and consumed; other actions return
                // false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searcyKey = set_search.getText().toString().trim();
                    if (TextUtils.isEmpty(searcyKey)) {
                        Out.Toast(mActivity, "请输入要搜索的值");
                    } else {
                        // Hides the keyboard before the query goes to the host.
                        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(set_search.getWindowToken(), 0);
                        doSearch(searcyKey);
                    }
                    isClick = true;
                }
                return isClick;
            }
        });
    }

    protected void doSearch(String searcyKey) {
        // Searching is left to the host activity; if it does not implement OnHomeFragmentListener,
        // nothing happens.
        if (mActivity instanceof OnHomeFragmentListener) {
            ((OnHomeFragmentListener) mActivity).onSearchClick(searcyKey);
        }
    }

    @SuppressLint("NewApi")
    protected void showRightData(ClassList item) {
        // The banner path is appended to the shop's base URL; without a path, a default image is
        // shown.
        if (!TextUtils.isEmpty(item.getAdPic())) {
            Utils.getBitmapUtils(mActivity).display(iv_right_ad, "https://shop.example/" + item.getAdPic());
        } else {
            iv_right_ad.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.default_big_xxhdpi));
        }

        // If the category has no sub-items, the grid is hidden but keeps its space, and rightData
        // keeps the previous list.
        if (item.getListpt().size() > 0) {
            rightData = item.getListpt();
            // The first call creates the grid adapter; later calls swap its data and refresh it,
            // so the adapter is built only once.
            if (adapter == null) {
                adapter = new ClassifyListAdapter(mActivity, rightData, R.layout.griditem_classify);
                gv_right.setAdapter(adapter);
            } else {
                adapter.setmDatas(rightData);
                adapter.notifyDataSetChanged();
            }
            gv_right.setVisibility(View.VISIBLE);
        } else {
            gv_right.setVisibility(View.INVISIBLE);
        }
    }

    protected void changeItem(int position) {
        // Tapping the row that is already selected skips the redraw. Otherwise the list is
        // refreshed so getView recolors the rows: going from row 0 to row 2 turns row 2 white and
        // returns row 0 to the main background.
        if (currentType != position) {
            currentType = position;
            typeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {
        // This screen hides the base top bar, then asks the host for data with argument 1.
        topBar.setVisibility(View.GONE);
        if (mActivity instanceof OnClassifyFragmentListener) {
            ((OnClassifyFragmentListener) mActivity).onLoadData(1);
        }
    }

    public void setPageData(List<ClassList> mDatas) {
        isLoad = true;
        this.mDatas = mDatas;
        // Copies the category names in order, so index i in the left list matches index i in
        // mDatas.
        String[] datas = new String[mDatas.size()];
        for (int i = 0; i < mDatas.size(); i++) {
            datas[i] = mDatas.get(i).getTypeName();
        }
        setListData(datas);
        // Shows the first category's content, so the list must not be empty.
        showRightData(mDatas.get(0));
    }

    @SuppressLint("NewApi")
    private void setListData(final String[] datas) {
        typeAdapter = new ArrayAdapter<String>(mActivity, R.layout.listitem_classifytype, R.id.tv_typename) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView typeName = (TextView) view.findViewById(R.id.tv_typename);
                // Highlights row 0 before any tap and records it as current, so later refreshes
                // keep it highlighted until another row is chosen.
                if (currentType == -1 && position == 0) {
                    view.setBackgroundColor(getResources().getColor(R.color.white));
                    typeName.setTextColor(getResources().getColor(R.color.top_bar_color));
                    currentType = position;
                } else if (currentType == position) {
                    view.setBackgroundColor(getResources().getColor(R.color.white));
                    typeName.setTextColor(getResources().getColor(R.color.top_bar_color));
                } else {
                    view.setBackgroundColor(getResources().getColor(R.color.main_bg));
                    typeName.setTextColor(getResources().getColor(R.color.black));
                }
                typeName.setText(datas[position]);
                return view;
            }

        };
        // The adapter's items come from datas, so its count matches the number of categories.
        typeAdapter.addAll(datas);
        lv_typename.setAdapter(typeAdapter);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible and no data has arrived yet, it asks the host to load
        // again.
        if (!hidden && !isLoad) {
            if (mActivity instanceof OnClassifyFragmentListener) {
                ((OnClassifyFragmentListener) mActivity).onLoadData(1);
            }
        }
    }

}
