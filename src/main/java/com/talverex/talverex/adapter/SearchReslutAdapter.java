/*
 * Fills one list row per Product for search results: a cover image loaded from a fixed base URL
 * plus the product's picture path, the name with every occurrence of the search key in red, and
 * the price after a ¥ sign. convert reads the key field on each call, so a key passed to the
 * setter applies to rows bound after that.
 */
package com.talverex.talverex.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverex.talverex.R;
import com.talverex.talverex.bean.Product;
import com.talverex.talverex.utils.Utils;

import java.util.List;
import java.util.regex.Pattern;

public class SearchReslutAdapter extends CommonAdapter<Product> {

    private String mSearchKey;

    public SearchReslutAdapter(Context context, List<Product> mDatas, int itemLayoutId, String searchKey) {
        super(context, mDatas, itemLayoutId);

        this.mSearchKey = searchKey;
    }

    @Override
    public void convert(ViewHolder helper, Product item, int position) {

        ImageView cover = helper.getView(R.id.iv_product_cover);
        TextView name = helper.getView(R.id.tv_product_name);
        TextView price = helper.getView(R.id.tv_product_price);

        if (!TextUtils.isEmpty(item.getPicUrl())){
            // The picture path is appended as is to the base URL, so it must be relative and have
            // no leading host.
            Utils.getBitmapUtils(mContext).display(cover, "https://shop.example/" + item.getPicUrl());
        }

        //设置部分文字改变颜色
        String nameTxt = "";
        // Pattern.quote makes the key match literally, and the limit of -1 keeps empty trailing
        // pieces. For example, the name "abcab" with the key "ab" splits into ["", "c", ""], which
        // rebuilds as red "ab", then "c", then red "ab". The key must not be null here.
        String[] names = item.getName().split(Pattern.quote(mSearchKey), -1);
        // The key goes back in red between every two pieces, so matches at either end are coloured
        // too. The texts are escaped, so markup characters in them show as typed.
        for (int i = 0; i < names.length; i++){
            // The last piece gets no key after it, so n pieces put the key back n-1 times.
            if (i == names.length - 1){
                nameTxt = nameTxt + TextUtils.htmlEncode(names[i]);
            }else{
                nameTxt = nameTxt + TextUtils.htmlEncode(names[i]) + "<font color=#EC584E>" + TextUtils.htmlEncode(mSearchKey) + "</font>";
            }
        }
        name.setText(Html.fromHtml(nameTxt));

        price.setText("￥" + item.getRealPrice());
    }

    public String getmSearchKey() {
        return mSearchKey;
    }

    public void setmSearchKey(String mSearchKey) {
        this.mSearchKey = mSearchKey;
    }
}
