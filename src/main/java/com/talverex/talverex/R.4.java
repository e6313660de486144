package com.talverex.talverex;

public final class R {

	public static final class string {

		public static final int action_settings = 2131296257;
		public static final int add_pic_shaidan = 2131296273;
		public static final int app_name = 2131296256;
		public static final int buy_limit_1 = 2131296334;
		public static final int buy_limit_99 = 2131296335;
		public static final int buy_not_use = 2131296336;
		public static final int cancel_update_pro = 2131296312;
		public static final int click_to_modify_pwd = 2131296292;

		public static final int commodity_evaluate = 2131296270;

		public static final int commodity_price = 2131296282;

		public static final int confirm_evaluation = 2131296274;

		public static final int contact = 2131296265;

		public static final int create_new_address = 2131296263;

		public static final int delivery = 2131296276;

		public static final int delivery_info = 2131296277;

		public static final int detailed_address = 2131296268;

		public static final int distribution_cumulative_order = 2131296358;

		public static final int distribution_dtinfo = 2131296359;
		public static final int distribution_list01 = 2131296360;
		public static final int distribution_list02 = 2131296361;
		public static final int distribution_list03 = 2131296362;
		public static final int distribution_list04 = 2131296363;
		public static final int distribution_list05 = 2131296364;
		public static final int distribution_list06 = 2131296365;
		public static final int distribution_list07 = 2131296366;
		public static final int distribution_list08 = 2131296367;
		public static final int distribution_title = 2131296357;

		public static final int download = 2131296311;

		public static final int evaluate_shaidan = 2131296275;

		public static final int flowerguide_title = 2131296409;

		public static final int freight = 2131296283;

		public static final int get_button = 2131296356;
		public static final int get_list_title = 2131296355;
		public static final int get_money = 2131296354;

		public static final int get_month = 2131296353;
		public static final int get_title = 2131296352;

		public static final int greeting_card = 2131296278;
		public static final int greeting_card_content = 2131296279;
		public static final int head = 2131296286;
		public static final int hello_world = 2131296258;
		public static final int home_hot_cake = 2131296317;
		public static final int home_hot_flesh = 2131296318;
		public static final int home_hot_flower = 2131296314;

		public static final int home_hot_gift = 2131296316;
		public static final int home_more = 2131296319;
		public static final int home_nav_cake = 2131296323;

		public static final int home_nav_crowdfunding = 2131296322;

		public static final int home_nav_flesh = 2131296324;
		public static final int home_nav_flower = 2131296320;
		public static final int home_nav_hd = 2131296325;
		public static final int home_nav_qd = 2131296326;
		public static final int home_nav_wedding = 2131296321;
		public static final int home_news = 2131296313;

		public static final int home_wedding = 2131296315;

		public static final int income_month = 2131296350;
		public static final int income_quarter = 2131296351;
		public static final int income_title = 2131296349;

		public static final int input_evaluate_content = 2131296272;
		public static final int leave_words = 2131296280;
		public static final int location = 2131296289;
		public static final int mine_balance = 2131296374;
		public static final int mine_commissioninfo = 2131296381;
		public static final int mine_money = 2131296373;
		public static final int mine_mycommission = 2131296380;

		public static final int mine_myorder = 2131296375;
		public static final int mine_myteam = 2131296382;
		public static final int mine_orderinfo = 2131296376;

		public static final int account_addr = 2131296345;
		public static final int account_birth = 2131296344;
		public static final int account_distibution_address = 2131296413;
		public static final int account_distibution_name = 2131296411;
		public static final int account_distibution_nic = 2131296412;
		public static final int account_distibution_tel = 2131296414;
		public static final int account_gender = 2131296343;
		public static final int account_head = 2131296338;
		public static final int account_jifen = 2131296340;
		public static final int account_name = 2131296339;
		public static final int account_security = 2131296291;
		public static final int account_shopaddr = 2131296348;
		public static final int account_shopname = 2131296346;
		public static final int account_shoptype = 2131296347;
		public static final int account_tel = 2131296342;
		public static final int account_title = 2131296337;
		public static final int account_yongjing = 2131296341;
		public static final int mine_helpfeed = 2131296389;
		public static final int mine_helpfeedinfo = 2131296390;
		public static final int mine_info = 2131296370;
		public static final int mine_intouser = 2131296384;
		public static final int mine_isfinish = 2131296379;
		public static final int mine_jifen = 2131296372;

		public static final int mine_keeplook = 2131296387;
		public static final int mine_keeplookinfo = 2131296388;
		public static final int mine_level1 = 2131296369;
		public static final int mine_lookshop = 2131296371;
		public static final int mine_myreview = 2131296385;

		public static final int mine_reviewinfo = 2131296386;

		public static final int mine_nopay = 2131296377;
		public static final int mine_setinginfo = 2131296392;
		public static final int mine_sysseting = 2131296391;

		public static final int mine_teaminfo = 2131296383;
		public static final int mine_waitshop = 2131296378;

		public static final int mine_title = 2131296368;

		public static final int name = 2131296287;

		public static final int nick_name = 2131296288;

		public static final int new_address = 2131296262;

		public static final int not_must = 2131296281;

		public static final int phone = 2131296290;

		public static final int pull_to_refresh_footer_pull_label = 2131296305;

		public static final int pull_to_refresh_footer_refreshing_label = 2131296306;

		public static final int pull_to_refresh_footer_release_label = 2131296304;

		public static final int pull_to_refresh_pull_label = 2131296301;

		public static final int pull_to_refresh_refreshing_label = 2131296303;

		public static final int pull_to_refresh_release_label = 2131296302;

		public static final int purchase_title = 2131296410;

		public static final int rating = 2131296271;

		public static final int region = 2131296266;

		public static final int result_tjsx = 2131296407;
		public static final int result_xhdg = 2131296408;
		public static final int result_xlyx = 2131296406;

		public static final int result_zhpx = 2131296405;

		public static final int save = 2131296269;
		public static final int scan_text = 2131296259;

		public static final int shipping_person = 2131296264;
		public static final int shopcenter_addr = 2131296394;
		public static final int shopcenter_clearing = 2131296400;
		public static final int shopcenter_clearing_balance = 2131296401;
		public static final int shopcenter_clearingdetail = 2131296403;
		public static final int shopcenter_earnings = 2131296399;
		public static final int shopcenter_info = 2131296395;

		public static final int shopcenter_order = 2131296397;

		public static final int shopcenter_pricedetail = 2131296402;

		public static final int shopcenter_purchase = 2131296404;

		public static final int shopcenter_send = 2131296398;

		public static final int shopcenter_settle = 2131296396;
		// 店铺中心
		public static final int shopcenter_title = 2131296393;
		// 购物车
		public static final int shoppingcar_allchecked = 2131296328;
		public static final int shoppingcar_freight = 2131296330;
		public static final int shoppingcar_item_add = 2131296331;

		public static final int shoppingcar_item_end_recommend = 2131296333;
		public static final int shoppingcar_item_sub = 2131296332;
		public static final int shoppingcar_title = 2131296327;
		public static final int shoppingcar_total = 2131296329;

		public static final int street = 2131296267;

		public static final int submit_order = 2131296285;
		public static final int sys_no_limit = 2131296260;

		public static final int topbar_back = 2131296294;

		public static final int topbar_center = 2131296293;

		public static final int total = 2131296284;

		public static final int update_cancel = 2131296310;

		public static final int update_confirm = 2131296309;

		public static final int update_no = 2131296307;

		public static final int update_version = 2131296308;
		public static final int viewpager_indicator = 2131296261;
		public static final int xlistview_footer_hint_normal = 2131296299;

		public static final int xlistview_footer_hint_ready = 2131296300;

		public static final int xlistview_header_hint_loading = 2131296297;

		public static final int xlistview_header_hint_normal = 2131296295;

		public static final int xlistview_header_hint_ready = 2131296296;

		public static final int xlistview_header_last_time = 2131296298;

	}

	public static final class style {
		public static final int viewone = 2131361793;

		public static final int linestype = 2131361794;

		public static final int MyDialog = 2131361815;

		public static final int Dialog = 2131361797;

		public static final int roomRatingBar = 2131361796;

		public static final int vertical_bar = 2131361798;

		public static final int MyTextView16 = 2131361799;
		public static final int MyTextView16_h = 2131361800;
		public static final int MyTextView16_w = 2131361801;
		public static final int MyTextView14 = 2131361802;
		public static final int MyTextView14_h = 2131361803;
		public static final int MyTextView14_w = 2131361804;
		public static final int MyTextView12 = 2131361805;
		public static final int MyTextView12_h = 2131361806;
		public static final int MyTextView12_w = 2131361807;
		public static final int MyTextView10 = 2131361808;

		public static final int MyListView = 2131361811;
		public static final int MyScrollView = 2131361812;

		public static final int lineView = 2131361813;
		public static final int lineViewVertical = 2131361814;

		public static final int dialogAnimation = 2131361792;

		public static final int MyRatingBar = 2131361816;

		public static final int MyRatingBarDisabled = 2131361817;

		public static final int MyRatingBarAvailable = 2131361818;

		public static final int ActivityDialogStyle = 2131361819;

		public static final int fragment_bottom_line = 2131361820;

		public static final int fragment_top_nav = 2131361821;

		public static final int WrapContent = 2131361822;
		public static final int WrapWidthMatchHeight = 2131361823;
		public static final int WrapHeightMatchWidth = 2131361824;

		public static final int MatchParent = 2131361825;
		
		public static final int MyLinearLayoutWrapHorizontal = 2131361826;
		public static final int MyLinearLayoutWrapVertical = 2131361827;
		
		public static final int MyLinearLayoutMatchHorizontal = 2131361828;
		public static final int MyLinearLayoutMatchVertical = 2131361829;

		public static final int  MyLinearLayoutMatchWidthWrapHeightHorizontal = 2131361830; 
		public static final int  MyLinearLayoutMatchWidthWrapHeightVertical = 2131361831;
		
		
		public static final int  MyTextView = 2131361832; 
		public static final int  MyTextViewWhite = 2131361833; 
		public static final int  MyTextViewBlack = 2131361834; 
		public static final int  MyTextViewRed = 2131361835; 
		public static final int  MyTextViewGray = 2131361836; 
		public static final int MyImageViewClickable = 2131361837;
		
		public static final int roomRatingBar2 = 2131361838;
		
		public static final int MyTranslucent = 2131361795;
		
		
		public static final int AppBaseTheme = 2131361809;
		public static final int AppTheme = 2131361810;
	}

	public static final class layout {

		public static final int dialog_address = 2130903097;

		public static final int activity_feedback = 2130903057;
		public static final int activity_bindphonenum = 2130903043;

		public static final int activity_main = 2130903063;

		public static final int activity_webview = 2130903095;

		public static final int activity_mymessage = 2130903066;

		public static final int activity_updatepassword = 2130903093;
		public static final int activity_loginbyphonenum = 2130903062;

		public static final int activity_evaluate_commodity = 2130903055;

		public static final int activity_setting = 2130903086;

		public static final int activity_aboutus = 2130903040;
		public static final int listitem_order_comfirmation = 2130903132;

		public static final int activity_shipping_address_create = 2130903088;

		public static final int dialog_edit = 2130903100;
		public static final int activity_delivery_order = 2130903052;

		public static final int activity_title = 2130903091;

		public static final int activity_evaluate_commodity_list = 2130903056;
		public static final int activity_tixian_sucess = 2130903092;
		public static final int activity_purchase = 2130903081;
		public static final int activity_shipping_address = 2130903087;
		public static final int activity_quotation = 2130903082;

		public static final int activity_commissionget = 2130903049;
		public static final int common_dialog_view = 2130903096;
		public static final int activity_guide = 2130903059;

		public static final int refresh_header = 2130903145;

		public static final int activity_capture = 2130903046;
		public static final int activity_citylist = 2130903047;
		public static final int xlistview_footer = 2130903156;
		public static final int xlistview_header = 2130903157;

		public static final int popup_wherelimitforsearch = 2130903142;
		public static final int activity_all_order_delivery = 2130903042;
		public static final int activity_order_confirmation = 2130903069;
		public static final int activity_order_confirmation_select = 2130903070;
		public static final int activity_order_business_delivery = 2130903068;
		public static final int activity_business_order = 2130903044;
		public static final int activity_business_order_user = 2130903045;

		public static final int activity_clear = 2130903048;
		public static final int activity_date_region = 2130903051;
		public static final int activity_pay_result = 2130903073;

		public static final int activity_orderdetail = 2130903071;
		public static final int activity_pay = 2130903072;
		public static final int activity_productmoreinfo = 2130903079;
		public static final int activity_productlist = 2130903078;

		public static final int activity_productmoreinfo2 = 2130903080;
		public static final int activity_loginbypassword = 2130903061;
		
		public static final int activity_loading = 2130903060;
		public static final int activity_quotation_list = 2130903083;
		
		
		
		
		public static final int activity_personal_info = 2130903074;
		
		public static final int activity_productdetail = 2130903076;
		public static final int activity_productcommentlist = 2130903075;
		public static final int activity_distributionaccount = 2130903053;
		public static final int popup_wherelimit = 2130903141;


		public static final int activity_addcommentforproduct = 2130903041;
		public static final int activity_searchresult = 2130903085;
		public static final int activity_register = 2130903084;
		public static final int popup_window_share = 2130903143;
		public static final int activity_myfocus = 2130903065;
		public static final int activity_messagelist = 2130903064;
		public static final int activity_myteam = 2130903067;
		public static final int listitem_messagelist = 2130903129;
		public static final int activity_shopaccount = 2130903089;

		public static final int team_personalinfo = 2130903149;

		public static final int fragment_common_list = 2130903104;
		public static final int spiner_item_layout = 2130903147;

		public static final int listitem_quotation_list = 2130903135;
		public static final int activity_distributioncentre = 2130903054;
		
		public static final int top_bar = 2130903150;

		public static final int refresh_footer = 2130903144;

		public static final int softupdate_progress = 2130903146;

		public static final int fragment_mine = 2130903106;

		public static final int listitem_city = 2130903120;

		public static final int listitem_searchresult = 2130903136;
		public static final int item_flowerguide = 2130903113;
		public static final int item_flowerguide2 = 2130903114;
		public static final int activity_flowerguide = 2130903058;
		public static final int listitem_focus = 2130903128;
		public static final int spiner_window_layout = 2130903148;
		public static final int listitem_shoppingcar_end = 2130903138;

		public static final int listitem_myteam = 2130903131;

		public static final int dialog_commom = 2130903099;

		public static final int activity_commissionincome = 2130903050;
		public static final int listitem_commissionincome = 2130903124;
		public static final int listitem_commissionget = 2130903123;
		public static final int activity_productdetail2 = 2130903077;
		public static final int fragment_home = 2130903105;

		public static final int fragment_shoppingcart = 2130903107;
		public static final int view_banner = 2130903152;
		public static final int view_cycle_viewpager_indicator = 2130903154;
		public static final int gallery_special = 2130903108;


		public static final int listitem_all_order_user_list = 2130903117;
		public static final int view_cycle_viewpager_contet = 2130903153;

		public static final int view_orderlist = 2130903155;

		public static final int listitem_commodity_evaluate_list = 2130903126;

		public static final int listitem_commodity_evaluate_commodity_list = 2130903125;
		public static final int image_detail_pager = 2130903112;
		public static final int image_detail_fragment = 2130903111;

		public static final int listitem_shoppingcar_end_item = 2130903139;
		public static final int dialog_choose_pic = 2130903098;

		public static final int dialog_select = 2130903101;
		public static final int dialog_unity = 2130903102;
		public static final int fragment_classify = 2130903103;
		public static final int griditem_classify = 2130903109;
		public static final int griditem_purchase_top = 2130903110;
		public static final int item_shipping_address = 2130903115;
		public static final int listitem_all_order_list = 2130903116;

		public static final int listitem_business_order_commodity_list = 2130903118;
		public static final int listitem_business_order_list = 2130903119;

		public static final int listitem_clear = 2130903122;
		public static final int listitem_classifytype = 2130903121;
		public static final int listitem_productcomments = 2130903133;

		public static final int listitem_morepiclist = 2130903130;
		public static final int listitem_evaluate_commodity = 2130903127;

		public static final int listitem_productinfo = 2130903134;
		public static final int listitem_shoppingcar = 2130903137;

		public static final int top_bar_struct = 2130903151;
		public static final int passw_layout = 2130903140;
		public static final int activity_shopcenter = 2130903090;
		public static final int activity_useraccount = 2130903094;

	}

	public static final class menu {

		public static final int main = 2131427328;

	}


	public final static class id {

		public static final int viewPager = 2131231385;
		public static final int undelivery_tv = 2131230753;

		public static final int unpay_tv = 2131230770;

		public static final int undeliver_tv = 2131230771;

		public static final int unshipping_tv = 2131230772;

		public static final int unpay_ll = 2131230776;
		public static final int unpay_v = 2131230777;
		public static final int undelivery_ll = 2131230778;
		public static final int undelivery_v = 2131230779;

		public static final int viewfinder_view = 2131230786;

		public static final int tx_okdate = 2131230800;

		public static final int tx_ordercontent = 2131230871;

		public static final int tx_timeorder = 2131230872;
		public static final int tx_systemcontent = 2131230874;
		public static final int tx_timesystem = 2131230875;

		public static final int tx_nums = 2131230876;

		public static final int ws_msg = 2131231084;
		public static final int user_iv = 2131231164;
		public static final int v = 2131231302;
		public static final int wv_alert_applypostpone_dialog_select = 2131231147;
		public static final int wv_alert_applypostpone_dialog_select3 = 2131231149;
		public static final int tx_myshre = 2131231127;

		public static final int tx_newvison = 2131231090;

		public static final int tx_phonenum = 2131231340;

		public static final int tx_plcontent = 2131231347;
		public static final int tx_pltime = 2131231346;

		public static final int update_progress = 2131231379;
		public static final int update_txt = 2131231380;

		public static final int xlistview_header_text = 2131231395;
		public static final int xlistview_header_arrow = 2131231397;

		public static final int vv1 = 2131231029;
		public static final int vv3 = 2131231031;

		public static final int tx_p00 = 2131231027;

		public static final int tx_p10 = 2131231035;
		public static final int tx_p20 = 2131231040;
		public static final int tx_p1 = 2131231057;

		public static final int wsg_voice = 2131231086;

		public static final int xlistview_header_hint_textview = 2131231396;
		public static final int xlistview_header_progressbar = 2131231398;

		public static final int tx_save = 2131231295;

		public static final int xlistview_footer_content = 2131231391;

		public static final int xlistview_footer_progressbar = 2131231392;

		public static final int xlistview_footer_hint_textview = 2131231393;
		public static final int xlistview_header_content = 2131231394;

		public static final int tx_ohtercontent = 2131231052;

		public static final int tx_sell_type = 2131231009;

		public static final int tx_other = 2131231022;

		public static final int v_popdown = 2131231015;

		public static final int tx_weight = 2131231008;

		public static final int tx_open = 2131231007;

		public static final int tx_length = 2131231006;

		public static final int tx_type = 2131231005;
		public static final int tx_zsnr = 2131231044;
		public static final int v_line1 = 2131231003;
		public static final int tx_isfucos = 2131230996;

		public static final int tx_pinglunnum = 2131230993;

		public static final int tx_zhishu = 2131230972;

		public static final int tx_huayu = 2131230974;

		public static final int tx_hqtype2 = 2131230984;
		public static final int tx_hqms = 2131230986;
		public static final int tx_hqms2 = 2131230987;

		public static final int undelivery_rlt = 2131230814;
		public static final int wbview = 2131230737;
		public static final int webview = 2131230733;

		public static final int words_rlt = 2131230893;
		public static final int words_tv = 2131230894;
		public static final int words_et = 2131230895;

		public static final int tx_productname = 2131230961;
		public static final int tx_productprice = 2131230962;

		public static final int vvv = 2131230957;

		public static final int tx_hqtype = 2131230983;
		public static final int tx_peisong = 2131230978;
		public static final int tx_lxr = 2131230919;
		public static final int tx_lxdh = 2131230920;
		public static final int tx_lxdz = 2131230921;
		public static final int tx_zffs1 = 2131230923;

		public static final int tx_zffs = 2131230924;
		public static final int tx_psfs1 = 2131230925;
		public static final int tx_psdate = 2131230926;
		public static final int tx_pstime = 2131230927;
		public static final int tx_zonge = 2131230928;
		public static final int tx_yunfei = 2131230931;
		public static final int tx_sjje = 2131230932;
		public static final int wx_rlt = 2131230933;
		public static final int zfb_rlt = 2131230936;

		public static final int tx_yhje = 2131230930;

		public static final int tx_orderid = 2131230918;

		public static final int tx_num = 2131230825;

		public static final int tx_ztpj = 2131230953;

		public static final int vp_page = 2131230859;

		public static final int unevaluated_tv = 2131230822;

		public static final int tx_hycontent = 2131231048;

		public static final int tx_num_img = 2131230958;

		public static final int tx_myshre2 = 2131231126;
		public static final int tx_price = 2131231390;

		public static final int wv = 2131231140;
		public static final int tx_yqm = 2131231081;
		public static final int wv_alert_applypostpone_dialog_select2 = 2131231148;
		
		public static final int tx_yqm2 = 2131231082;

		


		public static final int vg_hotflower0_click = 2131231179;
		public static final int vg_hotflower1_click = 2131231183;
		public static final int vg_hotflower2_click = 2131231187;
		public static final int vg_hotflower3_click = 2131231191;
		public static final int vg_hotmarry0_click = 2131231196;

		public static final int vg_hotmarry1_click = 2131231200;

		public static final int vg_hotmarry2_click = 2131231204;

		public static final int vg_hotmarry3_click = 2131231208;

		public static final int vg_hotgift0_click = 2131231213;

		public static final int vg_hotgift1_click = 2131231217;
		public static final int vg_hotgift2_click = 2131231221;
		public static final int vg_hotgift3_click = 2131231225;
		public static final int vg_hotcake0_click = 2131231230;
		public static final int vg_hotcake1_click = 2131231234;
		public static final int vg_hotcake2_click = 2131231238;
		public static final int vg_hotcake3_click = 2131231242;
		public static final int vg_hotflesh0_click = 2131231247;
		public static final int vg_hotflesh1_click = 2131231251;
		public static final int vg_hotflesh2_click = 2131231255;
		public static final int vg_hotflesh3_click = 2131231259;


		public static final int vv = 2131230764;

		public static final int tx_intertime = 2131231341;

		public static final int tx_name = 2131230952;
    }


	public static final class raw {
		public static final int realm_properties = 2131034114;
		public static final int area232 = 2131034112;
		public static final int beep = 2131034113;

		public static final int testimage = 2131034115;
	}
}
