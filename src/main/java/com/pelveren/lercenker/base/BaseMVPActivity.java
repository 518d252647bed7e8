package com.pelveren.lercenker.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pelveren.android.common.mvp.IPresenter;

import unnamed.LanguageManager;

/**
 * An activity with a presenter. The presenter exists before the subclass's onCreate body runs and
 * follows the activity's lifecycle; the activity shows the language chosen in the app.
 *
 * @param <V> the view contract
 * @param <P> the presenter
 */
public abstract class BaseMVPActivity<V, P extends IPresenter<V>> extends AppCompatActivity {

    protected P mPresenter;

    @NonNull
    protected abstract P createPresenter();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageManager.getInstance().attach(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = createPresenter();
        getLifecycle().addObserver(mPresenter);
        super.onCreate(savedInstanceState);
    }
}
