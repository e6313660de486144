/*
 * Image button that inflates with a fixed background drawable and, on click, starts
 * WebViewActivity with a fixed chat page url in the "url" extra, using the context it was built
 * with.
 */
package com.talverex.talverex.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talverex.talverex.R;
import com.talverex.talverex.activity.WebViewActivity;

public class CustomerService extends ImageView {

    public CustomerService(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setBackgroundResource(R.drawable.customerservice_xxhdpi);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, WebViewActivity.class);
                in.putExtra("url", "http://chat32.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID");
                context.startActivity(in);
            }
        });
    }

    public CustomerService(Context context, AttributeSet attrs) {
        // Used when inflated from XML; a defStyle of 0 applies no default style attribute.
        this(context, attrs, 0);
    }

    public CustomerService(Context context) {
        this(context, null);
    }
}
