package com.evvoria.OwlGame;

public final class BuildConfig {
      public static final boolean DEBUG = Boolean.parseBoolean("false");
      public static final String APPLICATION_ID = "com.evvoria.OwlGame";
      public static final String BUILD_TYPE = "release";
      public static final String FLAVOR = "taptap";
      public static final int VERSION_CODE = 13600;
      public static final String VERSION_NAME = "1.3.6";
      public static final String QQ_ID = "YOUR_QQ_APP_ID";
      public static final String WX_ID = "YOUR_WX_APP_ID";
}
