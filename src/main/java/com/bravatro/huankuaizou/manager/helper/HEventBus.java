/*
 * Wraps the default greenrobot EventBus so screens can subscribe and exchange plain string events.
 * Each postX helper posts one EventBusKey constant, so a subscriber receives the key string itself
 * as the event. register and unRegister guard on isRegistered, so they can be called repeatedly,
 * for example from lifecycle callbacks, without a double registration or an unregister of an
 * unknown object. ControllerWrapper and RedPoint are small holders for a navigation target with an
 * optional scheme and for a count.
 */
package com.bravatro.huankuaizou.manager.helper;

import com.android.base.controller.Navigatable;

import org.greenrobot.eventbus.EventBus;

public class HEventBus {

  /**
   * These strings are the event payloads themselves; equal strings mean the same event, so each
   * value must stay distinct.
   */
  public static class EventBusKey {
    public static final String HOME_BOTTOM_HIDE = "home_bottom_hide";
    public static final String HOME_BOTTOM_SHOW = "home_bottom_show";
    public static final String HOME_TASK_RED_POINT_SHOW = "home_task_red_point_show";
    public static final String HOME_TASK_RED_POINT_HIDE = "home_task_red_point_hide";
    public static final String OPEN_TASK = "openTask";
    public static final String OPEN_LUCKY = "openLucky";
    public static final String OPEN_ME = "openMe";
    public static final String OPEN_WALK = "openWalk";
    public static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";
    public static final String RESTRICT_CHANGE = "RESTRICT_CHANGE";
    public static final String HOME_INCOME_GUIDE_SHOW = "home_income_guide_show";
    public static final String OTHER_DEVICE_LOGIN = "OTHER_DEVICE_LOGIN";  // 其他设备登录
  }

  public static void register(Object subscriber) {
    // register runs only when isRegistered returns false for the object, so a repeated register
    // call reaches register at most once.
    if (!EventBus.getDefault().isRegistered(subscriber)) {
      EventBus.getDefault().register(subscriber);
    }
  }

  public static void unRegister(Object subscriber) {
    // unregister runs only when isRegistered returns true, mirroring register.
    if (EventBus.getDefault().isRegistered(subscriber)) {
      EventBus.getDefault().unregister(subscriber);
    }
  }

  /**
   * Only subscribers registered when the post happens receive the string; it is not sticky, so a
   * later subscriber never sees it.
   */
  public static void postStringEventBus(String str) {
    EventBus.getDefault().post(str);
  }

  /**
   * Pairs a navigation target with an optional scheme; the one-argument constructor leaves scheme
   * null.
   */
  public static class ControllerWrapper {
    public Navigatable navigatable;
    public String scheme;

    public ControllerWrapper(Navigatable navigatable) {
      this(navigatable, null);
    }

    public ControllerWrapper(Navigatable navigatable, String scheme) {
      this.navigatable = navigatable;
      this.scheme = scheme;
    }

    public Navigatable getNavigatable() {
      return navigatable;
    }

    public String getScheme() {
      return scheme;
    }
  }

  public static void postOpenLucky() {
    postStringEventBus(EventBusKey.OPEN_LUCKY);
  }

  public static void postOpenTaskHall() {
    postStringEventBus(EventBusKey.OPEN_TASK);
  }

  public static void postOpenMe() {
    postStringEventBus(EventBusKey.OPEN_ME);
  }

  /**
   * Posts the OPEN_WALK key.
   */
  public static void postOpenSong() {
    postStringEventBus(EventBusKey.OPEN_WALK);
  }

  public static void postRestrictChange() {
    postStringEventBus(EventBusKey.RESTRICT_CHANGE);
  }

  public static void postTaskRedPointShow() {
    postStringEventBus(EventBusKey.HOME_TASK_RED_POINT_SHOW);
  }

  public static void postTaskRedPointHide() {
    postStringEventBus(EventBusKey.HOME_TASK_RED_POINT_HIDE);
  }

  public static void postHomeBottomHide() {
    postStringEventBus(EventBusKey.HOME_BOTTOM_HIDE);
  }

  public static void postHomeBottomShow() {
    postStringEventBus(EventBusKey.HOME_BOTTOM_SHOW);
  }

  public static void postLoginSuccess() {
    postStringEventBus(EventBusKey.LOGIN_SUCCESS);
  }

  public static void postIncomeGuide() {
    postStringEventBus(EventBusKey.HOME_INCOME_GUIDE_SHOW);
  }

  /**
   * Carries a count in num as an event object rather than a string key.
   */
  public static class RedPoint {
    public int num;

    public RedPoint(int count) {
      num = count;
    }
  }
}
