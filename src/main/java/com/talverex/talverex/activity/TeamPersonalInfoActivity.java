/*
 * Shows one team member's name, points, sex, phone, money and head image, all read from a Team
 * object passed in the launching intent under "team".
 */
package com.talverex.talverex.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.talverex.talverex.R;
import com.talverex.talverex.model.Team;
import com.talverex.talverex.utils.CommonTool;
import com.talverex.talverex.view.CircleImageView;

/**
 * 团队member 信息
 */
public class TeamPersonalInfoActivity extends BaseActivity {

	private CircleImageView cv_headicon;
	private TextView tv_name, tv_sex, tv_tel, tv_jifen, tv_yongjin;

	private Team mTeam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is attached before the superclass onCreate runs, so base-class setup already
		// sees these views.
		setContentView(R.layout.team_personalinfo);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		cv_headicon = getView(R.id.cv_headicon);
		tv_name = getView(R.id.tv_name);
		tv_jifen = getView(R.id.tv_jifen);
		tv_yongjin = getView(R.id.tv_yongjin);
		tv_tel = getView(R.id.tv_tel);
		tv_sex = getView(R.id.tv_sex);

	}

	@Override
	protected void loadData() {
		// The intent must carry a Team under "team"; if it is missing, mTeam is null and the first
		// setText throws.
		mTeam = (Team) getIntent().getSerializableExtra("team");
		topbar.setCenterText("队员信息");
		tv_name.setText(mTeam.getRealName());
		tv_jifen.setText(mTeam.getJifen());
		tv_sex.setText(mTeam.getSex());
		tv_tel.setText(mTeam.getTelphone());
		tv_yongjin.setText(mTeam.getMoney());
		// The head image path is appended to a fixed base address before loading into the circle
		// view.
		CommonTool.getBitmapUtils(this).display(cv_headicon, "https://shop.example/" + mTeam.getHeadimgurl());
	}
}
