// Stand-in shop server: login, SMS codes, registration, openid bind, password change.
package server;

import java.util.Map;

class AccountApi {
	static void register(ShopServer s) {
		Store st = s.store;
		s.route("sms/{phone}/valicode", r -> {
			String phone = r.var("phone");
			if (!phone.matches("1\\d{10}")) return Json.fail("请输入正确的手机号");
			st.sendCode(phone);
			return Json.ok();
		});
		s.route("user/login", r -> {
			String phone = r.p("phone"), pwd = r.p("password"), code = r.p("valicode");
			synchronized (st) {
				Store.User u = st.userByPhone(phone);
				if (u == null) return Json.fail("该手机号未注册");
				if (pwd != null) {
					if (u.password == null || !u.password.equals(pwd)) return Json.fail("密码错误");
				} else if (!st.checkCode(phone, code)) return Json.fail("验证码错误或已过期");
				return userInfo(st, r, u, "登录成功");
			}
		});
		s.route("user/register", r -> {
			String phone = r.p("phone"), pwd = r.p("password"), invite = r.p("inviteCode");
			if (phone == null || !phone.matches("1\\d{10}")) return Json.fail("请输入正确的手机号");
			if (pwd == null || pwd.length() < 6) return Json.fail("密码至少6位");
			synchronized (st) {
				if (st.userByPhone(phone) != null) return Json.fail("该手机号已注册");
				Store.User parent = null;
				if (invite != null && !invite.isEmpty() && (parent = byInvite(st, invite)) == null) return Json.fail("邀请码不存在");
				if (!st.checkCode(phone, r.p("valicdoe"))) return Json.fail("验证码错误或已过期");
				Store.User u = newUser(st, phone, parent);
				u.password = pwd;
				if ("1".equals(r.p("type"))) u.userType = "4";
				return userInfo(st, r, u, "注册成功");
			}
		});
		s.route("user/find-by-openid", r -> {
			String qq = r.p("qqOpenID"), wx = r.p("wxOpenID");
			synchronized (st) {
				for (Store.User u : st.users)
					if (qq != null && !qq.isEmpty() && qq.equals(u.qqOpenID) || wx != null && !wx.isEmpty() && wx.equals(u.wxOpenID))
						return userInfo(st, r, u, "登录成功");
			}
			return Json.fail("该账号未绑定手机号");
		});
		s.route("user/bind", r -> {
			String phone = r.p("phone"), qq = r.p("qqOpenID"), wx = r.p("wxOpenID"), invite = r.p("inviteCode");
			if ((qq == null || qq.isEmpty()) && (wx == null || wx.isEmpty())) return Json.fail("缺少第三方账号");
			synchronized (st) {
				if (!st.checkCode(phone, r.p("valicode"))) return Json.fail("验证码错误或已过期");
				Store.User u = st.userByPhone(phone);
				if (u == null) u = newUser(st, phone, invite == null || invite.isEmpty() ? null : byInvite(st, invite));
				if (qq != null && !qq.isEmpty()) u.qqOpenID = qq;
				if (wx != null && !wx.isEmpty()) u.wxOpenID = wx;
				return userInfo(st, r, u, "绑定成功");
			}
		});
		s.route("user/{uid}/change-pwd", r -> {
			String pwd = r.p("password");
			synchronized (st) {
				Store.User u = st.user(r.var("uid"));
				if (u == null) return Json.fail("用户不存在");
				if (pwd == null || pwd.length() < 6) return Json.fail("密码至少6位");
				if (!st.checkCode(u.phone, r.p("valicode"))) return Json.fail("验证码错误或已过期");
				u.password = pwd;
				return userInfo(st, r, u, "修改成功");
			}
		});
	}

	static Store.User byInvite(Store st, String code) {
		for (Store.User u : st.users) if (code.equalsIgnoreCase(u.inviteCode)) return u;
		return null;
	}

	static Store.User newUser(Store st, String phone, Store.User parent) {
		Store.User u = new Store.User();
		u.id = String.valueOf(st.nextId());
		u.phone = phone;
		u.userName = phone.substring(0, 3) + "****" + phone.substring(7);
		u.inviteCode = "TV" + u.id;
		u.parentId = parent == null ? null : parent.id;
		u.createTime = Store.now();
		st.users.add(u);
		return u;
	}

	/** UserInfo {code,msg,user}; binds the device (tk) to the user. */
	static Map<String, Object> userInfo(Store st, Req r, Store.User u, String msg) {
		String app = r.appId();
		if (app != null) st.appUsers.put(app, u.id);
		Map<String, Object> m = Json.ok();
		m.put("msg", msg);
		m.put("user", u.view());
		return m;
	}
}
