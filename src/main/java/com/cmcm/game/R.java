package com.cmcm.game;

public final class R {
    public static final class attr {
        public static final int angle = 0x7f01012f;
        public static final int arrowCenter = 0x7f010133;
        public static final int arrowHeight = 0x7f010130;
        public static final int arrowLocation = 0x7f010134;
        public static final int arrowPosition = 0x7f010131;
        public static final int arrowWidth = 0x7f01012e;
        public static final int bubbleColor = 0x7f010132;
        public static final int disableBGColor = 0x7f01015a;
        public static final int enbaleBGColor = 0x7f010159;
        public static final int highProgressColor = 0x7f01015b;
        public static final int lowProgressColor = 0x7f01015d;
        public static final int midProgressColor = 0x7f01015c;
        public static final int resizing_text_min_size = 0x7f0102d6;
        public static final int ringColor = 0x7f010158;
        public static final int ringWidth = 0x7f010157;
        public static final int rvp_flingFactor = 0x7f0102d2;
        public static final int rvp_inertia = 0x7f0102d4;
        public static final int rvp_millisecondsPerInch = 0x7f0102d5;
        public static final int rvp_singlePageFling = 0x7f0102d3;
        public static final int rvp_triggerOffset = 0x7f0102d1;
        public static final int textSize = 0x7f0103a5;
        public static final int valueColor = 0x7f0103a6;
    }

    public static final class color {
        public static final int shop_item_content = 0x7f0f01a3;
        public static final int shop_item_count = 0x7f0f01a4;
        public static final int shop_item_name = 0x7f0f01a5;
        public static final int shop_item_price = 0x7f0f01a6;
        public static final int shop_item_sale = 0x7f0f01a7;
        public static final int shop_item_total_count = 0x7f0f01a8;
    }

    public static final class dimen {
        public static final int large = 0x7f080247;
        public static final int medium = 0x7f08026e;
        public static final int normal = 0x7f080285;
        public static final int small = 0x7f0802fe;
        public static final int xlarge = 0x7f080386;
        public static final int xxlarge = 0x7f080387;
    }

    public static final class drawable {
        public static final int animation_hand = 0x7f020093;
        public static final int animation_loading = 0x7f020094;
        public static final int bg_decorate_bonus = 0x7f0200c2;
        public static final int bg_gray = 0x7f0200c6;
        public static final int bg_pink = 0x7f0200d1;
        public static final int bg_slot_focus = 0x7f0200d7;
        public static final int bg_slot_normal = 0x7f0200d8;
        public static final int bg_toast = 0x7f0200da;
        public static final int bt_press = 0x7f0200fa;
        public static final int bt_shape = 0x7f0200fb;
        public static final int btn_bg_treat = 0x7f0200fd;
        public static final int bubble_jiao_1 = 0x7f02010c;
        public static final int bubble_jiao_2 = 0x7f02010d;
        public static final int eat = 0x7f0202b7;
        public static final int gift_devider = 0x7f020312;
        public static final int ico_bag = 0x7f02039e;
        public static final int ico_board_edit = 0x7f02039f;
        public static final int ico_cabinet_edit = 0x7f0203a0;
        public static final int ico_carpet_edit = 0x7f0203a1;
        public static final int ico_clock_edit = 0x7f0203a2;
        public static final int ico_close = 0x7f0203a3;
        public static final int ico_close_white = 0x7f0203a4;
        public static final int ico_coin_button = 0x7f0203a5;
        public static final int ico_decoration = 0x7f0203a6;
        public static final int ico_eat = 0x7f0203a7;
        public static final int ico_edit = 0x7f0203a8;
        public static final int ico_finish = 0x7f0203a9;
        public static final int ico_floor_edit = 0x7f0203aa;
        public static final int ico_free = 0x7f0203ab;
        public static final int ico_ground_edit = 0x7f0203ac;
        public static final int ico_hand_down = 0x7f0203ad;
        public static final int ico_hand_up = 0x7f0203ae;
        public static final int ico_last = 0x7f0203af;
        public static final int ico_light_edit = 0x7f0203b0;
        public static final int ico_locker = 0x7f0203b1;
        public static final int ico_locker_white = 0x7f0203b2;
        public static final int ico_max = 0x7f0203b3;
        public static final int ico_namber = 0x7f0203b4;
        public static final int ico_new = 0x7f0203b5;
        public static final int ico_next = 0x7f0203b6;
        public static final int ico_next_dialog = 0x7f0203b7;
        public static final int ico_pic_edit = 0x7f0203b8;
        public static final int ico_pillow_edit = 0x7f0203b9;
        public static final int ico_refrigerator_edit = 0x7f0203ba;
        public static final int ico_sale = 0x7f0203bb;
        public static final int ico_sleep = 0x7f0203bc;
        public static final int ico_stop = 0x7f0203bd;
        public static final int ico_store = 0x7f0203be;
        public static final int ico_store_left = 0x7f0203bf;
        public static final int ico_store_right = 0x7f0203c0;
        public static final int ico_system = 0x7f0203c1;
        public static final int ico_table_edit = 0x7f0203c2;
        public static final int ico_unhappy = 0x7f0203c3;
        public static final int ico_wall_clock_edit = 0x7f0203c4;
        public static final int ico_work = 0x7f0203c5;
        public static final int item_count = 0x7f02042c;
        public static final int loading_01 = 0x7f020477;
        public static final int loading_02 = 0x7f020478;
        public static final int loading_03 = 0x7f020479;
        public static final int money_background = 0x7f020522;
        public static final int pic_bread = 0x7f0205d9;
        public static final int pic_bread_empty = 0x7f0205da;
        public static final int pic_bubble = 0x7f0205db;
        public static final int pic_bubble_bg = 0x7f0205dc;
        public static final int pic_cake = 0x7f0205dd;
        public static final int pic_cake_empty = 0x7f0205de;
        public static final int pic_coin = 0x7f0205e1;
        public static final int pic_drink = 0x7f0205e2;
        public static final int pic_drink_empty = 0x7f0205e3;
        public static final int pic_empty = 0x7f0205e4;
        public static final int pic_exp = 0x7f0205e5;
        public static final int pic_level = 0x7f0205e9;
        public static final int pic_levelup = 0x7f0205ea;
        public static final int pic_light = 0x7f0205eb;
        public static final int pic_loading = 0x7f0205ec;
        public static final int pic_newbie_tutorial_01 = 0x7f0205ee;
        public static final int pic_newbie_tutorial_02 = 0x7f0205ef;
        public static final int pic_newbie_tutorial_03 = 0x7f0205f0;
        public static final int pic_newbie_tutorial_04 = 0x7f0205f1;
        public static final int pic_newbie_tutorial_05 = 0x7f0205f2;
        public static final int pic_shop_bread = 0x7f0205f6;
        public static final int pic_shop_cake = 0x7f0205f7;
        public static final int pic_shop_drink = 0x7f0205f8;
        public static final int pic_work_coin = 0x7f0205f9;
        public static final int progressbar = 0x7f0205fe;
        public static final int progressbar_background = 0x7f0205ff;
        public static final int prop_count_background = 0x7f020602;
        public static final int sleep = 0x7f020685;
        public static final int work = 0x7f020746;
    }

    public static final class id {
        public static final int bedroom_layout = 0x7f100576;
        public static final int bedroom_slots = 0x7f10035f;
        public static final int bottom = 0x7f10004c;
        public static final int btn_decorate_cancel = 0x7f10036c;
        public static final int btn_decorate_lock = 0x7f100370;
        public static final int btn_decorate_unown = 0x7f100372;
        public static final int btn_decorate_use = 0x7f100374;
        public static final int btn_gift_box = 0x7f100284;
        public static final int btn_want_icon = 0x7f100283;
        public static final int bubble_img_link = 0x7f10025d;
        public static final int bubble_text_link = 0x7f10025c;
        public static final int character_experience_layout = 0x7f10027f;
        public static final int character_information_layout = 0x7f100278;
        public static final int character_layout = 0x7f10026e;
        public static final int character_money_animation_layout = 0x7f100273;
        public static final int character_money_layout = 0x7f10026f;
        public static final int cp_content = 0x7f100285;
        public static final int decorate_cancel_layout = 0x7f10036b;
        public static final int decorate_entry_imgBtn = 0x7f100566;
        public static final int decorate_imgBtn_bg = 0x7f100375;
        public static final int decorate_imgBtn_close = 0x7f100376;
        public static final int decorate_imgBtn_left = 0x7f10037a;
        public static final int decorate_imgBtn_right = 0x7f10037b;
        public static final int decorate_item_text_info = 0x7f10036e;
        public static final int decorate_item_text_title = 0x7f10036d;
        public static final int decorate_lock_layout = 0x7f10036f;
        public static final int decorate_pick_panel = 0x7f100378;
        public static final int decorate_recyclerview = 0x7f100379;
        public static final int decorate_solt_board = 0x7f100380;
        public static final int decorate_solt_cabinet = 0x7f100363;
        public static final int decorate_solt_carpet = 0x7f100362;
        public static final int decorate_solt_clock = 0x7f10037d;
        public static final int decorate_solt_clock_bedroom = 0x7f100365;
        public static final int decorate_solt_fridge = 0x7f100367;
        public static final int decorate_solt_ground = 0x7f10036a;
        public static final int decorate_solt_ground_bedroom = 0x7f100364;
        public static final int decorate_solt_ground_workroom = 0x7f10037f;
        public static final int decorate_solt_light = 0x7f100360;
        public static final int decorate_solt_photo = 0x7f100368;
        public static final int decorate_solt_pillow = 0x7f100361;
        public static final int decorate_solt_table = 0x7f100369;
        public static final int decorate_solt_table_workroom = 0x7f10037e;
        public static final int decorate_text_bonus = 0x7f100377;
        public static final int decorate_unown_layout = 0x7f100371;
        public static final int decorate_use_layout = 0x7f100373;
        public static final int diningroom_layout = 0x7f100579;
        public static final int diningroom_slots = 0x7f100366;
        public static final int game = 0x7f100559;
        public static final int game_engine = 0x7f10055a;
        public static final int game_loading = 0x7f10055b;
        public static final int game_tip_bubble = 0x7f10055d;
        public static final int game_tip_panel = 0x7f10055c;
        public static final int game_tip_text = 0x7f10055e;
        public static final int game_ui = 0x7f100562;
        public static final int game_ui_bubble = 0x7f100563;
        public static final int game_ui_character = 0x7f100564;
        public static final int game_ui_poppanel = 0x7f100573;
        public static final int game_ui_prop = 0x7f100574;
        public static final int game_ui_room = 0x7f100575;
        public static final int game_ui_shop = 0x7f100581;
        public static final int game_ui_toast = 0x7f100583;
        public static final int gift_bread_layout = 0x7f100594;
        public static final int gift_btn_get = 0x7f10058c;
        public static final int gift_cake_layout = 0x7f100596;
        public static final int gift_coin_layout = 0x7f100590;
        public static final int gift_content_layout = 0x7f10058f;
        public static final int gift_drink_layout = 0x7f100598;
        public static final int gift_exp_layout = 0x7f100592;
        public static final int gift_imgBtn_close = 0x7f10058b;
        public static final int gift_text_bread = 0x7f100595;
        public static final int gift_text_cake = 0x7f100597;
        public static final int gift_text_coin = 0x7f100591;
        public static final int gift_text_drink = 0x7f100599;
        public static final int gift_text_exp = 0x7f100593;
        public static final int gift_text_tip = 0x7f10058d;
        public static final int gift_text_title = 0x7f10058a;
        public static final int gitf_img_empty = 0x7f10058e;
        public static final int guide = 0x7f100567;
        public static final int guide_circle = 0x7f100568;
        public static final int guide_hand = 0x7f10056a;
        public static final int guide_icon = 0x7f10056c;
        public static final int guide_novice = 0x7f10056e;
        public static final int guide_page = 0x7f100571;
        public static final int imageButoon_diningroom = 0x7f10057b;
        public static final int imageButoon_workroom = 0x7f10057f;
        public static final int imageButton_bedroom = 0x7f100578;
        public static final int imageButton_button_buy = 0x7f100afe;
        public static final int imageButton_close = 0x7f100b0c;
        public static final int imageButton_move_left = 0x7f100b08;
        public static final int imageButton_move_right = 0x7f100b0a;
        public static final int imageButton_shop_entry = 0x7f100582;
        public static final int imageView_Background = 0x7f100569;
        public static final int imageView_Hand = 0x7f10056b;
        public static final int imageView_Icon = 0x7f10056d;
        public static final int imageView_System = 0x7f10056f;
        public static final int imageView_experience_background = 0x7f100279;
        public static final int imageView_free_layout_free = 0x7f100af6;
        public static final int imageView_free_layout_lock = 0x7f100af4;
        public static final int imageView_game_loading = 0x7f100822;
        public static final int imageView_item_bag = 0x7f100af8;
        public static final int imageView_item_icon = 0x7f100afb;
        public static final int imageView_item_max_count = 0x7f100afa;
        public static final int imageView_level = 0x7f10027b;
        public static final int imageView_levelup = 0x7f10027c;
        public static final int imageView_money = 0x7f100271;
        public static final int imageView_money_animation_1 = 0x7f100274;
        public static final int imageView_money_animation_2 = 0x7f100275;
        public static final int imageView_money_animation_3 = 0x7f100276;
        public static final int imageView_money_animation_4 = 0x7f100277;
        public static final int imageView_money_background = 0x7f100270;
        public static final int imageView_move_close_background = 0x7f100b0d;
        public static final int imageView_move_left_background = 0x7f100b09;
        public static final int imageView_move_right_background = 0x7f100b0b;
        public static final int imageView_normal_icon = 0x7f100b00;
        public static final int imageView_sale_layout_icon = 0x7f100b03;
        public static final int imageView_sale_layout_sale = 0x7f100b06;
        public static final int imageView_workroom_background = 0x7f10057e;
        public static final int img_prop_item_bread = 0x7f1009e1;
        public static final int img_prop_item_bread_count = 0x7f1009e2;
        public static final int img_prop_item_cake = 0x7f1009e4;
        public static final int img_prop_item_cake_count = 0x7f1009e5;
        public static final int img_prop_item_drink = 0x7f1009e7;
        public static final int img_prop_item_drink_count = 0x7f1009e8;
        public static final int img_prop_item_drug = 0x7f1009de;
        public static final int img_want_bubble = 0x7f100282;
        public static final int left = 0x7f10004e;
        public static final int loading_layout = 0x7f100821;
        public static final int mask_layout = 0x7f100572;
        public static final int progress_bedroom = 0x7f100577;
        public static final int progress_diningroom = 0x7f10057a;
        public static final int progress_workroom = 0x7f10057d;
        public static final int progressbar_experience = 0x7f10027a;
        public static final int prop_drug_item = 0x7f1009dd;
        public static final int prop_food_item = 0x7f1009e0;
        public static final int recyclerViewPager_shop = 0x7f100b07;
        public static final int right = 0x7f10004f;
        public static final int shop_entry = 0x7f100565;
        public static final int shop_free_layout = 0x7f100af1;
        public static final int shop_normal_price_layout = 0x7f100aff;
        public static final int shop_sale_layout = 0x7f100b02;
        public static final int sleep_bubble_layout = 0x7f10025a;
        public static final int sleep_btn_wakeup = 0x7f100b12;
        public static final int sleep_imgBtn_close = 0x7f100b0e;
        public static final int sleep_imgView_coin = 0x7f100b0f;
        public static final int sleep_text_coin_count = 0x7f100b10;
        public static final int sleep_text_tip = 0x7f100b11;
        public static final int sleep_wakeup_layout = 0x7f10025b;
        public static final int textView_Content = 0x7f100570;
        public static final int textView_experience = 0x7f100280;
        public static final int textView_free_layout_free = 0x7f100af2;
        public static final int textView_free_layout_lock = 0x7f100af5;
        public static final int textView_free_layout_price = 0x7f100af3;
        public static final int textView_item_content = 0x7f100afd;
        public static final int textView_item_count = 0x7f100af9;
        public static final int textView_item_name = 0x7f100afc;
        public static final int textView_level = 0x7f10027d;
        public static final int textView_level_multiple = 0x7f10027e;
        public static final int textView_money = 0x7f100272;
        public static final int textView_normal_price = 0x7f100b01;
        public static final int textView_sale_layout_normal_price = 0x7f100b05;
        public static final int textView_sale_layout_sale_price = 0x7f100b04;
        public static final int tip_bubble_layout = 0x7f100281;
        public static final int toast_img_icon = 0x7f100560;
        public static final int toast_panel = 0x7f10055f;
        public static final int toast_text_tips = 0x7f100561;
        public static final int top = 0x7f100051;
        public static final int tv_prop_item_bread_count = 0x7f1009e3;
        public static final int tv_prop_item_cake_count = 0x7f1009e6;
        public static final int tv_prop_item_drink_count = 0x7f1009e9;
        public static final int tv_prop_item_drug_count = 0x7f1009df;
        public static final int view_item_background = 0x7f100af7;
        public static final int workroom_layout = 0x7f10057c;
        public static final int workroom_slots = 0x7f10037c;
        public static final int workroom_work_layout = 0x7f100580;
    }

    public static final class layout {
        public static final int bubble_layout = 0x7f030069;
        public static final int character_layout = 0x7f030073;
        public static final int cheetah_pet_card_layout = 0x7f030074;
        public static final int decorate_bedroom_slots = 0x7f0300bd;
        public static final int decorate_diningroom_slots = 0x7f0300be;
        public static final int decorate_item_cancel_layout = 0x7f0300bf;
        public static final int decorate_item_layout = 0x7f0300c0;
        public static final int decorate_item_lock_layout = 0x7f0300c1;
        public static final int decorate_item_unown_layout = 0x7f0300c2;
        public static final int decorate_item_use_layout = 0x7f0300c3;
        public static final int decorate_layout = 0x7f0300c4;
        public static final int decorate_workroom_slots = 0x7f0300c5;
        public static final int game = 0x7f030161;
        public static final int game_engine = 0x7f030163;
        public static final int game_loading = 0x7f030164;
        public static final int game_tip_layout = 0x7f030165;
        public static final int game_toast_layout = 0x7f030166;
        public static final int game_ui = 0x7f030167;
        public static final int game_ui_bubblel = 0x7f030168;
        public static final int game_ui_character = 0x7f030169;
        public static final int game_ui_decorate_entry = 0x7f03016a;
        public static final int game_ui_guide = 0x7f03016b;
        public static final int game_ui_guide_circle = 0x7f03016c;
        public static final int game_ui_guide_hand = 0x7f03016d;
        public static final int game_ui_guide_icon = 0x7f03016e;
        public static final int game_ui_guide_novice = 0x7f03016f;
        public static final int game_ui_guide_page = 0x7f030170;
        public static final int game_ui_mask = 0x7f030171;
        public static final int game_ui_poppanel = 0x7f030172;
        public static final int game_ui_prop = 0x7f030173;
        public static final int game_ui_room = 0x7f030174;
        public static final int game_ui_room_bedroom = 0x7f030175;
        public static final int game_ui_room_diningroom = 0x7f030176;
        public static final int game_ui_room_workroom = 0x7f030177;
        public static final int game_ui_room_workroom_working = 0x7f030178;
        public static final int game_ui_shop = 0x7f030179;
        public static final int game_ui_shop_entry = 0x7f03017a;
        public static final int game_ui_toast = 0x7f03017b;
        public static final int gift_layout = 0x7f03017f;
        public static final int loading_layout = 0x7f030222;
        public static final int prop_drug_layout = 0x7f0302b7;
        public static final int prop_food_layout = 0x7f0302b8;
        public static final int shop_item_free_layout = 0x7f03030e;
        public static final int shop_item_layout = 0x7f03030f;
        public static final int shop_item_normal_layout = 0x7f030310;
        public static final int shop_item_sale_layout = 0x7f030311;
        public static final int shop_layout = 0x7f030312;
        public static final int sleep_recover_layout = 0x7f030313;
    }

    public static final class string {
        public static final int bubble_attr_both_enough = 0x7f0900c1;
        public static final int cheetah_pet_guide_base_bedroom = 0x7f0900db;
        public static final int cheetah_pet_guide_base_coin = 0x7f0900dc;
        public static final int cheetah_pet_guide_base_decoration = 0x7f0900dd;
        public static final int cheetah_pet_guide_base_diningroom = 0x7f0900de;
        public static final int cheetah_pet_guide_base_exp = 0x7f0900df;
        public static final int cheetah_pet_guide_base_level = 0x7f0900e0;
        public static final int cheetah_pet_guide_base_store = 0x7f0900e1;
        public static final int cheetah_pet_guide_base_title = 0x7f0900e2;
        public static final int cheetah_pet_guide_base_workroom = 0x7f0900e3;
        public static final int cheetah_pet_guide_decorate_description_1 = 0x7f0900e4;
        public static final int cheetah_pet_guide_decorate_description_2 = 0x7f0900e5;
        public static final int cheetah_pet_guide_decorate_description_3 = 0x7f0900e6;
        public static final int cheetah_pet_guide_decorate_title = 0x7f0900e7;
        public static final int cheetah_pet_guide_state_description_1 = 0x7f0900e8;
        public static final int cheetah_pet_guide_state_description_2 = 0x7f0900e9;
        public static final int cheetah_pet_guide_state_title = 0x7f0900ea;
        public static final int cheetah_pet_guide_store_description_1 = 0x7f0900eb;
        public static final int cheetah_pet_guide_store_title = 0x7f0900ec;
        public static final int cheetah_pet_guide_tile = 0x7f0900ed;
        public static final int cheetah_pet_guide_work_description_1 = 0x7f0900ee;
        public static final int cheetah_pet_guide_work_description_2 = 0x7f0900ef;
        public static final int cheetah_pet_guide_work_description_3 = 0x7f0900f0;
        public static final int cheetah_pet_guide_work_title = 0x7f0900f1;
        public static final int deco_bouns = 0x7f090166;
        public static final int deco_days = 0x7f090167;
        public static final int deco_forever = 0x7f090168;
        public static final int deco_useful_life = 0x7f090169;
        public static final int decoration_01 = 0x7f09016b;
        public static final int decoration_02 = 0x7f09016c;
        public static final int decoration_03 = 0x7f09016d;
        public static final int decoration_04 = 0x7f09016e;
        public static final int decoration_05 = 0x7f09016f;
        public static final int decoration_06 = 0x7f090170;
        public static final int decoration_07 = 0x7f090171;
        public static final int decoration_08 = 0x7f090172;
        public static final int decoration_09 = 0x7f090173;
        public static final int decoration_10 = 0x7f090174;
        public static final int decoration_11 = 0x7f090175;
        public static final int decoration_12 = 0x7f090176;
        public static final int decoration_13 = 0x7f090177;
        public static final int decoration_14 = 0x7f090178;
        public static final int decoration_15 = 0x7f090179;
        public static final int decoration_16 = 0x7f09017a;
        public static final int decoration_17 = 0x7f09017b;
        public static final int decoration_18 = 0x7f09017c;
        public static final int decoration_19 = 0x7f09017d;
        public static final int decoration_20 = 0x7f09017e;
        public static final int decoration_21 = 0x7f09017f;
        public static final int decoration_22 = 0x7f090180;
        public static final int decoration_23 = 0x7f090181;
        public static final int decoration_24 = 0x7f090182;
        public static final int decoration_25 = 0x7f090183;
        public static final int decoration_26 = 0x7f090184;
        public static final int decoration_27 = 0x7f090185;
        public static final int decoration_28 = 0x7f090186;
        public static final int decoration_29 = 0x7f090187;
        public static final int decoration_30 = 0x7f090188;
        public static final int decoration_31 = 0x7f090189;
        public static final int decoration_32 = 0x7f09018a;
        public static final int decoration_33 = 0x7f09018b;
        public static final int decoration_34 = 0x7f09018c;
        public static final int decoration_35 = 0x7f09018d;
        public static final int decoration_36 = 0x7f09018e;
        public static final int decoration_37 = 0x7f09018f;
        public static final int decoration_38 = 0x7f090190;
        public static final int decoration_39 = 0x7f090191;
        public static final int decoration_40 = 0x7f090192;
        public static final int decoration_41 = 0x7f090193;
        public static final int decoration_42 = 0x7f090194;
        public static final int giftPanel_get_gift = 0x7f0902af;
        public static final int giftPanel_title = 0x7f0902b0;
        public static final int guide_food_page_1 = 0x7f0902b8;
        public static final int guide_food_page_2 = 0x7f0902b9;
        public static final int guide_shop_page_1 = 0x7f0902ba;
        public static final int guide_sleep_page_1 = 0x7f0902bb;
        public static final int guide_toast = 0x7f0902bc;
        public static final int guide_work_page_1 = 0x7f0902bd;
        public static final int guide_work_page_2 = 0x7f0902be;
        public static final int sagPanel_tip2 = 0x7f09049d;
        public static final int shop_item_content_1 = 0x7f090536;
        public static final int shop_item_content_2 = 0x7f090537;
        public static final int shop_item_content_3 = 0x7f090538;
        public static final int shop_item_content_4 = 0x7f090539;
        public static final int shop_item_name_1 = 0x7f09053a;
        public static final int shop_item_name_2 = 0x7f09053b;
        public static final int shop_item_name_3 = 0x7f09053c;
        public static final int shop_item_name_4 = 0x7f09053d;
        public static final int sleep_quick_recover_tip = 0x7f090546;
        public static final int sleep_report = 0x7f090547;
        public static final int sleep_report2 = 0x7f090548;
        public static final int sleep_wakeup_now = 0x7f090549;
        public static final int toast_coin_not_enough = 0x7f0905e1;
        public static final int toast_eat_enough = 0x7f0905e2;
        public static final int toast_get_reward = 0x7f0905e3;
        public static final int toast_hungry = 0x7f0905e4;
        public static final int toast_level_not_enough = 0x7f0905e5;
        public static final int toast_prop_enough = 0x7f0905e6;
        public static final int toast_sleep_enough = 0x7f0905e7;
        public static final int toast_sleepy = 0x7f0905e8;
        public static final int toast_work_has_earn = 0x7f0905e9;
        public static final int work_working_tip = 0x7f0906b5;
    }

    public static final class styleable {
        public static final int[] BubbleView = {
            R.attr.arrowWidth,
            R.attr.angle,
            R.attr.arrowHeight,
            R.attr.arrowPosition,
            R.attr.bubbleColor,
            R.attr.arrowCenter,
            R.attr.arrowLocation
        };
        public static final int BubbleView_angle = 1;
        public static final int BubbleView_arrowCenter = 5;
        public static final int BubbleView_arrowHeight = 2;
        public static final int BubbleView_arrowLocation = 6;
        public static final int BubbleView_arrowPosition = 3;
        public static final int BubbleView_arrowWidth = 0;
        public static final int BubbleView_bubbleColor = 4;
        public static final int[] CircularProgress = {
            R.attr.ringWidth,
            R.attr.ringColor,
            R.attr.enbaleBGColor,
            R.attr.disableBGColor,
            R.attr.highProgressColor,
            R.attr.midProgressColor,
            R.attr.lowProgressColor
        };
        public static final int CircularProgress_disableBGColor = 3;
        public static final int CircularProgress_enbaleBGColor = 2;
        public static final int CircularProgress_highProgressColor = 4;
        public static final int CircularProgress_lowProgressColor = 6;
        public static final int CircularProgress_midProgressColor = 5;
        public static final int CircularProgress_ringColor = 1;
        public static final int CircularProgress_ringWidth = 0;
        public static final int[] RecyclerViewPager = {
            R.attr.rvp_triggerOffset,
            R.attr.rvp_flingFactor,
            R.attr.rvp_singlePageFling,
            R.attr.rvp_inertia,
            R.attr.rvp_millisecondsPerInch
        };
        public static final int RecyclerViewPager_rvp_flingFactor = 1;
        public static final int RecyclerViewPager_rvp_inertia = 3;
        public static final int RecyclerViewPager_rvp_millisecondsPerInch = 4;
        public static final int RecyclerViewPager_rvp_singlePageFling = 2;
        public static final int RecyclerViewPager_rvp_triggerOffset = 0;
        public static final int[] ResizingText = {
            R.attr.resizing_text_min_size
        };
        public static final int ResizingText_resizing_text_min_size = 0;
        public static final int[] TextProgress = {
            R.attr.textSize,
            R.attr.valueColor
        };
        public static final int TextProgress_textSize = 0;
        public static final int TextProgress_valueColor = 1;
    }
}
