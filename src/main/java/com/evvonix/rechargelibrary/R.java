package com.evvonix.rechargelibrary;

public final class R {

    public static final class anim {
        public static final int photo_dialog_in_anim = 2130771980;
        public static final int photo_dialog_out_anim = 2130771981;

        private anim() {
        }
    }

    public static final class array {
        public static final int complaint_dispose_type = 2130837504;
        public static final int complaint_type = 2130837505;
        public static final int open_card_vivo_issuer = 2130837513;
        public static final int lntsdk_cz_amount = 2130837511;
        public static final int open_card_issuer;
        public static final int open_card_xm_issuer;

        private array() {
        }

        static {
            open_card_xm_issuer = 2130837514;
            open_card_issuer = 2130837512;
        }
    }

    public static final class attr {
        public static final int codeText = 2130903124;
        public static final int codeTextColor = 2130903125;
        public static final int codeTextSize = 2130903126;

        private attr() {
        }
    }

    public static final class color {
        public static final int black = 2131034151;
        public static final int line = 2131034204;
        public static final int lntsdk_2b95ff = 2131034205;
        public static final int lntsdk_38ace5 = 2131034206;
        public static final int lntsdk_activity_bg_color = 2131034207;
        public static final int lntsdk_bai = 2131034208;
        public static final int lntsdk_hui = 2131034209;
        public static final int lntsdk_select_rb_textcolor = 2131034210;
        public static final int lntsdk_transparent;
        public static final int white = 2131034283;

        private color() {
        }

        static {
            lntsdk_transparent = 2131034211;
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099723;
        public static final int activity_vertical_margin = 2131099724;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher = 2131165338;
        public static final int icon_layer_zhifubao;
        public static final int lntsdk_a_ = 2131165354;
        public static final int lntsdk_account_main_watch = 2131165355;
        public static final int lntsdk_alh;
        public static final int lntsdk_aqa = 2131165357;
        public static final int lntsdk_arrow_right = 2131165358;
        public static final int lntsdk_b_ = 2131165359;
        public static final int lntsdk_back = 2131165360;
        public static final int lntsdk_background_bai_10_rad_bottom_leftcorner = 2131165361;
        public static final int lntsdk_background_bai_10_rad_corner = 2131165362;
        public static final int lntsdk_background_bai_corner = 2131165363;
        public static final int lntsdk_background_blue = 2131165364;
        public static final int lntsdk_background_blue50_10_rad_bottom_rightcorner = 2131165365;
        public static final int lntsdk_background_blue_10_rad_bottom_rightcorner = 2131165366;
        public static final int lntsdk_background_blue_strike_b_corner = 2131165367;
        public static final int lntsdk_background_bus_code_checkbox = 2131165368;
        public static final int lntsdk_background_button_corner = 2131165369;
        public static final int lntsdk_background_checkbox = 2131165370;
        public static final int lntsdk_background_cheng = 2131165371;
        public static final int lntsdk_background_cheng_corner = 2131165372;
        public static final int lntsdk_background_dddddd_strike_corner = 2131165373;
        public static final int lntsdk_background_dialog_btn = 2131165374;
        public static final int lntsdk_background_et_hui_corner = 2131165375;
        public static final int lntsdk_background_f5f5f5_10_rad_bottom_leftcorner = 2131165376;
        public static final int lntsdk_background_hui_corner = 2131165377;
        public static final int lntsdk_background_item_black = 2131165378;
        public static final int lntsdk_background_item_blue = 2131165379;
        public static final int lntsdk_background_lan = 2131165380;
        public static final int lntsdk_background_lan_corner = 2131165381;
        public static final int lntsdk_background_lv_corner = 2131165382;
        public static final int lntsdk_background_open_card_checkbox = 2131165383;
        public static final int lntsdk_background_open_card_lan = 2131165384;
        public static final int lntsdk_background_orange_4_rad_corner = 2131165385;
        public static final int lntsdk_background_orange_strike_corner = 2131165386;
        public static final int lntsdk_background_pink = 2131165387;
        public static final int lntsdk_background_search = 2131165388;
        public static final int lntsdk_bai_hui = 2131165389;
        public static final int lntsdk_balance_bg_inquiry = 2131165390;
        public static final int lntsdk_balance_icon_postcard = 2131165391;
        public static final int lntsdk_battey_remaining_0 = 2131165392;
        public static final int lntsdk_battey_remaining_1 = 2131165393;
        public static final int lntsdk_battey_remaining_2 = 2131165394;
        public static final int lntsdk_battey_remaining_3 = 2131165395;
        public static final int lntsdk_battey_remaining_4 = 2131165396;
        public static final int lntsdk_bg_blue_1_3_selector = 2131165397;
        public static final int lntsdk_bg_dialog_black = 2131165398;
        public static final int lntsdk_bg_white_gray_selector = 2131165399;
        public static final int lntsdk_btn_background_next = 2131165400;
        public static final int lntsdk_btn_check_on_focused_holo_light = 2131165401;
        public static final int lntsdk_btn_join_set = 2131165402;
        public static final int lntsdk_code_img = 2131165403;
        public static final int lntsdk_code_shuaxin = 2131165404;
        public static final int lntsdk_complaint_icon_state = 2131165405;
        public static final int lntsdk_connection = 2131165406;
        public static final int lntsdk_corners_bg = 2131165407;
        public static final int lntsdk_corners_bg_feekback = 2131165408;
        public static final int lntsdk_ddt_ic_sku_tag_down = 2131165409;
        public static final int lntsdk_fill_order_btn_submit_normal = 2131165410;
        public static final int lntsdk_healthy_blue = 2131165411;
        public static final int lntsdk_healthy_hui = 2131165412;
        public static final int lntsdk_ic_205_ble_img = 2131165413;
        public static final int lntsdk_ic_206_ble_img = 2131165414;
        public static final int lntsdk_ic_207_ble_img = 2131165415;
        public static final int lntsdk_ic_208_ble_img = 2131165416;
        public static final int lntsdk_ic_210_ble_img = 2131165417;
        public static final int lntsdk_ic_212_ble_img = 2131165418;
        public static final int lntsdk_ic_brown_down_arrow = 2131165419;
        public static final int lntsdk_ic_pulltorefresh_arrow = 2131165420;
        public static final int lntsdk_ic_user = 2131165421;
        public static final int lntsdk_icon_check = 2131165422;
        public static final int lntsdk_icon_check_default = 2131165423;
        public static final int lntsdk_icon_check_select = 2131165424;
        public static final int lntsdk_icon_default = 2131165425;
        public static final int lntsdk_icon_layer_weixin = 2131165426;
        public static final int lntsdk_icon_layer_zhifubao = 2131165427;
        public static final int lntsdk_icon_open = 2131165428;
        public static final int lntsdk_icon_return = 2131165429;
        public static final int lntsdk_icon_returnblack = 2131165430;
        public static final int lntsdk_img_big_allcard = 2131165431;
        public static final int lntsdk_index_next = 2131165432;
        public static final int lntsdk_lan_cheng_o = 2131165433;
        public static final int lntsdk_linklove = 2131165434;
        public static final int lntsdk_loading_blue = 2131165435;
        public static final int lntsdk_loading_blue_1 = 2131165436;
        public static final int lntsdk_loading_blue_10 = 2131165437;
        public static final int lntsdk_loading_blue_11 = 2131165438;
        public static final int lntsdk_loading_blue_2 = 2131165439;
        public static final int lntsdk_loading_blue_3 = 2131165440;
        public static final int lntsdk_loading_blue_4 = 2131165441;
        public static final int lntsdk_loading_blue_5 = 2131165442;
        public static final int lntsdk_loading_blue_6 = 2131165443;
        public static final int lntsdk_loading_blue_7 = 2131165444;
        public static final int lntsdk_loading_blue_8 = 2131165445;
        public static final int lntsdk_loading_blue_9 = 2131165446;
        public static final int lntsdk_loading_dialog_bg = 2131165447;
        public static final int lntsdk_login = 2131165448;
        public static final int lntsdk_logo = 2131165449;
        public static final int lntsdk_logo_ = 2131165450;
        public static final int lntsdk_nextmonth_button_default = 2131165451;
        public static final int lntsdk_nextmonth_button_focus = 2131165452;
        public static final int lntsdk_nextmonth_button_selector = 2131165453;
        public static final int lntsdk_onlinerecharge_icon_cardreading_selected = 2131165454;
        public static final int lntsdk_onlinerecharge_icon_payment_nor = 2131165455;
        public static final int lntsdk_onlinerecharge_icon_payment_selected = 2131165456;
        public static final int lntsdk_onlinerecharge_icon_writecard_nor = 2131165457;
        public static final int lntsdk_onlinerecharge_icon_writecard_selected = 2131165458;
        public static final int lntsdk_onlinerecharge_money_selected = 2131165459;
        public static final int lntsdk_open_card_check = 2131165460;
        public static final int lntsdk_open_card_check_nor = 2131165461;
        public static final int lntsdk_order_icon_date = 2131165462;
        public static final int lntsdk_params_uplayout_cut_line = 2131165463;
        public static final int lntsdk_please = 2131165464;
        public static final int lntsdk_premonth_button_default = 2131165465;
        public static final int lntsdk_premonth_button_focus = 2131165466;
        public static final int lntsdk_premonth_button_selector = 2131165467;
        public static final int lntsdk_pulltorefresh_arrow_up = 2131165468;
        public static final int lntsdk_rb_checked = 2131165469;
        public static final int lntsdk_rb_normal = 2131165470;
        public static final int lntsdk_rb_sel = 2131165471;
        public static final int lntsdk_register_get_code = 2131165472;
        public static final int lntsdk_sapi_btn_normal = 2131165473;
        public static final int lntsdk_sapi_btn_pressed = 2131165474;
        public static final int lntsdk_shape_progressbar_bg = 2131165475;
        public static final int lntsdk_shape_progressbar_mini = 2131165476;
        public static final int lntsdk_tips_card_a = 2131165477;
        public static final int lntsdk_tips_phone = 2131165478;
        public static final int lntsdk_tips_success = 2131165479;
        public static final int lntsdk_wallet_num1 = 2131165480;
        public static final int lntsdk_wallet_num2 = 2131165481;
        public static final int lntsdk_wallet_num3 = 2131165482;
        public static final int lntsdk_wallet_num4 = 2131165483;
        public static final int icon_layer_weixin = 2131165341;

        private drawable() {
        }

        static {
            icon_layer_zhifubao = 2131165342;
            lntsdk_alh = 2131165356;
        }
    }

    public static final class id {
        public static final int break_button = 2131230928;
        public static final int btnQRCode = 2131230932;
        public static final int btnll = 2131230938;
        public static final int button_back;
        public static final int complaint_tv_spinner_text = 2131231029;
        public static final int etUserid = 2131231106;
        public static final int img_electric_quantity = 2131231232;
        public static final int include1 = 2131231234;
        public static final int item_month_text = 2131231277;
        public static final int iv_spinner_icon = 2131231291;
        public static final int layout;
        public static final int layout_next;
        public static final int linearLayout1 = 2131231323;
        public static final int list_paytype;
        public static final int lnfsdk_nfc_ununited_hint = 2131231332;
        public static final int lntsdk_amount = 2131231333;
        public static final int lntsdk_bc_button = 2131231334;
        public static final int lntsdk_bc_list = 2131231335;
        public static final int lntsdk_bc_prompt = 2131231336;
        public static final int lntsdk_bc_prompt_nfc = 2131231337;
        public static final int lntsdk_botton_layout = 2131231338;
        public static final int lntsdk_btn_add_recharge = 2131231339;
        public static final int lntsdk_btn_add_recharge_nfc = 2131231340;
        public static final int lntsdk_btn_air_card = 2131231341;
        public static final int lntsdk_btn_complaint_serch = 2131231342;
        public static final int lntsdk_btn_create_place = 2131231343;
        public static final int lntsdk_btn_joinset = 2131231344;
        public static final int lntsdk_btn_lnt_recharge = 2131231345;
        public static final int lntsdk_btn_recharge = 2131231346;
        public static final int lntsdk_btn_recharge_nfc = 2131231347;
        public static final int lntsdk_bus_code_auto_pay_type1_layout = 2131231348;
        public static final int lntsdk_bus_code_auto_pay_type2_layout = 2131231349;
        public static final int lntsdk_bus_code_btn = 2131231350;
        public static final int lntsdk_bus_code_checkbox = 2131231351;
        public static final int lntsdk_bus_code_code_img = 2131231352;
        public static final int lntsdk_bus_code_layout1 = 2131231353;
        public static final int lntsdk_bus_code_layout2 = 2131231354;
        public static final int lntsdk_bus_code_line_tv = 2131231355;
        public static final int lntsdk_bus_code_reflash_view = 2131231356;
        public static final int lntsdk_bus_code_service_im = 2131231357;
        public static final int lntsdk_bus_code_service_info_btn = 2131231358;
        public static final int lntsdk_bus_code_service_layout = 2131231359;
        public static final int lntsdk_bus_code_service_tv = 2131231360;
        public static final int lntsdk_card_id = 2131231361;
        public static final int lntsdk_card_mac = 2131231362;
        public static final int lntsdk_cardid_nfc = 2131231363;
        public static final int lntsdk_choose_city_list = 2131231364;
        public static final int lntsdk_compalint_select_describe = 2131231365;
        public static final int lntsdk_complaint_add_recharge_card_num = 2131231366;
        public static final int lntsdk_complaint_amount = 2131231367;
        public static final int lntsdk_complaint_bc_button = 2131231368;
        public static final int lntsdk_complaint_btn_submit = 2131231369;
        public static final int lntsdk_complaint_card_num = 2131231370;
        public static final int lntsdk_complaint_contact = 2131231371;
        public static final int lntsdk_complaint_contact_tel = 2131231372;
        public static final int lntsdk_complaint_describe = 2131231373;
        public static final int lntsdk_complaint_dispose_type_spinner = 2131231374;
        public static final int lntsdk_complaint_layout_addrecharge_num = 2131231375;
        public static final int lntsdk_complaint_list = 2131231376;
        public static final int lntsdk_complaint_logiccardnum = 2131231377;
        public static final int lntsdk_complaint_offline_note_layout = 2131231378;
        public static final int lntsdk_complaint_operate = 2131231379;
        public static final int lntsdk_complaint_order_num = 2131231380;
        public static final int lntsdk_complaint_orderseq = 2131231381;
        public static final int lntsdk_complaint_paytime = 2131231382;
        public static final int lntsdk_complaint_recharge_money = 2131231383;
        public static final int lntsdk_complaint_recharge_time = 2131231384;
        public static final int lntsdk_complaint_select_addrecharge_num = 2131231385;
        public static final int lntsdk_complaint_select_addrecharge_order = 2131231386;
        public static final int lntsdk_complaint_select_break_image = 2131231387;
        public static final int lntsdk_complaint_select_card_num = 2131231388;
        public static final int lntsdk_complaint_select_contact = 2131231389;
        public static final int lntsdk_complaint_select_contect_tel = 2131231390;
        public static final int lntsdk_complaint_select_doinfo = 2131231391;
        public static final int lntsdk_complaint_select_dotime = 2131231392;
        public static final int lntsdk_complaint_select_dotype = 2131231393;
        public static final int lntsdk_complaint_select_info_view = 2131231394;
        public static final int lntsdk_complaint_select_layout = 2131231395;
        public static final int lntsdk_complaint_select_list_view = 2131231396;
        public static final int lntsdk_complaint_select_recharge_money = 2131231397;
        public static final int lntsdk_complaint_select_recharge_time = 2131231398;
        public static final int lntsdk_complaint_select_state = 2131231399;
        public static final int lntsdk_complaint_select_time = 2131231400;
        public static final int lntsdk_complaint_select_type = 2131231401;
        public static final int lntsdk_complaint_select_view = 2131231402;
        public static final int lntsdk_complaint_text = 2131231403;
        public static final int lntsdk_complaint_ts_button = 2131231404;
        public static final int lntsdk_complaint_type_spinner = 2131231405;
        public static final int lntsdk_connect_dialog_checkbox = 2131231406;
        public static final int lntsdk_connect_dialog_negative = 2131231407;
        public static final int lntsdk_connect_dialog_positive = 2131231408;
        public static final int lntsdk_connect_dialog_progress = 2131231409;
        public static final int lntsdk_connect_dialog_return = 2131231410;
        public static final int lntsdk_connect_dialog_text = 2131231411;
        public static final int lntsdk_connect_dialog_title = 2131231412;
        public static final int lntsdk_connect_input_mac = 2131231413;
        public static final int lntsdk_connect_layout_btn = 2131231414;
        public static final int lntsdk_connect_layout_return = 2131231415;
        public static final int lntsdk_connect_title = 2131231416;
        public static final int lntsdk_connection_btn_layout = 2131231417;
        public static final int lntsdk_connection_btn_sh = 2131231418;
        public static final int lntsdk_connection_btn_sh_layout = 2131231419;
        public static final int lntsdk_connection_right_layout = 2131231420;
        public static final int lntsdk_customdialog_img = 2131231421;
        public static final int lntsdk_customdialog_text = 2131231422;
        public static final int lntsdk_cz_ok_button = 2131231423;
        public static final int lntsdk_cz_ok_cardid = 2131231424;
        public static final int lntsdk_cz_ok_cost = 2131231425;
        public static final int lntsdk_cz_ok_date = 2131231426;
        public static final int lntsdk_cz_ok_order = 2131231427;
        public static final int lntsdk_cz_tip = 2131231428;
        public static final int lntsdk_date_text = 2131231429;
        public static final int lntsdk_dialog_RadioGroup = 2131231430;
        public static final int lntsdk_dialog_btn_left = 2131231431;
        public static final int lntsdk_dialog_btn_right = 2131231432;
        public static final int lntsdk_dialog_content_layout = 2131231433;
        public static final int lntsdk_dialog_title = 2131231434;
        public static final int lntsdk_flyCharge_balance = 2131231435;
        public static final int lntsdk_flyCharge_progress_bar = 2131231436;
        public static final int lntsdk_fly_recharge_brown_im = 2131231437;
        public static final int lntsdk_fly_recharge_number_et = 2131231438;
        public static final int lntsdk_fly_recharge_number_layout = 2131231439;
        public static final int lntsdk_forget_pass_break_image = 2131231440;
        public static final int lntsdk_forget_password_btn_get_check_code = 2131231441;
        public static final int lntsdk_forget_password_btn_update = 2131231442;
        public static final int lntsdk_forget_password_et_check_code = 2131231443;
        public static final int lntsdk_forget_password_et_password = 2131231444;
        public static final int lntsdk_forget_password_et_sure_password = 2131231445;
        public static final int lntsdk_forget_password_et_user_name = 2131231446;
        public static final int lntsdk_gold_recharge_number_et = 2131231447;
        public static final int lntsdk_gold_recharge_number_layout = 2131231448;
        public static final int lntsdk_gv_select_month = 2131231449;
        public static final int lntsdk_h5_webview = 2131231450;
        public static final int lntsdk_h5_webview_title = 2131231451;
        public static final int lntsdk_hint_four = 2131231452;
        public static final int lntsdk_hint_one = 2131231453;
        public static final int lntsdk_hint_three = 2131231454;
        public static final int lntsdk_hint_two = 2131231455;
        public static final int lntsdk_img_pay_success = 2131231456;
        public static final int lntsdk_img_pay_success_linklove = 2131231457;
        public static final int lntsdk_img_pay_success_oma = 2131231458;
        public static final int lntsdk_img_pay_success_watch = 2131231459;
        public static final int lntsdk_img_recharge_success = 2131231460;
        public static final int lntsdk_item_layout;
        public static final int lntsdk_item_paytype_img_choise;
        public static final int lntsdk_item_paytype_img_icon;
        public static final int lntsdk_item_paytype_text;
        public static final int lntsdk_item_radio_button = 2131231465;
        public static final int lntsdk_layout_list = 2131231468;
        public static final int lntsdk_layout_pay_success = 2131231469;
        public static final int lntsdk_layout_pay_success_linklove = 2131231470;
        public static final int lntsdk_layout_pay_success_oma = 2131231471;
        public static final int lntsdk_layout_pay_success_watch = 2131231472;
        public static final int lntsdk_layout_recharge_success = 2131231473;
        public static final int lntsdk_layout_view = 2131231474;
        public static final int lntsdk_line_layout = 2131231475;
        public static final int lntsdk_logiccardnum = 2131231476;
        public static final int lntsdk_login_check_code_pravcay_tv = 2131231477;
        public static final int lntsdk_login_check_code_service_tv = 2131231478;
        public static final int lntsdk_login_pravcay_tv = 2131231479;
        public static final int lntsdk_login_service_tv = 2131231480;
        public static final int lntsdk_my_ticket_bp_tv = 2131231481;
        public static final int lntsdk_my_ticket_date_tv = 2131231482;
        public static final int lntsdk_my_ticket_id_tv = 2131231483;
        public static final int lntsdk_my_ticket_im = 2131231484;
        public static final int lntsdk_my_ticket_name_tv = 2131231485;
        public static final int lntsdk_nextmonth_button = 2131231486;
        public static final int lntsdk_nextpage_button = 2131231487;
        public static final int lntsdk_nfc_view = 2131231488;
        public static final int lntsdk_oma_button = 2131231489;
        public static final int lntsdk_operate = 2131231490;
        public static final int lntsdk_order_count = 2131231491;
        public static final int lntsdk_order_count_nfc = 2131231492;
        public static final int lntsdk_order_type_et = 2131231493;
        public static final int lntsdk_order_type_text_five = 2131231494;
        public static final int lntsdk_order_type_text_four = 2131231495;
        public static final int lntsdk_order_type_text_one = 2131231496;
        public static final int lntsdk_order_type_text_three = 2131231497;
        public static final int lntsdk_order_type_text_two = 2131231498;
        public static final int lntsdk_order_type_title = 2131231499;
        public static final int lntsdk_order_type_tv = 2131231500;
        public static final int lntsdk_order_type_watch_recharge = 2131231501;
        public static final int lntsdk_orderseq = 2131231502;
        public static final int lntsdk_page_text = 2131231503;
        public static final int lntsdk_paytime = 2131231504;
        public static final int lntsdk_person_register_btn_check_code = 2131231505;
        public static final int lntsdk_person_register_btn_register = 2131231506;
        public static final int lntsdk_person_register_et_check_code = 2131231507;
        public static final int lntsdk_person_register_et_password = 2131231508;
        public static final int lntsdk_person_register_et_phone = 2131231509;
        public static final int lntsdk_person_register_et_sure_password = 2131231510;
        public static final int lntsdk_person_register_et_user_name = 2131231511;
        public static final int lntsdk_premonth_button = 2131231512;
        public static final int lntsdk_prepage_button = 2131231513;
        public static final int lntsdk_progress_layout = 2131231514;
        public static final int lntsdk_pull_refresh_list_view = 2131231515;
        public static final int lntsdk_pull_refresh_view = 2131231516;
        public static final int lntsdk_radioGroupEx = 2131231517;
        public static final int lntsdk_recharge_choose_money_iv = 2131231518;
        public static final int lntsdk_recharge_choose_money_tv = 2131231519;
        public static final int lntsdk_recharge_line = 2131231520;
        public static final int lntsdk_recharge_line2 = 2131231521;
        public static final int lntsdk_recharge_line3 = 2131231522;
        public static final int lntsdk_recharge_number_layout = 2131231523;
        public static final int lntsdk_recharge_payment_iv = 2131231524;
        public static final int lntsdk_recharge_payment_tv = 2131231525;
        public static final int lntsdk_recharge_readcard_iv = 2131231526;
        public static final int lntsdk_recharge_readcard_tv = 2131231527;
        public static final int lntsdk_recharge_writecard_iv = 2131231528;
        public static final int lntsdk_recharge_writecard_tv = 2131231529;
        public static final int lntsdk_redeem_recharge_iv = 2131231530;
        public static final int lntsdk_redeem_recharge_layout = 2131231531;
        public static final int lntsdk_redeem_recharge_money_tv = 2131231532;
        public static final int lntsdk_redeem_recharge_point_tv = 2131231533;
        public static final int lntsdk_register_btn_get_check_code = 2131231534;
        public static final int lntsdk_register_check_code = 2131231535;
        public static final int lntsdk_right_layout = 2131231536;
        public static final int lntsdk_search_list_item_iv_open_mark = 2131231537;
        public static final int lntsdk_select_time_date_et = 2131231538;
        public static final int lntsdk_select_time_date_tv = 2131231539;
        public static final int lntsdk_sh_view = 2131231540;
        public static final int lntsdk_title_layout = 2131231541;
        public static final int lntsdk_title_return_layout;
        public static final int lntsdk_update_pass_break_image = 2131231543;
        public static final int lntsdk_update_password_btn_update = 2131231544;
        public static final int lntsdk_update_password_et_new_pass = 2131231545;
        public static final int lntsdk_update_password_et_old_pass = 2131231546;
        public static final int lntsdk_update_password_et_sure_pass = 2131231547;
        public static final int lntsdk_view_bc = 2131231548;
        public static final int lntsdk_view_bc_tip = 2131231549;
        public static final int lntsdk_view_cz = 2131231550;
        public static final int lntsdk_view_title = 2131231551;
        public static final int lntsdk_webview = 2131231552;
        public static final int loading;
        public static final int loading_tv_message = 2131231556;
        public static final int open_card_checkbox = 2131231645;
        public static final int open_card_service_notice_tv = 2131231689;
        public static final int pay_back_layout;
        public static final int person_btn_login = 2131231844;
        public static final int person_et_login_pass = 2131231847;
        public static final int person_et_login_user_name = 2131231848;
        public static final int person_login_by_phone = 2131231856;
        public static final int person_login_forget_pass = 2131231857;
        public static final int person_login_password_login_tv = 2131231859;
        public static final int person_login_register_tv = 2131231860;
        public static final int progress = 2131231870;
        public static final int progress_image = 2131231874;
        public static final int progressbar_tv_tips = 2131231875;
        public static final int pull_to_load_image = 2131231878;
        public static final int pull_to_load_progress = 2131231879;
        public static final int pull_to_load_text = 2131231880;
        public static final int pull_to_refresh_header = 2131231881;
        public static final int pull_to_refresh_image = 2131231882;
        public static final int pull_to_refresh_progress = 2131231883;
        public static final int pull_to_refresh_text = 2131231884;
        public static final int pull_to_refresh_updated_at = 2131231885;
        public static final int rl_layout = 2131231950;
        public static final int scrollView1 = 2131231958;
        public static final int sh_img_shouhuan = 2131232008;
        public static final int test_test = 2131232087;
        public static final int test_test_nfc = 2131232088;
        public static final int text = 2131232089;
        public static final int textView2 = 2131232095;
        public static final int textView3 = 2131232096;
        public static final int textview_title = 2131232103;
        public static final int tv_spinner_text = 2131232149;

        private id() {
        }

        static {
            pay_back_layout = 2131231833;
            lntsdk_item_paytype_img_icon = 2131231463;
            lntsdk_item_paytype_text = 2131231464;
            lntsdk_item_paytype_img_choise = 2131231462;
            list_paytype = 2131231330;
            layout = 2131231297;
            lntsdk_title_return_layout = 2131231542;
            lntsdk_item_layout = 2131231461;
            layout_next = 2131231305;
            button_back = 2131230977;
            loading = 2131231553;
        }
    }

    public static final class layout {
        public static final int activity_main = 2131361891;
        public static final int lntsdk_activity_air_card = 2131362059;
        public static final int lntsdk_activity_background;
        public static final int lntsdk_activity_bus_code = 2131362061;
        public static final int lntsdk_activity_bus_code_auto_pay = 2131362062;
        public static final int lntsdk_activity_bus_code_service_info = 2131362063;
        public static final int lntsdk_activity_complaint_order = 2131362064;
        public static final int lntsdk_activity_complaint_select = 2131362065;
        public static final int lntsdk_activity_complaint_submit = 2131362066;
        public static final int lntsdk_activity_connection = 2131362067;
        public static final int lntsdk_activity_flyrecharge_confirm = 2131362068;
        public static final int lntsdk_activity_forget_pass_word = 2131362069;
        public static final int lntsdk_activity_h5_web_view = 2131362070;
        public static final int lntsdk_activity_login = 2131362071;
        public static final int lntsdk_activity_login_check_code = 2131362072;
        public static final int lntsdk_activity_open_card = 2131362073;
        public static final int lntsdk_activity_open_card_error = 2131362074;
        public static final int lntsdk_activity_open_choose_city = 2131362075;
        public static final int lntsdk_activity_open_recharge = 2131362076;
        public static final int lntsdk_activity_open_rund_card = 2131362077;
        public static final int lntsdk_activity_open_rund_card_acount = 2131362078;
        public static final int lntsdk_activity_open_rund_card_notice = 2131362079;
        public static final int lntsdk_activity_pay;
        public static final int lntsdk_activity_query_my_ticket = 2131362081;
        public static final int lntsdk_activity_recharge = 2131362082;
        public static final int lntsdk_activity_recharge_confirm = 2131362083;
        public static final int lntsdk_activity_regesiter = 2131362084;
        public static final int lntsdk_activity_title = 2131362085;
        public static final int lntsdk_activity_upay;
        public static final int lntsdk_activity_upay_invisible;
        public static final int lntsdk_activity_update_pass = 2131362088;
        public static final int lntsdk_activity_webview;
        public static final int lntsdk_bottom = 2131362090;
        public static final int lntsdk_collections_dialog = 2131362091;
        public static final int lntsdk_complaint_order_type_pop = 2131362092;
        public static final int lntsdk_complaint_order_type_view = 2131362093;
        public static final int lntsdk_custom_calendarview_spinner = 2131362094;
        public static final int lntsdk_custom_open_rb = 2131362095;
        public static final int lntsdk_custom_rb = 2131362096;
        public static final int lntsdk_customdialog = 2131362097;
        public static final int lntsdk_dialog = 2131362098;
        public static final int lntsdk_dialog_opennfc = 2131362099;
        public static final int lntsdk_dialog_order_error = 2131362100;
        public static final int lntsdk_dialog_radiogroup = 2131362101;
        public static final int lntsdk_dialog_select_month = 2131362102;
        public static final int lntsdk_dialog_wait = 2131362103;
        public static final int lntsdk_item_complaint_ = 2131362104;
        public static final int lntsdk_item_complaint_select = 2131362105;
        public static final int lntsdk_item_my_ticket = 2131362106;
        public static final int lntsdk_item_paytype;
        public static final int lntsdk_item_radiogroup = 2131362108;
        public static final int lntsdk_item_select_month = 2131362109;
        public static final int lntsdk_lsit_item = 2131362110;
        public static final int lntsdk_nfc_query = 2131362111;
        public static final int lntsdk_progress = 2131362112;
        public static final int lntsdk_refresh_footer = 2131362113;
        public static final int lntsdk_refresh_header = 2131362114;

        private layout() {
        }

        static {
            lntsdk_activity_background = 2131362060;
            lntsdk_activity_pay = 2131362080;
            lntsdk_activity_upay_invisible = 2131362087;
            lntsdk_activity_upay = 2131362086;
            lntsdk_activity_webview = 2131362089;
            lntsdk_item_paytype = 2131362107;
        }
    }

    public static final class mipmap {
        public static final int lntsdk_base_loading1;
        public static final int lntsdk_index_1;
        public static final int lntsdk_index_2;
        public static final int lntsdk_index_4;
        public static final int lntsdk_index_6;
        public static final int lntsdk_open_card_no_head_image = 2131427579;

        private mipmap() {
        }

        static {
            lntsdk_base_loading1 = 2131427568;
            lntsdk_index_6 = 2131427578;
            lntsdk_index_4 = 2131427577;
            lntsdk_index_2 = 2131427576;
            lntsdk_index_1 = 2131427575;
        }
    }

    public static final class string {
        public static final int action_settings = 2131558450;
        public static final int app_name = 2131558454;
        public static final int hello_world = 2131558535;
        public static final int lntsdk_bluetooth_recharge_hint_one = 2131558551;
        public static final int lntsdk_bluetooth_recharge_hint_two = 2131558552;
        public static final int lntsdk_both_password_not_equal_error = 2131558553;
        public static final int lntsdk_btn_oma = 2131558554;
        public static final int lntsdk_btn_recharge = 2131558555;
        public static final int lntsdk_btn_return = 2131558556;
        public static final int lntsdk_bus_code_line_url = 2131558557;
        public static final int lntsdk_bus_code_protocol = 2131558558;
        public static final int lntsdk_bus_code_service_url = 2131558559;
        public static final int lntsdk_check_password = 2131558560;
        public static final int lntsdk_check_phone_number = 2131558561;
        public static final int lntsdk_check_user_name = 2131558562;
        public static final int lntsdk_choise_query_month = 2131558563;
        public static final int lntsdk_choise_query_type = 2131558564;
        public static final int lntsdk_choise_recharge_money = 2131558565;
        public static final int lntsdk_code_clicks_more = 2131558566;
        public static final int lntsdk_code_fail = 2131558567;
        public static final int lntsdk_code_null_error = 2131558568;
        public static final int lntsdk_complaint = 2131558569;
        public static final int lntsdk_complaint_query = 2131558570;
        public static final int lntsdk_complaint_return = 2131558571;
        public static final int lntsdk_complaint_search = 2131558572;
        public static final int lntsdk_complaint_submit = 2131558573;
        public static final int lntsdk_complaint_submit_success = 2131558574;
        public static final int lntsdk_connect_card_no = 2131558575;
        public static final int lntsdk_connect_device_name = 2131558576;
        public static final int lntsdk_connect_device_no_not_null = 2131558577;
        public static final int lntsdk_connect_dialog_btn_no = 2131558578;
        public static final int lntsdk_connect_dialog_btn_return = 2131558579;
        public static final int lntsdk_connect_dialog_btn_yes = 2131558580;
        public static final int lntsdk_connect_dialog_hint = 2131558581;
        public static final int lntsdk_connect_dialog_text = 2131558582;
        public static final int lntsdk_connect_fail = 2131558583;
        public static final int lntsdk_connect_fail_card_retry = 2131558584;
        public static final int lntsdk_connect_inner_card_charge = 2131558585;
        public static final int lntsdk_connect_nfc_charge = 2131558586;
        public static final int lntsdk_connect_not_support_nfc = 2131558587;
        public static final int lntsdk_connect_now_open_bt = 2131558588;
        public static final int lntsdk_connect_power_on_fail = 2131558589;
        public static final int lntsdk_connect_read_card_no_fail = 2131558590;
        public static final int lntsdk_connect_reconnect = 2131558591;
        public static final int lntsdk_connect_register_fail = 2131558592;
        public static final int lntsdk_connect_register_succ = 2131558593;
        public static final int lntsdk_connect_sh_battery_low = 2131558594;
        public static final int lntsdk_connect_sh_connect_fail_retry = 2131558595;
        public static final int lntsdk_connect_sh_fail = 2131558596;
        public static final int lntsdk_connect_sh_get_battery_fail = 2131558597;
        public static final int lntsdk_connect_smart_band = 2131558598;
        public static final int lntsdk_connect_watch = 2131558599;
        public static final int lntsdk_connect_watch_connect_fail = 2131558600;
        public static final int lntsdk_connect_watch_connect_fail_open_watch_app = 2131558601;
        public static final int lntsdk_connect_watch_install_already = 2131558602;
        public static final int lntsdk_connect_watch_not_connect_open_watch_app = 2131558603;
        public static final int lntsdk_connection_fail = 2131558604;
        public static final int lntsdk_connection_hint = 2131558605;
        public static final int lntsdk_connection_timeout = 2131558606;
        public static final int lntsdk_copyright_one = 2131558607;
        public static final int lntsdk_copyright_two = 2131558608;
        public static final int lntsdk_date_get_fail = 2131558609;
        public static final int lntsdk_debug = 2131558610;
        public static final int lntsdk_dialog_opennfc_five = 2131558611;
        public static final int lntsdk_dialog_opennfc_four = 2131558612;
        public static final int lntsdk_dialog_opennfc_one = 2131558613;
        public static final int lntsdk_dialog_opennfc_three = 2131558614;
        public static final int lntsdk_dialog_opennfc_title = 2131558615;
        public static final int lntsdk_dialog_opennfc_two = 2131558616;
        public static final int lntsdk_fly_recharge_hint_one = 2131558617;
        public static final int lntsdk_forget_password_check_code_hint = 2131558618;
        public static final int lntsdk_forget_password_get_check = 2131558619;
        public static final int lntsdk_forget_password_password_hint = 2131558620;
        public static final int lntsdk_forget_password_sure_password_hint = 2131558621;
        public static final int lntsdk_forget_password_title = 2131558622;
        public static final int lntsdk_forget_password_update_pass = 2131558623;
        public static final int lntsdk_forget_password_user_hint = 2131558624;
        public static final int lntsdk_gold_recharge_fail = 2131558625;
        public static final int lntsdk_interface_return = 2131558626;
        public static final int lntsdk_loading = 2131558627;
        public static final int lntsdk_login_check_code = 2131558628;
        public static final int lntsdk_method_forget_pass = 2131558629;
        public static final int lntsdk_method_get_check_code = 2131558630;
        public static final int lntsdk_method_get_message = 2131558631;
        public static final int lntsdk_method_login = 2131558632;
        public static final int lntsdk_method_register = 2131558633;
        public static final int lntsdk_method_update_pass = 2131558634;
        public static final int lntsdk_my_ticket_title = 2131558635;
        public static final int lntsdk_name_space = 2131558636;
        public static final int lntsdk_name_space_test = 2131558637;
        public static final int lntsdk_net_work_not_use = 2131558638;
        public static final int lntsdk_nfc_error = 2131558639;
        public static final int lntsdk_nfc_recharge_hint_five = 2131558640;
        public static final int lntsdk_nfc_recharge_hint_four = 2131558641;
        public static final int lntsdk_nfc_recharge_hint_one = 2131558642;
        public static final int lntsdk_nfc_recharge_hint_six = 2131558643;
        public static final int lntsdk_nfc_recharge_hint_three = 2131558644;
        public static final int lntsdk_nfc_recharge_hint_two = 2131558645;
        public static final int lntsdk_nfc_tip = 2131558646;
        public static final int lntsdk_nfc_warm_prompt_one = 2131558647;
        public static final int lntsdk_nfc_warm_prompt_two = 2131558648;
        public static final int lntsdk_no_bludtooth = 2131558649;
        public static final int lntsdk_no_nfc = 2131558650;
        public static final int lntsdk_now_connection_sh = 2131558651;
        public static final int lntsdk_now_loading = 2131558652;
        public static final int lntsdk_now_no_record = 2131558653;
        public static final int lntsdk_now_query = 2131558654;
        public static final int lntsdk_now_recharge = 2131558655;
        public static final int lntsdk_oma_recharge_hint_one = 2131558656;
        public static final int lntsdk_oma_recharge_hint_two = 2131558657;
        public static final int lntsdk_online_recharge = 2131558658;
        public static final int lntsdk_open_sh_fail = 2131558659;
        public static final int lntsdk_order_add_recharge = 2131558660;
        public static final int lntsdk_order_btn_add_recharge = 2131558661;
        public static final int lntsdk_order_no_pay = 2131558662;
        public static final int lntsdk_order_noquery = 2131558663;
        public static final int lntsdk_order_num = 2131558664;
        public static final int lntsdk_order_recharge_fail = 2131558665;
        public static final int lntsdk_order_record_null = 2131558666;
        public static final int lntsdk_order_state = 2131558667;
        public static final int lntsdk_password_null_error = 2131558668;
        public static final int lntsdk_password_wrongful_error = 2131558669;
        public static final int lntsdk_paycontrol_version_fail = 2131558670;
        public static final int lntsdk_person_login_account = 2131558671;
        public static final int lntsdk_person_login_btn = 2131558672;
        public static final int lntsdk_person_login_forget_pass = 2131558673;
        public static final int lntsdk_person_login_message = 2131558674;
        public static final int lntsdk_person_login_pass = 2131558675;
        public static final int lntsdk_person_login_pass_null_error = 2131558676;
        public static final int lntsdk_person_login_register = 2131558677;
        public static final int lntsdk_person_login_title = 2131558678;
        public static final int lntsdk_person_register_btn_after_second_get_check_code = 2131558679;
        public static final int lntsdk_person_register_btn_get_check_code = 2131558680;
        public static final int lntsdk_person_register_btn_register = 2131558681;
        public static final int lntsdk_person_register_check_code = 2131558682;
        public static final int lntsdk_person_register_filter_vcode = 2131558683;
        public static final int lntsdk_person_register_msg_already_exists = 2131558684;
        public static final int lntsdk_person_register_msg_success = 2131558685;
        public static final int lntsdk_person_register_now = 2131558686;
        public static final int lntsdk_person_register_password_hint = 2131558687;
        public static final int lntsdk_person_register_phone = 2131558688;
        public static final int lntsdk_person_register_phone_hint = 2131558689;
        public static final int lntsdk_person_register_sure_password_hint = 2131558690;
        public static final int lntsdk_person_register_title = 2131558691;
        public static final int lntsdk_person_register_user_name_hint = 2131558692;
        public static final int lntsdk_phone_null_error = 2131558693;
        public static final int lntsdk_phone_wrongful_error = 2131558694;
        public static final int lntsdk_pid = 2131558695;
        public static final int lntsdk_pid_test = 2131558696;
        public static final int lntsdk_query_hint = 2131558697;
        public static final int lntsdk_recharge_addrecharge_error = 2131558698;
        public static final int lntsdk_recharge_cardid_no = 2131558699;
        public static final int lntsdk_recharge_data_error = 2131558700;
        public static final int lntsdk_recharge_fail_complaint = 2131558701;
        public static final int lntsdk_recharge_fail_order_recharge = 2131558702;
        public static final int lntsdk_recharge_open_nfc = 2131558703;
        public static final int lntsdk_recharge_order_pay_fail = 2131558704;
        public static final int lntsdk_recharge_order_pay_success = 2131558705;
        public static final int lntsdk_recharge_read_cardid_fail = 2131558706;
        public static final int lntsdk_recharge_search_hint = 2131558707;
        public static final int lntsdk_recharge_success = 2131558708;
        public static final int lntsdk_recharge_unit = 2131558709;
        public static final int lntsdk_recharge_watch_send_fail = 2131558710;
        public static final int lntsdk_rechargeing_nfc = 2131558711;
        public static final int lntsdk_record_now = 2131558712;
        public static final int lntsdk_refresh_header = 2131558713;
        public static final int lntsdk_search_btn_search = 2131558714;
        public static final int lntsdk_search_hint = 2131558715;
        public static final int lntsdk_search_tips = 2131558716;
        public static final int lntsdk_secret = 2131558717;
        public static final int lntsdk_secret_test = 2131558718;
        public static final int lntsdk_sure_password_null_error = 2131558719;
        public static final int lntsdk_sure_password_wrongful_error = 2131558720;
        public static final int lntsdk_title_sh = 2131558721;
        public static final int lntsdk_toast_nfc = 2131558722;
        public static final int lntsdk_update_password_new_pass = 2131558723;
        public static final int lntsdk_update_password_new_pass_null_error = 2131558724;
        public static final int lntsdk_update_password_old_pass = 2131558725;
        public static final int lntsdk_update_password_old_pass_null_error = 2131558726;
        public static final int lntsdk_update_password_sure_pass = 2131558727;
        public static final int lntsdk_update_password_sure_pass_null_error = 2131558728;
        public static final int lntsdk_update_password_title = 2131558729;
        public static final int lntsdk_update_password_update = 2131558730;
        public static final int lntsdk_update_password_username_null_error = 2131558731;
        public static final int lntsdk_user_name_null_error = 2131558732;
        public static final int lntsdk_user_name_wrongful_error = 2131558733;
        public static final int lntsdk_user_protocol = 2131558734;
        public static final int lntsdk_verify_return = 2131558735;
        public static final int lntsdk_vesion_to_low = 2131558736;
        public static final int lntsdk_warm_prompt = 2131558737;
        public static final int lntsdk_warm_prompt_one = 2131558738;
        public static final int lntsdk_warm_prompt_three = 2131558739;
        public static final int lntsdk_warm_prompt_two = 2131558740;
        public static final int lntsdk_wechat_appid;
        public static final int lntsdk_wechat_partnerid;
        public static final int lntsdk_write_code = 2131558743;
        public static final int lntsdk_wsdl = 2131558744;
        public static final int lntsdk_wsdl_test = 2131558745;
        public static final int lntskd_bludtooth_sh_start = 2131558746;
        public static final int lntskd_bludtooth_wq_start = 2131558747;

        private string() {
        }

        static {
            lntsdk_wechat_partnerid = 2131558742;
            lntsdk_wechat_appid = 2131558741;
        }
    }

    public static final class style {
        public static final int AppStartTheme = 2131623945;
        public static final int Lntsdk_CommonDialog;
        public static final int Lntsdk_CustomDialog = 2131624110;
        public static final int RbStyle = 2131624121;
        public static final int StyleProgressBarMini = 2131624139;
        public static final int dialog = 2131624301;
        public static final int dialog_wait = 2131624304;
        public static final int lntsdk_update_password_edit_text = 2131624305;
        public static final int main_menu_animstyle = 2131624308;

        private style() {
        }

        static {
            Lntsdk_CommonDialog = 2131624109;
        }
    }

    public static final class styleable {
        public static final int[] Lntsdk_CustomCodeView = {R.attr.codeText, R.attr.codeTextColor, R.attr.codeTextSize};
        public static final int Lntsdk_CustomCodeView_codeText = 0;
        public static final int Lntsdk_CustomCodeView_codeTextColor = 1;
        public static final int Lntsdk_CustomCodeView_codeTextSize = 2;

        private styleable() {
        }
    }

    public static final class xml {
        public static final int nfc_tech_filter = 2131755010;

        private xml() {
        }
    }

    private R() {
    }
}
