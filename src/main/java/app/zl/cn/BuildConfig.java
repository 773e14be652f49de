package app.zl.cn;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
