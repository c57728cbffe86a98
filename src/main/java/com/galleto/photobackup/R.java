package com.galleto.photobackup;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 2131034114;

    public static int purple_200 = 2131034119;

    public static int purple_500 = 2131034120;

    public static int purple_700 = 2131034121;

    public static int teal_200 = 2131034122;

    public static int teal_700 = 2131034123;

    public static int white = 2131034126;

    private color() {}
  }

  public static final class drawable {
    public static int ic_cancel = 2131165191;

    public static int ic_upload = 2131165192;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131427328;

    public static int ic_launcher_round = 2131427329;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131492865;

    public static int common_back = 2131492880;

    public static int common_cancel = 2131492881;

    public static int common_error = 2131492882;

    public static int common_ok = 2131492883;

    public static int common_settings = 2131492884;

    public static int gallery_clear = 2131492921;

    public static int gallery_empty = 2131492922;

    public static int gallery_empty_description = 2131492923;

    public static int gallery_selected = 2131492924;

    public static int gallery_title = 2131492925;

    public static int gallery_upload = 2131492926;

    public static int notification_cancel = 2131492932;

    public static int notification_channel_description = 2131492933;

    public static int notification_channel_name = 2131492934;

    public static int notification_upload_complete = 2131492935;

    public static int notification_upload_title = 2131492936;

    public static int onboarding_description = 2131492939;

    public static int onboarding_get_started = 2131492940;

    public static int onboarding_title = 2131492941;

    public static int permission_grant = 2131492942;

    public static int permission_required_message = 2131492943;

    public static int permission_required_title = 2131492944;

    public static int server_config_auth_key = 2131492949;

    public static int server_config_auth_method = 2131492950;

    public static int server_config_auth_password = 2131492951;

    public static int server_config_host = 2131492952;

    public static int server_config_password = 2131492953;

    public static int server_config_port = 2131492954;

    public static int server_config_remote_path = 2131492955;

    public static int server_config_save = 2131492956;

    public static int server_config_test = 2131492957;

    public static int server_config_title = 2131492958;

    public static int server_config_username = 2131492959;

    public static int settings_about = 2131492960;

    public static int settings_auto_backup = 2131492961;

    public static int settings_auto_backup_enabled = 2131492962;

    public static int settings_charging_only = 2131492963;

    public static int settings_server = 2131492964;

    public static int settings_title = 2131492965;

    public static int settings_wifi_only = 2131492966;

    public static int status_failed = 2131492969;

    public static int status_pending = 2131492970;

    public static int status_retry = 2131492971;

    public static int status_uploaded = 2131492972;

    public static int upload_failed = 2131492991;

    public static int upload_progress = 2131492992;

    public static int upload_starting = 2131492993;

    public static int upload_success = 2131492994;

    private string() {}
  }

  public static final class style {
    public static int Theme_GalleTo = 2131558408;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 2131689472;

    public static int data_extraction_rules = 2131689473;

    public static int network_security_config = 2131689474;

    private xml() {}
  }
}
