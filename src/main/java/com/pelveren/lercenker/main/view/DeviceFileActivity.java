package com.pelveren.lercenker.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import unnamed.LanguageManager;

/**
 * The camera's files, opened from the live view with the work mode it was in; Back returns to the
 * live view in that mode.
 */
public class DeviceFileActivity extends AppCompatActivity {

    private FileManagerContainerFragment fileFragment;

    @Override
    protected void attachBaseContext(android.content.Context newBase) {
        super.attachBaseContext(LanguageManager.getInstance().attach(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        fileFragment = FileManagerContainerFragment.newInstance(2);
        getSupportFragmentManager().beginTransaction().add(container.getId(), fileFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fileFragment.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (fileFragment.clearSelectionIfActive()) {
            return;
        }
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra(PreviewActivity.EXTRA_TARGET_WORK_MODE, getIntent().getIntExtra(PreviewActivity.EXTRA_TARGET_WORK_MODE, 1));
        startActivity(intent);
        finish();
    }
}
