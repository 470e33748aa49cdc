package com.torrolin.Activities.loginpack;

import android.widget.NumberPicker;
import android.widget.TextView;

import com.torrolin.Global.Utilities;
import com.torrolin.MainActivity;
import com.torrolin.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;

/** J2: a new user picks a language, and the app goes on to the intro in it. */
public class ActivitySelectLanguageTest extends AccountTest {

    @Test
    public void pickingHindiShowsItAndGoesOnToTheIntro() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivitySelectLanguage language = next(main, ActivitySelectLanguage.class);
        NumberPicker picker = language.findViewById(R.id.numberpicker_lang);
        // As a scroll of the wheel ends: the value changes and the listener is told.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, 2), ClassParameter.from(boolean.class, true));
        assertEquals("भाषा चुनें", ((TextView) language.findViewById(R.id.tv_heading)).getText().toString());
        assertEquals(Utilities.HINDI, prefs().getString(Utilities.SELECTED_LANGUAGE));

        language.findViewById(R.id.rl_done).performClick();
        AppIntroActivity intro = next(language, AppIntroActivity.class);
        assertEquals("छोड़ें", ((TextView) intro.findViewById(R.id.btn_skip)).getText().toString());
    }
}
