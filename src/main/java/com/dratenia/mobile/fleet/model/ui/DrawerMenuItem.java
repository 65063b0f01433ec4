/*
 * Builds menu entries from the MenuAction constants flagged visible, in the order they are
 * declared. Each entry exposes its action's icon and title resources.
 */
package com.dratenia.mobile.fleet.model.ui;

import com.dratenia.mobile.fleet.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class DrawerMenuItem {

    private MenuAction action;

    /**
     * Private, so entries can only come from visibleItems.
     */
    private DrawerMenuItem(MenuAction action) {
        this.action = action;
    }

    /**
     * With the current flags EXIT and ABOUT are skipped, so the list holds five items: MESSAGES,
     * SETTINGS, LOGOUT, PROMOTIONS and FEEDBACK.
     */
    public static List<DrawerMenuItem> visibleItems() {
        List<DrawerMenuItem> items = new ArrayList<>();
        for (MenuAction action : MenuAction.values()) {
            if (action.visible)
                items.add(new DrawerMenuItem(action));
        }
        return items;
    }

    public MenuAction getAction() {
        return action;
    }

    public int getIconRes() {
        return action.iconRes;
    }

    public int getTitleRes() {
        return action.titleRes;
    }

    public enum MenuAction {

        MESSAGES(R.drawable.ic_question_answer_grey600_24dp, R.string.messages, true),

        SETTINGS(R.drawable.ic_settings_grey600_24dp, R.string.settings, true),

        LOGOUT(R.drawable.ic_lock_outline_grey600_24dp, R.string.logout, true),

        EXIT(R.drawable.ic_exit_to_app_grey600_24dp, R.string.exit, false),

        PROMOTIONS(R.drawable.ic_whatshot_grey600_24dp, R.string.promotions, true),

        FEEDBACK(R.drawable.ic_markunread_mailbox_grey600_24dp, R.string.feedback, true),

        ABOUT(R.drawable.ic_help_grey600_24dp, R.string.about, false);

        public int iconRes;
        public int titleRes;
        /**
         * Decides whether visibleItems lists the action; false keeps the constant defined but
         * leaves it out of the list.
         */
        public boolean visible;

        MenuAction(int iconRes, int titleRes, boolean visible) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.visible = visible;
        }
    }
}
