package com.elsania.android;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int app_bg=0x7f020002;

    public static int ic_launcher_background=0x7f020005;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_foreground=0x7f040006;

    public static int ic_stat_pet=0x7f040007;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=0x7f080000;

    public static int ic_launcher_round=0x7f080001;
  }

  public static final class string {
    private string() {}

    public static int app_name=0x7f090001;

    public static int fgs_description=0x7f090017;

    public static int notification_channel_pet=0x7f090054;

    public static int notification_chat_channel=0x7f090055;
  }

  public static final class style {
    private style() {}

    public static int Theme_ElsaNia=0x7f0a0008;
  }
}
