/*
 * Lists the current user's lower-level team members. loadData posts one request for page 1 with a
 * page size of 1000, so the whole team is expected in a single page. On success the response is
 * kept, the count is shown, and bindData wraps each Team in a map for MyAdapter. Each row shows
 * name, phone, join time and avatar, and has a phone button that confirms and then starts a call.
 * Tapping a row opens TeamPersonalInfoActivity with that member, read back from the kept response
 * by position.
 */
package com.talverex.talverex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.adapter.MyAdapter;
import com.talverex.talverex.adapter.ViewHolder2;
import com.talverex.talverex.bean.MyTeamListInfo;
import com.talverex.talverex.dialog.MyDialog;
import com.talverex.talverex.model.Team;
import com.talverex.talverex.utils.CommonTool;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: MyTeamActivity
 * @Description: 我的团队
 */
public class MyTeamActivity extends BaseActivity {

    ListView lst;
    TextView tx_nums;
    MyAdapter adapter;

    int page = 1;
    /**
     * page is never changed, so only this one request of up to 1000 members is made.
     */
    int pageSize = 1000;
    /**
     * Rows for MyAdapter: each map holds one Team under the key "data".
     */
    private List<Map<String, Object>> its = new ArrayList<Map<String, Object>>();
    /**
     * Kept for the item click handler, which looks up the Team by row position.
     */
    MyTeamListInfo myTeamListInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myteam);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initView() {
        tx_nums = getView(R.id.tx_nums);
        lst = getView(R.id.lst);
    }

    @Override
    protected void loadData() {
        topbar.setCenterText("我的团队");
        getMyTeam();
    }

    /**
     * @Description 获取我的团队信息
     * void
     */
    private void getMyTeam() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        String url = URLS.GET_USER + TalveRexApplication.getCurrentUser().getId() + "/my-team";
        GsonRequest<MyTeamListInfo> gr = new GsonRequest<MyTeamListInfo>(Request.Method.POST, url, MyTeamListInfo.class, map, new Response.Listener<MyTeamListInfo>() {

            @Override
            public void onResponse(MyTeamListInfo response) {
                if (response.getCode().equals("1")) {
                    myTeamListInfo = response;
                    // Any exception while reading or binding the list, such as a null data list,
                    // ends with the same "no members" text.
                    try {
                        if (response.getDatas().size() > 0) {
                            // The count is the list size, e.g. 3 members shows "下级会员(3人)".
                            tx_nums.setText("下级会员(" + response.getDatas().size() + "人)");
                            bindData(response.getDatas());
                        } else {
                            tx_nums.setText("暂无下级会员");
                        }

                    } catch (Exception e) {
                        tx_nums.setText("暂无下级会员");
                    }
                } else {
                    Out.Toast(MyTeamActivity.this, response.getMsg());
                }

            }
        }, errorListener());
        executeRequest(gr);
    }

    /**
     * @param datas void
     * @Description 绑定团队成员列表
     */
    private void bindData(List<Team> datas) {
        // Rows are appended to its, so a second call would add to the rows already there.
        for (int i = 0; i < datas.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("data", datas.get(i));
            its.add(map);
        }
        adapter = new MyAdapter<String>(context, its, R.layout.listitem_myteam) {
            @Override
            public void convert(ViewHolder2 helper, Map<String, Object> map) {
                // Each row's map gives back the Team stored under "data".
                final Team team = (Team) map.get("data");
                CircleImageView cm_head = helper.getView(R.id.im_head);
                TextView tx_name = helper.getView(R.id.tx_name);
                TextView tx_phonenum = helper.getView(R.id.tx_phonenum);
                TextView tx_intertime = helper.getView(R.id.tx_intertime);
                RelativeLayout rl_telephone = helper.getView(R.id.rl_telephone);

                tx_name.setText(team.getRealName());
                tx_phonenum.setText(team.getTelphone());
                tx_intertime.setText("加入时间:"+team.getCreateTime());

                // The member's image path is appended to a fixed base address to load the avatar
                // into the round view.
                CommonTool.getBitmapUtils(MyTeamActivity.this).display(cm_head,
                        "https://shop.example/" + team.getHeadimgurl());

                rl_telephone.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        //创建自定义dialog
                        final MyDialog dialog = new MyDialog(context);
                        dialog.setTitle("提示");
                        dialog.setNegativeButton("取消", new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setContent("是否拨打电话给该号码");
                        dialog.setPositiveButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                // ACTION_CALL dials at once instead of opening the dialer, which
                                // needs the CALL_PHONE permission on Android.
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + team.getTelphone());
                                intent.setData(data);
                                startActivity(intent);
                            }
                        });
                        dialog.show();

                    }
                });

            }
        };
        lst.setAdapter(adapter);
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the row position; its was built in the same order as the response list,
                // so the same index gives the same member.
                Team team = myTeamListInfo.getDatas().get(arg2);
                Intent i = new Intent();
                Bundle bd = new Bundle();
                // The Team is passed as a Serializable under the key "team".
                bd.putSerializable("team", team);
                i.putExtras(bd);
                i.setClass(MyTeamActivity.this, TeamPersonalInfoActivity.class);
                startActivity(i);

            }
        });

    }

}
