package com.torrolin.Activities.SelfHelpPak;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrolin.AppTest;

import java.util.ArrayList;
import java.util.List;


/**
 * Helpers for the self-help and first-aid screens: they draw in frames (lists, pagers and menus
 * appear only once the clock moves), so these let time pass as a phone would.
 */
public abstract class SelfHelpTest extends AppTest {

    /** Waits until a shown text view under root reads text, and returns it. */
    protected static TextView awaitText(View root, String text) {
        TextView[] found = new TextView[1];
        await("\"" + text + "\" shown", () -> {
            frames();
            found[0] = shownText(root, text);
            return found[0] != null;
        });
        return found[0];
    }

    /** The shown text view under root that reads text (spaces around it aside), or null. */
    protected static TextView shownText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = shownText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The texts of the shown rows of a list, each row's text view of the given id. */
    protected static List<String> rows(RecyclerView list, int textId) {
        frames();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(textId);
            if (list.isShown() && row != null && row.isShown()) {
                texts.add(((TextView) row).getText().toString());
            }
        }
        return texts;
    }

    /** Whether the toolbar's bookmark item shows the filled (bookmarked) icon. */
    protected static boolean bookmarked(Activity activity, int toolbarId) {
        frames();
        android.graphics.drawable.Drawable icon = ((Toolbar) activity.findViewById(toolbarId)).getMenu()
                .findItem(com.torrolin.R.id.bookmark).getIcon();
        return icon.getConstantState().equals(android.support.v4.content.ContextCompat
                .getDrawable(activity, com.torrolin.R.drawable.bookmark_fill).getConstantState());
    }

    /** Taps an item of the toolbar's menu, as the user does. */
    protected static void tapMenu(Activity activity, int toolbarId, int itemId) {
        ((Toolbar) activity.findViewById(toolbarId)).getMenu().performIdentifierAction(itemId, 0);
    }
}
