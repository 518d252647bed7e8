/*
 * Shows a language picker with English, simplified and traditional Chinese items and marks the
 * chosen one with a check icon. Clicks only record a pending choice; the stored language changes
 * when HomeActivity's back handling calls applyLanguageIfChanged, which saves it through
 * LanguageManager and asks the activity to recreate itself. onStart reloads the stored language
 * each time the page becomes visible, resetting both the original and the pending value.
 */
package com.pelveren.lercenker.main.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.view.MenuItemView;
import com.umeng.analytics.MobclickAgent;

import unnamed.LanguageManager;

public class MuitLanguageFragment extends Fragment implements View.OnClickListener{

    /**
     * Codes compared with LanguageManager.getLanguage(); a stored value other than 1 or 3 is shown
     * as simplified Chinese.
     */
    private static final int LANGUAGE_EN = 1;

    private static final int LANGUAGE_HANS = 2;

    private static final int LANGUAGE_HANZ = 3;

    private LinearLayout languageContainer;

    private MenuItemView englishItem;

    private MenuItemView simplifiedChineseItem;

    private MenuItemView traditionalChineseItem;

    /**
     * Both start at 0 until onStart reads the stored value; a difference between them means a
     * change is pending.
     */
    private int selectedLanguage = 0;

    private int originalLanguage = 0;

    private void selectCurrentLanguage() {
        originalLanguage = LanguageManager.getInstance().getLanguage();
        selectedLanguage = originalLanguage;
        // 默认简体中文
        if (originalLanguage == LANGUAGE_HANZ) {
            setCheckedItem(traditionalChineseItem);
        } else if (originalLanguage == LANGUAGE_EN) {
            setCheckedItem(englishItem);
        } else {
            setCheckedItem(simplifiedChineseItem);
        }
    }

    /**
     * Compares children by view id, so among the MenuItemView children of languageContainer only
     * the match gets the check icon and the rest have it cleared.
     */
    private void setCheckedItem(MenuItemView item) {
        final int childCount = languageContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = languageContainer.getChildAt(i);
            if (v instanceof MenuItemView) {
                if (v.getId() == item.getId()) {
                    ((MenuItemView) v).setContentDrawableRight(R.mipmap.ic_confirm);
                } else {
                    ((MenuItemView) v).setContentDrawableRight(null);
                }
            }
        }
    }

    /**
     * Returns whether it consumed the back press. Example: stored 1 (English), user picked 3, so
     * the event is logged, 3 is saved and the activity recreated; with no change it returns false
     * and HomeActivity navigates back normally.
     */
    public boolean applyLanguageIfChanged() {
        if (originalLanguage != selectedLanguage) {
            MobclickAgent.onEvent(getActivity(),"appLanguage");
            LanguageManager.getInstance().setLanguage(selectedLanguage);
            if (getActivity() != null && getActivity() instanceof HomeActivity) {
                ((HomeActivity)getActivity()).openFragmentByName("recreate");
            }
            return true;
        } else {
            return false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_muit_language, container, false);

        languageContainer = view.findViewById(R.id.ll_root_mult_language);
        englishItem = view.findViewById(R.id.miv_menu_item_english);
        simplifiedChineseItem = view.findViewById(R.id.miv_menu_item_hans);
        traditionalChineseItem = view.findViewById(R.id.miv_menu_item_hanz);
        traditionalChineseItem = view.findViewById(R.id.miv_menu_item_hanz);

        ImageView ivMuitLanguageBack = view.findViewById(R.id.iv_muit_language_back);
        ivMuitLanguageBack.setOnClickListener(this);
        englishItem.setOnClickListener(this);
        simplifiedChineseItem.setOnClickListener(this);
        traditionalChineseItem.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-reads the stored language on every start, so a choice left unapplied on an earlier
        // visit is discarded.
        selectCurrentLanguage();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Language items only update the pending value and the check mark; the back arrow routes
     * through the activity's onBackPressed, which is where the change is applied.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.miv_menu_item_english:
                selectedLanguage = LANGUAGE_EN;
                setCheckedItem(englishItem);
                break;
            case R.id.miv_menu_item_hans:
                selectedLanguage = LANGUAGE_HANS;
                setCheckedItem(simplifiedChineseItem);
                break;
            case R.id.miv_menu_item_hanz:
                selectedLanguage = LANGUAGE_HANZ;
                setCheckedItem(traditionalChineseItem);
                break;
            case R.id.iv_muit_language_back:
                requireActivity().onBackPressed();
                break;
        }
    }
}
