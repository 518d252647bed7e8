/*
 * Presenter for the default screen that adds nothing beyond DisposablePresenter's binding of the
 * view.
 */
package com.pelveren.lercenker.main.presenter;

import com.pelveren.lercenker.base.DisposablePresenter;

import unnamed.DefaultContract;

public class DefaultPresenter extends DisposablePresenter<DefaultContract.DefaultViewContract> implements DefaultContract.DefaultPresenterContract {

    public DefaultPresenter(DefaultContract.DefaultViewContract v) {
        super(v);
    }
}
