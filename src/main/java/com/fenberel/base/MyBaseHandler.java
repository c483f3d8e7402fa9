/*
 * Handler base that keeps its target only through a weak reference, so the handler alone does not
 * keep it alive.
 */
package com.fenberel.base;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 自定义Handler,防止内存泄漏
 */
public class MyBaseHandler<O> extends Handler {
	protected WeakReference<O> obj; // 弱引用

	public MyBaseHandler(O obj) {
		this.obj = new WeakReference<O>(obj);
	}
}
