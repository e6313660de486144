/*
 * Order row view that inflates the view_orderlist layout once, adds it as its only child and hands
 * the product image, container and three text views to the caller to fill.
 */
package com.talverex.talverex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talverex.talverex.R;

public class OrderListView extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    private TextView tx_name,tx_num,tx_price;
    private ImageView im_head;
    private RelativeLayout rl_product;
     View view;
    public OrderListView(Context context) {
        super(context);
        this.context=context;
        view = defaultView();
        initView(view);
        addView(view);
    }
    private View defaultView() {
        // With a null root, the layout_* attributes of the XML root are ignored; addView later
        // gives the child this LinearLayout's default params.
        return LayoutInflater.from(context).inflate(R.layout.view_orderlist, null);
    }

    private void initView(View view) {
        rl_product=(RelativeLayout)view.findViewById(R.id.rl_product);
        tx_name=(TextView)view.findViewById(R.id.tx_name);
        tx_num=(TextView)view.findViewById(R.id.tx_num);
        tx_price=(TextView)view.findViewById(R.id.tx_price);
        // The ImageView with id im_product is kept as im_head.
        im_head=(ImageView)view.findViewById(R.id.im_product);

    }
    public TextView getTextViewByType(int type){
     // 0 gives tx_name, 1 gives tx_num, and any other value, such as 2, 7 or -1, gives tx_price.
     return type==0?tx_name:type==1?tx_num:tx_price;
    }
    public ImageView getImageView(){
        return im_head;
    }
    public RelativeLayout getRelativeLayout(){
        return rl_product;
    }
}
