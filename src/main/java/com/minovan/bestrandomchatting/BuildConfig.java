package com.minovan.bestrandomchatting;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
