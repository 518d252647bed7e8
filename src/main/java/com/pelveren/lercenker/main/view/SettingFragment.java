/*
 * Wires four items to open pages by name through the hosting HomeActivity, and shows the version
 * name on a fifth. The new-version dot is checked in onStart, so it appears when the tab next
 * starts after the flag is set.
 */
package com.pelveren.lercenker.main.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.view.MenuItemView;

import unnamed.DodBuildConfig;
import unnamed.PreferenceHelper;

/**
 * The settings tab: opens the language, FAQ, privacy policy and user agreement pages, and shows
 * the app's version with a dot once a newer one was reported.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

    private MenuItemView versionItem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        view.findViewById(R.id.miv_setting_language).setOnClickListener(this);
        view.findViewById(R.id.miv_setting_faq).setOnClickListener(this);
        view.findViewById(R.id.miv_setting_policy).setOnClickListener(this);
        view.findViewById(R.id.miv_setting_user).setOnClickListener(this);
        versionItem = view.findViewById(R.id.miv_setting_version);
        versionItem.setText(getString(R.string.setting_version, DodBuildConfig.VERSION_NAME));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This only ever adds the dot; clearing the flag does not remove it from a view that
        // already shows it.
        if (PreferenceHelper.getInstance().getFlag("has_new_version")) {
            versionItem.setContentDrawableRight(R.mipmap.ic_tip_dot);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any id that is not one of the first three maps to the user page; only four items have
        // this listener, so that is the user item. The host must be a HomeActivity, or the cast
        // fails.
        String page = id == R.id.miv_setting_language ? "MuitLanguageFragment"
                : id == R.id.miv_setting_faq ? "FaqFragment"
                : id == R.id.miv_setting_policy ? "PolicyFragment" : "UserFragment";
        ((HomeActivity) requireActivity()).openFragmentByName(page);
    }
}
