package com.weldeno;

//@formatter:off
public final class R {
  private R() {
  }

  public static final class anim {
    public static final int ch_mw_anim_rotate_cycle=0x7f010000;
    private anim() {
    }
  }

  public static final class drawable {
    public static final int ch_mw_check_n=0x7f020000;
    public static final int ch_mw_check_p=0x7f020001;
    public static final int ch_mw_dialog_close=0x7f020002;
    public static final int ch_mw_load=0x7f020003;
    public static final int ch_mw_progressbar_drawable=0x7f020004;
    public static final int ch_mw_progressbar_progress=0x7f020005;
    public static final int ch_mw_sel_btn_cancel=0x7f020006;
    public static final int ch_mw_sel_btn_ok=0x7f020007;
    public static final int ch_mw_shape_dialog_bg=0x7f020008;
    public static final int ch_mw_shape_dialog_update_top_bg=0x7f020009;
    private drawable() {
    }
  }

  public static final class id {
    public static final int ch_dialog_alert_cancel=0x7f030000;
    public static final int ch_dialog_alert_content=0x7f030001;
    public static final int ch_dialog_alert_ok=0x7f030002;
    public static final int ch_dialog_btn_layout=0x7f030003;
    public static final int ch_dialog_download_bg=0x7f030004;
    public static final int ch_dialog_download_close=0x7f030005;
    public static final int ch_dialog_download_msg=0x7f030006;
    public static final int ch_dialog_download_sb_process=0x7f030007;
    public static final int ch_dialog_download_try=0x7f030008;
    public static final int ch_dialog_download_tv_process=0x7f030009;
    public static final int ch_dialog_update_btn=0x7f03000a;
    public static final int ch_dialog_update_cancel=0x7f03000b;
    public static final int ch_dialog_update_content=0x7f03000c;
    public static final int ch_dialog_update_layout=0x7f03000d;
    public static final int ch_dialog_update_title=0x7f03000e;
    public static final int check1=0x7f03000f;
    public static final int check2=0x7f030010;
    public static final int container=0x7f030011;
    public static final int edt_1=0x7f030012;
    public static final int edt_2=0x7f030013;
    public static final int layout_check1=0x7f030014;
    public static final int layout_check2=0x7f030015;
    public static final int progress=0x7f030016;
    public static final int webview=0x7f030018;
    private id() {
    }
  }

  public static final class layout {
    public static final int ch_mw_dialog_alert_dialog=0x7f040000;
    public static final int ch_mw_dialog_debug_login=0x7f040001;
    public static final int ch_mw_dialog_download=0x7f040002;
    public static final int ch_mw_dialog_permission=0x7f040003;
    public static final int ch_mw_dialog_protocol_land=0x7f040004;
    public static final int ch_mw_dialog_protocol_portrait=0x7f040005;
    public static final int ch_mw_dialog_update=0x7f040006;
    private layout() {
    }
  }

  public static final class string {
    public static final int app_name=0x7f060005;
    private string() {
    }
  }

  public static final class style {
    public static final int ch_mw_no_bg_style=0x7f070003;
    private style() {
    }
  }

  public static final class xml {
    public static final int chmw_fileprovider_paths=0x7f080000;
    public static final int gdt_file_path_ch=0x7f080001;
    public static final int network_security_config=0x7f080002;
    private xml() {
    }
  }
}
