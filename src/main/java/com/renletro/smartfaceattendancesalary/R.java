package com.renletro.smartfaceattendancesalary;

public final class R {
  private R() {}

  public static final class color {
    public static int absent_color = 2131034137;

    public static int accent = 2131034138;

    public static int attendance_in = 2131034143;

    public static int attendance_lunch_in = 2131034144;

    public static int attendance_lunch_out = 2131034145;

    public static int attendance_out = 2131034146;

    public static int background = 2131034147;

    public static int black = 2131034152;

    public static int card_background = 2131034161;

    public static int danger = 2131034177;

    public static int dashboard_gradient_end = 2131034178;

    public static int dashboard_gradient_start = 2131034179;

    public static int divider = 2131034222;

    public static int holiday_color = 2131034229;

    public static int info = 2131034230;

    public static int late_color = 2131034231;

    public static int leave_color = 2131034232;

    public static int nav_item_color = 2131034884;

    public static int present_color = 2131034887;

    public static int primary = 2131034888;

    public static int primary_dark = 2131034889;

    public static int primary_light = 2131034892;

    public static int status_bar_color = 2131034905;

    public static int success = 2131034906;

    public static int text_primary = 2131034913;

    public static int text_secondary = 2131034914;

    public static int warning = 2131034917;

    public static int white = 2131034918;

    private color() {}
  }

  public static final class dimen {
    public static int button_corner_radius = 2131099730;

    public static int card_corner_radius = 2131099731;

    public static int card_elevation = 2131099732;

    public static int dashboard_icon_size = 2131099744;

    public static int face_circle_size = 2131099796;

    public static int icon_size = 2131099807;

    public static int icon_size_large = 2131099808;

    public static int input_corner_radius = 2131099809;

    public static int spacing_lg = 2131100444;

    public static int spacing_md = 2131100445;

    public static int spacing_sm = 2131100446;

    public static int spacing_xl = 2131100447;

    public static int spacing_xs = 2131100448;

    public static int text_body = 2131100449;

    public static int text_small = 2131100450;

    public static int text_subtitle = 2131100451;

    public static int text_title = 2131100452;

    private dimen() {}
  }

  public static final class drawable {
    public static int app_logo = 2131165303;

    public static int btn_primary = 2131165310;

    public static int card_bg = 2131165315;

    public static int dashboard_header_bg = 2131165335;

    public static int drawer_header_bg = 2131165341;

    public static int face_circle = 2131165342;

    public static int face_circle_error = 2131165343;

    public static int face_circle_scanning = 2131165344;

    public static int face_circle_success = 2131165345;

    public static int ic_back = 2131165349;

    public static int ic_check = 2131165350;

    public static int ic_launcher_foreground = 2131165354;

    public static int ic_menu_hamburger = 2131165358;

    public static int ic_success = 2131165364;

    public static int input_bg = 2131165365;

    public static int plan_check_bg = 2131165437;

    public static int splash_background = 2131165438;

    public static int status_dot_green = 2131165439;

    public static int status_dot_orange = 2131165440;

    public static int status_dot_red = 2131165441;

    public static int status_success_bg = 2131165442;

    private drawable() {}
  }

  public static final class id {
    public static int action_settings = 2131230787;

    public static int btnAction = 2131230821;

    public static int btnAdminLogin = 2131230822;

    public static int btnAgreeContinue = 2131230823;

    public static int btnBackToApp = 2131230824;

    public static int btnCapture = 2131230825;

    public static int btnCapturePhoto = 2131230826;

    public static int btnClose = 2131230827;

    public static int btnCopyUpi = 2131230828;

    public static int btnExitTerms = 2131230829;

    public static int btnMaintenanceRetry = 2131230830;

    public static int btnMenu = 2131230831;

    public static int btnNext = 2131230832;

    public static int btnPickScreenshot = 2131230833;

    public static int btnReadPrivacy = 2131230834;

    public static int btnReadTerms = 2131230835;

    public static int btnRetry = 2131230836;

    public static int btnSubmit = 2131230837;

    public static int cardDetails = 2131230842;

    public static int cardForm = 2131230843;

    public static int cardOffline = 2131230844;

    public static int cardPending = 2131230845;

    public static int cardRejected = 2131230846;

    public static int cbAgree = 2131230848;

    public static int drawerLayout = 2131230913;

    public static int etCompanyCode = 2131230927;

    public static int etNote = 2131230928;

    public static int etPassword = 2131230929;

    public static int etRef = 2131230930;

    public static int etTxn = 2131230931;

    public static int etUsername = 2131230932;

    public static int faceGuide = 2131230936;

    public static int ivLogo = 2131230988;

    public static int ivPlanCheck = 2131230989;

    public static int ivQr = 2131230990;

    public static int ivScreenshot = 2131230991;

    public static int ivStatusIcon = 2131230992;

    public static int ivTermsLogo = 2131230993;

    public static int navCompany = 2131231067;

    public static int navDevice = 2131231068;

    public static int navLogo = 2131231069;

    public static int navSubStatus = 2131231070;

    public static int navVersion = 2131231071;

    public static int navView = 2131231072;

    public static int nav_about = 2131231073;

    public static int nav_absent = 2131231074;

    public static int nav_dashboard = 2131231075;

    public static int nav_help = 2131231076;

    public static int nav_late = 2131231077;

    public static int nav_logout = 2131231078;

    public static int nav_present = 2131231079;

    public static int nav_records = 2131231080;

    public static int nav_register = 2131231081;

    public static int nav_registered = 2131231082;

    public static int nav_reverify = 2131231083;

    public static int nav_settings = 2131231084;

    public static int nav_subscription = 2131231085;

    public static int nav_unregistered = 2131231086;

    public static int planCard = 2131231138;

    public static int planContainer = 2131231139;

    public static int planLoading = 2131231140;

    public static int previewView = 2131231145;

    public static int progressBar = 2131231146;

    public static int progressSubmit = 2131231147;

    public static int progressTotal = 2131231148;

    public static int recyclerView = 2131231154;

    public static int spinnerMonth = 2131231203;

    public static int spinnerYear = 2131231204;

    public static int statusIndicator = 2131231221;

    public static int successOverlay = 2131231226;

    public static int summaryContainer = 2131231227;

    public static int toolbar = 2131231264;

    public static int toolbarTerms = 2131231265;

    public static int tvAbsent = 2131231277;

    public static int tvBadge = 2131231278;

    public static int tvBusiness = 2131231279;

    public static int tvClock = 2131231280;

    public static int tvCompany = 2131231281;

    public static int tvDate = 2131231282;

    public static int tvDetailActivation = 2131231283;

    public static int tvDetailAmount = 2131231284;

    public static int tvDetailExpiry = 2131231285;

    public static int tvDetailPlan = 2131231286;

    public static int tvDetailRemaining = 2131231287;

    public static int tvEmpDept = 2131231288;

    public static int tvEmpDetail = 2131231289;

    public static int tvEmpId = 2131231290;

    public static int tvEmpName = 2131231291;

    public static int tvEmployeeId = 2131231292;

    public static int tvEmployeeName = 2131231293;

    public static int tvEmpty = 2131231294;

    public static int tvError = 2131231295;

    public static int tvGpsStatus = 2131231296;

    public static int tvHours = 2131231297;

    public static int tvInTime = 2131231298;

    public static int tvInstruction = 2131231299;

    public static int tvLateDays = 2131231300;

    public static int tvLeaveDays = 2131231301;

    public static int tvLocation = 2131231302;

    public static int tvMaintenanceMsg = 2131231303;

    public static int tvMaintenanceSupport = 2131231304;

    public static int tvMessage = 2131231305;

    public static int tvOfflineMsg = 2131231306;

    public static int tvOutTime = 2131231307;

    public static int tvPendingMsg = 2131231308;

    public static int tvPlanFeatures = 2131231309;

    public static int tvPlanName = 2131231310;

    public static int tvPlanPrice = 2131231311;

    public static int tvPlanValidity = 2131231312;

    public static int tvPlansStatus = 2131231313;

    public static int tvPresent = 2131231314;

    public static int tvPunchTime = 2131231315;

    public static int tvPunchType = 2131231316;

    public static int tvRefundNote = 2131231317;

    public static int tvRejectedMsg = 2131231318;

    public static int tvServerStatus = 2131231319;

    public static int tvStateBadge = 2131231320;

    public static int tvStatus = 2131231321;

    public static int tvStatusMessage = 2131231322;

    public static int tvStepCounter = 2131231323;

    public static int tvSuccessDetail = 2131231324;

    public static int tvSupport = 2131231325;

    public static int tvTermsBrand = 2131231326;

    public static int tvTermsLoadState = 2131231327;

    public static int tvTitle = 2131231328;

    public static int tvUpi = 2131231329;

    public static int tvUpiName = 2131231330;

    public static int webTerms = 2131231345;

    private id() {}
  }

  public static final class layout {
    public static int activity_absent_list = 2131427356;

    public static int activity_admin_login = 2131427357;

    public static int activity_attendance_history = 2131427358;

    public static int activity_attendance_success = 2131427359;

    public static int activity_face_attendance = 2131427360;

    public static int activity_face_registration = 2131427361;

    public static int activity_late_list = 2131427362;

    public static int activity_machine_dashboard = 2131427363;

    public static int activity_maintenance = 2131427364;

    public static int activity_present_list = 2131427365;

    public static int activity_registered_faces = 2131427366;

    public static int activity_reverify_faces = 2131427367;

    public static int activity_splash = 2131427368;

    public static int activity_subscription_lock = 2131427369;

    public static int activity_terms = 2131427370;

    public static int activity_terms_content = 2131427371;

    public static int activity_unregistered_faces = 2131427372;

    public static int item_attendance = 2131427389;

    public static int item_employee_list = 2131427390;

    public static int item_plan_card = 2131427391;

    public static int nav_header = 2131427443;

    private layout() {}
  }

  public static final class menu {
    public static int menu_dashboard = 2131558400;

    public static int nav_drawer_menu = 2131558401;

    private menu() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623936;

    public static int ic_launcher_round = 2131623937;

    private mipmap() {}
  }

  public static final class string {
    public static int absent = 2131755035;

    public static int admin_logout = 2131755036;

    public static int agree_checkbox = 2131755037;

    public static int agree_continue = 2131755038;

    public static int api_base_url = 2131755040;

    public static int app_name = 2131755041;

    public static int attendance_marked = 2131755043;

    public static int btn_login = 2131755050;

    public static int dashboard_title = 2131755073;

    public static int device_name = 2131755074;

    public static int enter_credential = 2131755075;

    public static int enter_password = 2131755076;

    public static int error_invalid_credentials = 2131755079;

    public static int error_network = 2131755080;

    public static int exit = 2131755081;

    public static int face_attendance = 2131755085;

    public static int face_detected = 2131755086;

    public static int face_registered = 2131755087;

    public static int holiday = 2131755089;

    public static int late = 2131755092;

    public static int leave = 2131755093;

    public static int loading = 2131755094;

    public static int login_title = 2131755095;

    public static int maintenance_msg = 2131755112;

    public static int maintenance_title = 2131755113;

    public static int my_attendance = 2131755198;

    public static int no_records = 2131755199;

    public static int place_face_circle = 2131755205;

    public static int present = 2131755206;

    public static int read_privacy = 2131755207;

    public static int read_terms = 2131755208;

    public static int refund_default = 2131755209;

    public static int register_face = 2131755210;

    public static int retry = 2131755211;

    public static int scan_face = 2131755212;

    public static int select_month = 2131755217;

    public static int server_url = 2131755218;

    public static int setup_title = 2131755219;

    public static int terms_load_error = 2131755223;

    public static int terms_read_hint = 2131755224;

    public static int terms_welcome = 2131755225;

    public static int verifying_face = 2131755226;

    public static int voice_duplicate = 2131755227;

    public static int voice_face_failed = 2131755228;

    public static int voice_gps_failed = 2131755229;

    public static int voice_network_failed = 2131755230;

    public static int voice_thank_you = 2131755231;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 2131820555;

    public static int ButtonStyle = 2131820832;

    public static int CardStyle = 2131820833;

    public static int DashboardCardStyle = 2131820837;

    public static int InputStyle = 2131820838;

    public static int SplashTheme = 2131820952;

    private style() {}
  }

  public static final class xml {
    public static int file_paths = 2131951616;

    public static int network_security_config = 2131951617;

    private xml() {}
  }
}
