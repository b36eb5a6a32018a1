/*
 * Inflates every layout XML file found under the app's source layout folder into a throwaway
 * FrameLayout, using a full-screen theme with no title bar, and fails on any layout that throws or
 * yields null.
 */
package com.sk.kfit;

import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @Test
    public void everyLayoutInflates() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.R.style.Theme_NoTitleBar_Fullscreen);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            // The id comes by reflection from the generated R.layout field with the file's name,
            // so a file with no matching field makes getField throw.
            int id = R.layout.class.getField(name).getInt(null);
            assertNotNull(name, inflater.inflate(id, new FrameLayout(context), true));
        }
    }
}
