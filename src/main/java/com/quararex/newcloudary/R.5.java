package com.quararex.newcloudary;

public final class R {

	public static final class string {
		public static final int editor_account_nickname=0x7f0803a1;
        public static final int editor_account_inputnickname=0x7f0803a2;
        public static final int editor_account_has_Failure=0x7f0803a6;
        public static final int editor_account_error_tips=0x7f0803a7;
        public static final int editor_nickname_tips=0x7f0803b2;
        public static final int editor_account_headicon=0x7f0803b3;
        public static final int editor_account_cancel=0x7f0803a4;
        public static final int editor_account_has_no_length=0x7f0803a8;
        public static final int editor_account_submit=0x7f0803a3;
        public static final int editor_account_has_same_name=0x7f0803a9;
        public static final int editor_account_has_done=0x7f0803a5;
        public static final int force_login_dialog_message=0x7f0803bb;
        public static final int force_login_dialog_title=0x7f0803ba;
        public static final int force_update_dialog_message=0x7f0803bd;
        public static final int force_update_dialog_ok=0x7f0803be;
        public static final int force_update_dialog_title=0x7f0803bc;
        public static final int force_update_dialog_cancel=0x7f0803bf;
        public static final int downloading_please_wait=0x7f0803ad;
        public static final int md5_compare=0x7f0803ae;
        public static final int file_not_equal_need_download=0x7f0803af;
        public static final int file_equal_start_install=0x7f0803b0;
        public static final int file_download_failed_retry_later=0x7f0803b1;
        
        
        public static final int error_phonenum=0x7f080009;
        
        public final static int msg_send_empty=0x7f08003f;
        public final static int msg_send_fail=0x7f08003e;
        public final static int msg_send_running=0x7f080040;
        public final static int msg_send_success=0x7f080041;

        public final static int msg_delete_title=0x7f080042;
        public final static int msg_is_delete=0x7f080043;
        public final static int msg_confirm=0x7f080044;
        public final static int msg_cancel=0x7f080045;
        public final static int msg_delete_fail=0x7f080046;
        public final static int msg_from_source=0x7f080047;
        public final static int msg_send=0x7f080048;
        public static final int msg_delete_runing=0x7f080049;
        public final static int msg_login_input_validatecode=0x7f08004a;
        public final static int msg_verfity_load_error=0x7f08004b;
        public final static int msg_verfity_empty=0x7f08004c;
        public final static int msg_verfity_title=0x7f08004d;
        public final static int msg_send_hint=0x7f08004f;
        public final static int msg_empty=0x7f080050;
        public final static int msg_empty_text=0x7f080051;

	
        public final static int dlg_txt_sure=0x7f080130;
        public final static int dlg_txt_cancel=0x7f080131;
	
        public final static int login_snda=0x7f080014;
        public final static int login_password=0x7f080015;
        public final static int login_login=0x7f080016;
        public final static int login_hint=0x7f080017;
        public final static int login_mobile_ing=0x7f080018;
        public final static int login_mobile=0x7f080019;
        public final static int login_failure=0x7f08001a;
        public final static int login_getcode_error=0x7f08001b;
        public final static int login_input_code=0x7f08001c;
        public final static int login_ekey_number=0x7f08001d;
        public final static int login_account_pwd_error=0x7f08001e;
        public final static int login_account_pwd_empty=0x7f08001f;
        public final static int login_sina=0x7f080020;
        public final static int login_use_sina=0x7f080021;
        public final static int login_use_snda=0x7f080022;
        public final static int login_snda_logining=0x7f080024;
        public final static int login_sina_logining=0x7f080025;
        public final static int login_showpwd=0x7f080026;
        public final static int login_forgetpwd=0x7f080027;
        public final static int login_login_with_space=0x7f080028;
        public final static int login_account_or_pwd_error=0x7f080029;
        public final static int login_mobile_code_error=0x7f08002a;
        public final static int login_error = 0x7f08002b;
        public final static int login_forget_name=0x7f08002c;
        public final static int login_forget_info=0x7f08002d;
        public final static int login_phone=0x7f08002e;
        public final static int login_forget_pwd=0x7f080023;
        public final static int login_new_pwd=0x7f08002f;
        public final static int login_new_pwd_confirm=0x7f080030;
        public final static int login_empty_pwd=0x7f080031;
        public final static int login_empty_pwd_confirm=0x7f080032;
        public final static int login_server_fail=0x7f0801b6;	
        public final static int login_send_msg=0x7f080052;
        public final static int login_newpwd_logining=0x7f080035;
        
        //new login ui
        public final static int oa_login_snda_error=0x7f0800b2;
        public final static int oa_login_mobile_error=0x7f0800b1;

        public final static int oa_login_input_challage=0x7f0800b3;
        public final static int oa_login_input_dynamic_pwd=0x7f0800b4;
        public final static int oa_login_input_dynamic_pwd_confirm=0x7f0800b5;
        public final static int oa_login_dynamic_secret_treasure=0x7f0800b6;

        public final static int oa_login_input_tip_num=0x7f0800b7;
        
        public final static int oa_login_input_safe_card_num=0x7f0800b8;
        public final static int oa_login_input_mobilenum=0x7f0800b9;
        public final static int oa_login_input_validatecode=0x7f0800ba;
        
        public final static int oa_login_read_clause=0x7f0800bb;
	  
        public final static int menu_manage=0x7f08009f;
        public final static int menu_refresh=0x7f0800a0;
        public final static int menu_update=0x7f0800a1;
        public final static int menu_stop=0x7f0800a2;
        public final static int menu_user_count=0x7f0800a3;
        public final static int menu_about=0x7f0800a4;
        public final static int menu_exit=0x7f0800a5;
        public final static int menu_go_shelf=0x7f0800a6;
        public final static int menu_order=0x7f0800a7;
        public final static int menu_setting=0x7f0800a8;
        public final static int menu_local=0x7f0800a9;
        public final static int menu_more=0x7f0800aa;
        public final static int menu_help=0x7f0800ab;
        public final static int menu_feedback=0x7f0800ac;
        public final static int menu_cloudary_search=0x7f0800ad;
        public final static int menu_daylight=0x7f0800ae;
        public final static int menu_shelf_exit=0x7f0800af;
        public final static int menu_shelf_search=0x7f0800b0;
        public final static int menu_local_scan=0x7f0800c0;
        public final static int menu_night=0x7f080004;
        public final static int nodata=0x7f08000e;
        
        public final static int menu_font = 0x7f080003;
        public final static int menu_setting_system =0x7f08036a;
        public final static int menu_catalog_readpage =0x7f080002;
        
        public final static int menu_read_progress_left=0x7f0802d9;
        public final static int menu_read_progress_left_online=0x7f0802da;
        public final static int menu_read_progress_right=0x7f0802db;
        public final static int no_subcotegory=0x7f080307;
        public final static int others_subcotegory_type1=0x7f080308;
        public final static int others_subcotegory_type2=0x7f080309;
        public final static int page = 0x7f0802ef;
        public final static int left_page_number = 0x7f0802ee;
        
        public static final int dialog_txt_category_rename = 0x7f08015c;
        
        public static final int downloadTT=0x7f0801fa;
        
        
        public static final int invalid_request=0x7f0801b5;
        
        
        public static final int online_read_tips1=0x7f0801fd;
        
        
        public static final int online_read_tips2=0x7f0801fe;
        
        
        public static final int online_read_stip=0x7f0801ff;
        
        
        public static final int online_read_stip_content=0x7f080200;
        
        
        public static final int online_read_btn_addshelf=0x7f080201;
        
        
        public static final int open_online_book_error=0x7f080202;
        
        
        public static final int open_local_book_error=0x7f080203;
        
        
        public static final int onlineread_getchapterinfofail=0x7f0801d2;
        public static final int onlineread_getchapterinfoing=0x7f0801d3;
        public static final int onlineread_ordertip=0x7f0801d4;
        
        
        public static final int hint_feedback=0x7f08020b;
        
        
        public static final int input_word=0x7f08020a;
        
        
        public static final int download_again=0x7f08020e;
        
        
        public static final int delete_book_comfirm=0x7f08021b;
        
        
        public static final int network_book=0x7f0801be;
        
        
        
        
        public static final int mp3_book=0x7f0801c0;
        
        
        public static final int one_chapter_downloading2=0x7f080196;
        
        
        public static final int one_chapter_no_content=0x7f080197;
        
        
        public static final int first_page_of_the_book=0x7f0801a0;
        
        
        
        
        public static final int not_book_in_shelf=0x7f080219;
        
        
        public static final int no_input_title_tips=0x7f080222;
        
        
        
        
        public static final int no_input_content_tips=0x7f080223;
        
        
        public static final int network_connection_error=0x7f0801b0;
        
        
        public static final int network_dns_resolve_error=0x7f0801b1;
        
        
        public static final int network_is_not_stable_retry_later=0x7f0801af;
        
        
        public static final int network_connection_error_please_check_settings=0x7f0801b2;
        
        public static final int network_request_fail=0x7f0801b3;
        
        
        public static final int network_not_wifi_now_tips=0x7f0801b4;
        
        
        
        
        public static final int delete_chapter_alert = 0x7f0802fb;
        
        public static final int one_chapter_not_found=0x7f0802f8;
        public static final int one_chapter_content_error=0x7f0802fd;
        public static final int one_chapter_cryptkey_null=0x7f0802fe;
        public static final int one_chapter_download_fail=0x7f0802ff;
        public static final int one_chapter_download_fail_toast=0x7f080300;
        public static final int one_chapter_download_get_auth_fail=0x7f080301;
        public static final int fetch_bookinfo_fail=0x7f080302;
        public static final int local_book_sort_byname=0x7f080356;
        public static final int local_book_sort_bybyte=0x7f080357;
        public static final int local_book_sort_bytime=0x7f080358;
        public static final int local_btn_previer=0x7f080350;
        public static final int local_menu_scan=0x7f080352;
        public static final int local_menu_sort=0x7f080353;
        public static final int local_menu_update=0x7f080354;
        public static final int not_exist_preinstall_content=0x7f08034d;
        public static final int not_support_online_for_preinstall_content=0x7f08034e;
        public static final int not_exist_local_book=0x7f08034f;
        public static final int myshelf_noreaded=0x7f08032f;
        public static final int myshelf_sort_update=0x7f080330;
        //更多设置界面
        public final static int more_setting_real = 0x7f0802c8;
        public final static int more_setting_simple = 0x7f0802c9;
        public final static int more_setting_left_right = 0x7f0802ca;
        public final static int more_setting_up_down = 0x7f0802cb;
        public final static int more_setting_null = 0x7f0802cc;
        public final static int more_setting_cover = 0x7f0802cd;
        public final static int more_setting_fade = 0x7f0802ce;
        public final static int more_setting_vertical = 0x7f0802cf;
        public final static int more_setting_page_style = 0x7f0802d0;
        public final static int more_setting_lineinterval = 0x7f0802d2;
        public final static int more_setting_screenoff = 0x7f0802d3;
        public final static int more_setting_one = 0x7f0802d4;
        public final static int more_setting_two = 0x7f0802d5;
        public final static int more_setting_five = 0x7f0802d6;
        public final static int more_setting_ten = 0x7f0802d7;
        public final static int more_setting_never = 0x7f0802d8;
        
        public static final int item_origin_book=0x7f080375;
        
        
        public static final int item_tingshu_book=0x7f080376;
        
        
        public static final int gift_coupon_my_coupon=0x7f080321;
        public static final int gift_coupon_detail=0x7f08031d;
        public static final int gift_coupon_invite_never_remind=0x7f08030b;
        public static final int gift_coupon_invite_not_join_now=0x7f08030c;
        public static final int gift_coupon_invite_join_now=0x7f08030d;
        public static final int gift_coupon_invite_tips1=0x7f08030e;
        public static final int gift_coupon_invite_tips3=0x7f08030f;
        public static final int gift_coupon_invite_tips2=0x7f080310;
        public static final int gift_coupon_receive=0x7f080311;
        public static final int gift_coupon_receive_no_coupon=0x7f080312;
        public static final int gift_coupon_receive_no_coupon_tips1=0x7f080315;
        public static final int gift_coupon_receive_i_know=0x7f080316;
        public static final int gift_coupon_receive_see_coupon_list=0x7f080317;
        public static final int gift_coupon_receive_tips1=0x7f080318;
        public static final int gift_coupon_receive_congrates=0x7f080319;
        public static final int gift_coupon_use_condition_1=0x7f08031a;
        public static final int gift_coupon_use_condition_2=0x7f08031b;
        public static final int gift_coupon_use_condition_3=0x7f08031c;
        public static final int gift_coupon_use_port_android=0x7f08031e;
        public static final int gift_coupon_use_port_ios=0x7f08031f;
        public static final int gift_coupon_use_port_wp=0x7f080320;
        public static final int gift_coupon_have_count=0x7f080323;
        public static final int gift_coupon_user_guide_info=0x7f080324;
        public static final int gift_coupon_no_coupon_exist=0x7f080325;
        public static final int gift_coupon_no_coupon_exist1=0x7f080326;
        public static final int gift_coupon_no_coupon_exist2=0x7f080327;
        public static final int gift_coupon_sign_in_receive=0x7F08032e;
        
        
        public static final int notification_book_update_1=0x7f080392;
        
        
        public static final int notification_book_update_2=0x7f080393;
        
        
        public static final int has_done_book_tips=0x7f080391;
        
        
        
        
        public static final int gift_coupon_invite=0x7f08030a;
        
        
        public static final int hsa_news_to_tips = 0x7f08038e;
        
        
        public static final int gift_coupon_use_guide = 0x7f080322;
        public static final int limit_free_one_book=0x7f08037d;
        public static final int limit_time_grab=0x7f08037a;
        public static final int limit_free=0x7f080379;
        public static final int limit_time_free=0x7f080378;
		public static final int hot_free=0x7f080371;
		public static final int heavy_recommend=0x7f080372;
		public static final int exchange_another_data = 0x7f080373;

        
        
        public static final int order_getbookinfo_fail=0x7f080233;
        
        
        
        
        public static final int order_onechapter_ordering=0x7f080234;
        
        
        public static final int mobilecard_recharge_success_tip=0x7f08024c;
        public static final int mobilecard_recharge_success_title=0x7f08024b;
        public static final int mobilecard_recharge_description=0x7f08024a;
        
        
        public static final int gift_coupon_welcom_back=0x7f080314;
        
        
        public static final int gift_coupon_receive_loding=0x7f080313;
        
        
        public static final int origin_book=0x7f0801bf;
        public static final int origin_book_sell_top=0x7f080381;
        
        
        public static final int order_read_immediate=0x7f0802b0;
        
        
        public static final int order_insufficient_tips1=0x7f0802b3;
        
        
        public static final int mobilecard_recharge=0x7f08024d;
        
        
        public static final int order_insufficient_tips3=0x7f0802b6;
        
        
        public static final int order_insufficient_tips4=0x7f0802b7;
        
        
        public static final int order_insufficient_tips2=0x7f0802b4;
        
        
        public static final int order_insufficient_tips2_without_simcard=0x7f0802b5;
        
        
        public static final int order_total_book_order=0x7f0801cd;
        public static final int order_total_book_cheapprice=0x7f0801ce;
        public static final int order_menu_item_order_current_chapter=0x7f080273;
        public static final int order_menu_item_order_from_current_chapter=0x7f080274;
        public static final int order_menu_item_order_all_available_vip_chapters=0x7f080275;
        public static final int order_menu_item_order_special_vip_chapters=0x7f080276;
        public static final int order_menu_item_set_auto_pay_enable=0x7f080277;
        public static final int order_menu_item_set_auto_pay_disable=0x7f080278;
        public static final int order_other_order_method=0x7f080279;
        public static final int order_already_set_auto_pay_enable=0x7f08027a;
        public static final int order_set_auto_pay_enable_tips=0x7f08027b;
        public static final int order_set_auto_pay_enable_tips2=0x7f08027c;
        public static final int order_set_auto_pay_disable_tips=0x7f08027d;
        public static final int order_click_to_set_auto_pay_disable=0x7f08027e;
        public static final int order_click_to_set_auto_pay_enable=0x7f08027f;
        public static final int order_set_auto_pay_enable_success=0x7f080280;
        public static final int order_set_auto_pay_disable_success=0x7f080281;
        public static final int order_already_set_auto_pay_disable=0x7f080282;
        public static final int order_is_loading=0x7f080283;
        public static final int order_please_input_order_number=0x7f080284;
        public static final int order_from_first_not_ordered_vip=0x7f080285;
        public static final int order_the_book_remain_has_the_number_to_order=0x7f080286;
        public static final int order_when_insufficient_balance_tips=0x7f080287;
        public static final int order_when_insufficient_balance_tips2=0x7f080288;
        public static final int order_when_insufficient_balance_tips3=0x7f080289;
        public static final int order_all_available_vip_chapters_tips=0x7f08028a;
        public static final int order_current_chapter_tips=0x7f08028b;
        public static final int order_please_select_some_chapters_first=0x7f08028c;
        public static final int order_you_will_order_some_chapter_need_use=0x7f08028d;
        public static final int order_dianquan=0x7f08028e;
        public static final int order_dianquan_with_space=0x7f08028f;
        public static final int order_please_recharge_quick=0x7f080290;
        public static final int order_you_can_recharge_on_the_official_site=0x7f080291;
        public static final int order_occur_error_please_retry=0x7f080292;
        public static final int order_dian=0x7f080293;
        public static final int order_post_data_occur_error=0x7f080294;
        public static final int order_no_vip_chapter_to_order=0x7f080295;
        public static final int order_finish_start_read_no_chapter_in_local=0x7f080296;
        public static final int order_finish_start_read_is_downloading_now=0x7f080297;
        public static final int order_online_book_not_found=0x7f080298;
        public static final int order_downloading_complete=0x7f080299;
        public static final int order_book_type_not_support=0x7f08029a;
        public static final int order_from_current_chapter_source_from_page_shelf_tips=0x7f08029b;
        public static final int order_from_current_chapter_source_from_catalog_list_tips=0x7f08029c;
        public static final int order_from_current_chapter_source_from_reader_order_button_tips=0x7f08029d;
        public static final int order_from_current_chapter_source_from_reader_turn_to_nextpage_tips=0x7f08029e;
        public static final int order_from_current_chapter_no_chapter_to_order_tips=0x7f08029f;
        public static final int order_ok=0x7f0802a0;
        public static final int order_cancel=0x7f0802a1;
        public static final int order_vip_price=0x7f0802a2;
        public static final int order_need_monkey=0x7f0802a3;
        public static final int order_select_all=0x7f0802a4;
        public static final int order_retry=0x7f0802a7;
        public static final int order_occur_error_please_try=0x7f0802a8;
        public static final int order_please_input_correct_order_number=0x7f0802a9;
        public static final int order_please_input_correct_order_number_format=0x7f0802aa;
        public static final int order_please_input_correct_order_number_larger_than_zero=0x7f0802ab;
        public static final int order_please_input_correct_order_number_small_than_total_unpaid_count=0x7f0802ac;
        public static final int order_current_chapter_auto_pay_tips=0x7f0802ad;
        public static final int order_success_start_download_vip_chapter=0x7f0802ae;
        public static final int order_success=0x7f0802af;
        public static final int order_is_downloading=0x7f0802b1;
        public static final int order_is_posting=0x7f0802b2;
        public static final int order_onechapter_lack=0x7f0802b8;
        public static final int order_onechapter_needtobuy=0x7f0802b9;
        public static final int order_dian_with_space=0x7f0802bc;
        public static final int order_use_liquan_first=0x7f0802bd;
        
        
        public static final int newversion_nevertips=0x7f080109;
        
        
        
        
        public static final int local_file_title=0x7f080351;
        
        
        
        public static final int free_haierpad=0x7f080008;
        public static final int default_subject1_name = 0x7f08033e;
        public static final int default_subject1_description = 0x7f08033f;
        public static final int default_subject1_id = 0x7f080340;
        public static final int default_subject1_image = 0x7f080341;
        public static final int default_subject2_name = 0x7f080343;
        public static final int default_subject2_description = 0x7f080344;
        public static final int default_subject2_id = 0x7f080345;
        public static final int default_subject2_image = 0x7f080346;
        public static final int default_subject2_booklistid = 0x7f080347;
        public static final int default_subject3_name = 0x7f080348;
        public static final int default_subject3_description = 0x7f080349;
        public static final int default_subject3_id = 0x7f08034a;
        public static final int default_subject3_image = 0x7f08034b;
        public static final int default_subject3_booklistid = 0x7f08034c;
        public static final int local_loading_txt=0x7f080355;
        public final static int orientation_landscape = 0x7f080362;
        public final static int orientation_portrait = 0x7f080363;
        public final static int font_type_setting = 0x7f080364;
        public final static int font_setting_use = 0x7f080365;
        public final static int font_setting_useing = 0x7f080366;
        public final static int font_setting_download = 0x7f080367;
        public final static int font_setting_change = 0x7f080369;
        public final static int font_setting_more_font = 0x7f08036b;
        public final static int free_text_with_blank=0x7f080382;
        
	}
}
