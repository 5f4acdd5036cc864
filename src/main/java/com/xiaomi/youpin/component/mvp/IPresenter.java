/*
 * Presenter lifecycle calls for receiving arguments and for attaching and detaching the view;
 * BasePresenter implements all three.
 */
package com.xiaomi.youpin.component.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

public interface IPresenter {

	/**
	 * 参数
	 *
	 * @param arguments
	 */
	void onInitArguments(@Nullable Bundle arguments);

	/**
	 * 添加view
	 */
	void onAttachView();


	/**
	 * 销毁view
	 */
	void onDetachView();

}
