package com.android.app.open.turn;

/**
 * 翻页的页面工厂，PageTurnedListener 的回调参数类型
 */
public class BookPageFactory {
}
