/*
 * Exercises the browsing screens against the stub server on a 1920x1080 mdpi configuration. A
 * Resources shadow keeps views out of touch mode, so focus and D-pad keys act as they do on a TV.
 * A test opens a screen and waits with AppHost.pumpUntil for the stub's answers to be bound. It
 * then drives the screen with key presses or clicks and checks view text, focus, or the intent the
 * screen started. Screens other than home go in started and are torn down after each test in
 * close.
 */
package com.sk.kfit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.sk.kfit.AppHost;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.view.MainPageItemCellView;
import com.sk.kfit.view.ScaleRecyclerView;

import app.net.request.ApiUrls;
import app.retain.RetainDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The browsing screens on a 1080p TV: home, column browser, topics and search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi", shadows = BrowseTest.TvResources.class)
public class BrowseTest {
    /** A TV starts views outside touch mode (config_defaultInTouchMode false), so a view may take focus as it binds. */
    @Implements(Resources.class)
    public static class TvResources extends ShadowResources {
        /**
         * The Resources object being shadowed, through which other ids reach the framework's own
         * getBoolean.
         */
        @RealObject Resources real;

        @Implementation
        protected boolean getBoolean(int id) {
            // Returns false for the framework's default-in-touch-mode flag. Every other id goes to
            // the real method through a Direct reflector call, which bypasses this shadow and so
            // doesn't recurse into itself.
            return id != Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android")
                    && reflector(Real.class, real).getBoolean(id);
        }

        /**
         * Reflector view of Resources, used only to reach the unshadowed getBoolean.
         */
        @ForType(Resources.class)
        interface Real {
            @Direct
            boolean getBoolean(int id);
        }
    }

    /**
     * Controllers of screens opened during a test, torn down in close; home is never added.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void stub() throws Exception {
        AppHost.startStub();
    }

    @After
    public void close() {
        // Each controller is paused, stopped and destroyed in that order, since a controller steps
        // the lifecycle one call at a time.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    /** Starts a screen with the intent the app sends: the screen and its one extra, if any. */
    private <T extends Activity> T open(Class<T> type, String... extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // With no extras the bare intent is used; otherwise only extra[0] and extra[1] are added,
        // as one key and value, and any further strings are ignored.
        ActivityController<T> c = Robolectric.buildActivity(type, extra.length == 0 ? intent : intent.putExtra(extra[0], extra[1]));
        if (type != MainActivity.class) started.add(c); // destroying home would end the process
        return c.setup().get();
    }


    /**
     * Text of the view with this id; the cast throws if that view isn't a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Text of the view holding focus in the window; it throws if nothing is focused or the focused
     * view isn't a TextView.
     */
    private static String focused(Activity activity) {
        return ((TextView) activity.getWindow().getDecorView().findFocus()).getText().toString();
    }

    /**
     * Packs the on-screen position into one sortable number, row first and then column. A view at
     * x 640, y 300 gives 3000640, which sorts after every view with a smaller y. This ordering
     * holds only while x stays below 10000.
     */
    private static int place(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return xy[1] * 10000 + xy[0];
    }

    /**
     * Collects every MainPageItemCellView under view, depth first in child order, and doesn't
     * search inside a cell it finds.
     */
    private static void cells(View view, List<MainPageItemCellView> out) {
        if (view instanceof MainPageItemCellView) out.add((MainPageItemCellView) view);
        else if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) cells(((ViewGroup) view).getChildAt(i), out);
    }

    /**
     * Clicks the view and checks the next intent started: its target class and, when key is given,
     * that extra's string. With a null key the expected value must also be null, so only the
     * screen is checked.
     */
    private static void assertOpens(View view, Class<?> screen, String key, String value) {
        view.performClick();
        Intent next = AppHost.nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(value, key == null ? null : next.getStringExtra(key));
    }

    /**
     * Waits until all seven rows are bound and the loading dialog has closed, so later key presses
     * and clicks land on settled views.
     */
    private MainActivity home() {
        MainActivity main = open(MainActivity.class);
        RecyclerView rows = main.findViewById(R.id.main_recycler_list);
        assertTrue(AppHost.pumpUntil(() -> rows.getAdapter().getItemCount() == 7 && !main.loadingDialog.isShowing()));
        return main;
    }

    @Test
    public void homeShowsTheRowsTopDownAndEachCellOrButtonOpensItsScreen() {
        MainActivity main = home();
        List<MainPageItemCellView> cells = new ArrayList<>();
        cells(main.findViewById(R.id.main_recycler_list), cells);
        // Sorting by place turns tree order into reading order, top to bottom and then left to
        // right, which the indexes below depend on.
        cells.sort(Comparator.comparingInt(BrowseTest::place));
        // the first three rows of the stub: VIP; topic sp1, topic sp2, series 1001; column c1, …
        assertOpens(cells.get(0), CommonVipActivity.class, null, null);
        assertOpens(cells.get(1), HorizontalTopicActivity.class, "contentId", "sp1");
        assertOpens(cells.get(2), VerticalTopicActivity.class, "contentId", "sp2");
        assertOpens(cells.get(3), VideoDetailActivity.class, "contentId", "1001");
        assertOpens(cells.get(4), CategoryActivity.class, "columnId", "c1");
        // The top-bar buttons open screens too, and the training button sends from=history.
        assertOpens(main.findViewById(R.id.bt_training), RecordActivity.class, "from", "history");
        assertOpens(main.findViewById(R.id.bt_user_center), UserActivity.class, null, null);
    }

    @Test
    public void theFocusedRowIsDrawnOverTheRowsBesideIt() {
        MainActivity main = home();
        ScaleRecyclerView rows = main.findViewById(R.id.main_recycler_list);
        // For each of three Down presses, the test waits for scrolling to stop and then draws into
        // a full-screen bitmap so drawing order is computed. ScaleRecyclerView must then put the
        // focused row's index in the last drawing slot, so that row is drawn over its neighbours.
        for (int i = 0; i < 3; i++) {
            AppHost.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
            AppHost.pumpUntil(() -> rows.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
            rows.draw(new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)));
            assertEquals(rows.indexOfChild(rows.getFocusedChild()), rows.getChildDrawingOrder(rows.getChildCount() - 1));
        }
        // Down hid the top bar; Up to the top row shows it again and one more Up reaches it
        assertEquals(View.GONE, main.findViewById(R.id.main_ll_top).getVisibility());
        for (int i = 0; i < 4; i++) {
            AppHost.press(main, KeyEvent.KEYCODE_DPAD_UP);
            AppHost.pumpUntil(() -> rows.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        }
        assertTrue(main.findViewById(R.id.bt_user_center).isFocused());
    }

    @Test
    public void backOnTheTopRowAsksToStayAndItsExitFinishesHome() {
        MainActivity main = home();
        // Back on home's top row opens a RetainDialog instead of finishing home.
        AppHost.press(main, KeyEvent.KEYCODE_BACK);
        Dialog retain = ShadowDialog.getLatestDialog();
        assertTrue(retain instanceof RetainDialog && retain.isShowing());
        // the stub's first promo plan shows, and its reports carry that plan's id
        assertTrue(AppHost.pumpUntil(() -> ((RetainDialog) retain).adValid));
        assertEquals("301", ((RetainDialog) retain).planId);
        assertFalse(main.isFinishing());
        // Home finishes only through the dialog's exit button, which also closes the dialog.
        retain.findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
        assertFalse(retain.isShowing());
    }

    @Test
    public void categoryShowsTabsLoadsPagesUntilTheLastOpensAnItemAndSwitchesTab() {
        // The controller is built by hand and only created at first, so the layout listener is
        // attached before the screen starts and lays out its first page.
        ActivityController<CategoryActivity> c = Robolectric.buildActivity(CategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("columnId", "c1"));
        started.add(c);
        CategoryActivity category = c.create().get();
        RecyclerView grid = category.findViewById(R.id.rv);
        // Right on 全部 once page 1 is laid out, which asks for page 2: that page then keeps focus on the cell
        ViewTreeObserver.OnGlobalLayoutListener right = () -> {
            // Runs on every layout, but sends Right only while page 1's ten items are shown and
            // the grid has no focus; once the grid holds focus it does nothing.
            if (grid.getAdapter().getItemCount() == 10 && !grid.hasFocus()) {
                category.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            }
        };
        grid.getViewTreeObserver().addOnGlobalLayoutListener(right);
        // Runs the remaining lifecycle steps that setup would have run after create, now with the
        // listener in place.
        c.start().postCreate(null).resume().visible().topActivityResumed(true);
        assertTrue(AppHost.pumpUntil(() -> grid.getAdapter().getItemCount() == 12 && !grid.isLayoutRequested())); // pages 1 and 2 of 2
        // Removed once both pages are in, so later layouts send no more keys.
        grid.getViewTreeObserver().removeOnGlobalLayoutListener(right);
        // The first cell keeps focus through the insert of page 2.
        assertTrue(grid.getChildAt(0).isFocused());
        // Left moves from the grid into the tab menu, which has two tabs, with focus on 全部.
        AppHost.press(category, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("全部课程", text(category, R.id.category_title));
        assertEquals(2, ((RecyclerView) category.findViewById(R.id.rv_menu)).getAdapter().getItemCount());
        assertEquals("全部", focused(category));
        // Item 12 has to be scrolled into view first, because a view holder exists only for a
        // laid-out position; clicking it must open detail 1012.
        grid.scrollToPosition(11);
        assertTrue(AppHost.pumpUntil(() -> grid.findViewHolderForAdapterPosition(11) != null));
        assertOpens(grid.findViewHolderForAdapterPosition(11).itemView, VideoDetailActivity.class, "contentId", "1012");

        // Down in the menu switches to the second tab, whose six items replace the grid's
        // contents.
        AppHost.press(category, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("免费专区", focused(category));
        assertTrue(AppHost.pumpUntil(() -> grid.getAdapter().getItemCount() == 6 && grid.getVisibility() == View.VISIBLE));
    }

    @Test
    public void aTabsLateAnswerStaysOutOfTheNextTab() {
        CategoryActivity category = open(CategoryActivity.class, "columnId", "c12");
        RecyclerView grid = category.findViewById(R.id.rv);
        // Column c12 opens on its second tab, with six items shown.
        assertTrue(AppHost.pumpUntil(() -> grid.getAdapter().getItemCount() == 6 && grid.getVisibility() == View.VISIBLE));
        // Up to 全部, which asks for its page, and back Down to 免费专区 before the slow network answers
        List<String> done = new ArrayList<>();
        // Counts finished content-list requests, one for each of the two tab switches below.
        App.VRequestQueue.addRequestFinishedListener(r -> {
            if (r.getUrl().equals(ApiUrls.contentListUrl)) done.add(r.getUrl());
        });
        // Stopping the shared request queue holds both tab requests unanswered, so both answers
        // arrive only after focus is back on the second tab.
        App.VRequestQueue.stop();
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN}) {
            AppHost.press(category, key);
            // Advances the main looper's clock by 500 ms after each press, so delayed work posted
            // by the tab switch runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        App.VRequestQueue.start();
        // When both requests are done, the late 全部 answer must have left the second tab's focus
        // and its six items in place.
        assertTrue(AppHost.pumpUntil(() -> done.size() >= 2));
        assertEquals("免费专区", focused(category));
        assertEquals(6, grid.getAdapter().getItemCount());
    }

    @Test
    public void subColumnOpensOnItsOwnTabAndAnUnknownColumnCloses() {
        // A sub-column id opens the parent column's screen and title, with the sub-column's tab
        // focused and its three items shown.
        CategoryActivity category = open(CategoryActivity.class, "columnId", "c22");
        RecyclerView grid = category.findViewById(R.id.rv);
        assertTrue(AppHost.pumpUntil(() -> grid.getAdapter().getItemCount() == 3));
        assertEquals("燃脂塑形", text(category, R.id.category_title));
        assertEquals("力量", focused(category));

        // An id that matches no column shows a toast and closes the screen.
        CategoryActivity unknown = open(CategoryActivity.class, "columnId", "c99");
        assertTrue(AppHost.pumpUntil(unknown::isFinishing));
        assertEquals("栏目不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topicsListTheSpecialCountTheFocusedItemAndOpenItsDetail() {
        // Each row gives the screen class, the topic id, the expected total text, the key that
        // moves to the second item, and that item's content id.
        Object[][] screens = {{HorizontalTopicActivity.class, "sp1", "/ 5", KeyEvent.KEYCODE_DPAD_RIGHT, "1006"},
                {VerticalTopicActivity.class, "sp2", "/ 4", KeyEvent.KEYCODE_DPAD_DOWN, "1011"}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            HorizontalTopicActivity topic = open((Class<HorizontalTopicActivity>) s[0], "contentId", (String) s[1]);
            assertTrue(AppHost.pumpUntil(() -> topic.recyclerView.getAdapter() != null));
            // The index starts at 1, and one step with the row's key moves it to 2.
            assertEquals("1", text(topic, R.id.tv_index));
            assertEquals(s[2], text(topic, R.id.tv_total));
            AppHost.press(topic, (Integer) s[3]);
            assertEquals("2", text(topic, R.id.tv_index));
            AppHost.press(topic, KeyEvent.KEYCODE_DPAD_CENTER);
            Intent next = AppHost.nextStarted();
            assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(s[4], next.getStringExtra("contentId"));
        }
    }

    /**
     * Clicks the key label at each given keyboard position in order; each position must already
     * have a view holder.
     */
    private static void type(RecyclerView letters, int... keys) {
        for (int k : keys) letters.findViewHolderForAdapterPosition(k).itemView.findViewById(R.id.tv_letters).performClick();
    }

    @Test
    public void searchKeyboardBuildsTheQueryAndAResultOpensDetail() {
        // the system's search intent, resolved through the package manager and started in a new task
        Intent intent = new Intent(Intent.ACTION_SEARCH).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the search action through the package manager ties the test to the manifest's
        // filter, so it fails if SearchActivity no longer receives ACTION_SEARCH.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertEquals(SearchActivity.class.getName(), info.name);
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class,
                intent.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        started.add(c);
        SearchActivity search = c.setup().get();
        RecyclerView results = search.findViewById(R.id.rv_vertical_search);
        // Ready when the hot list is bound, the loading dialog is closed and the P key holds the
        // initial focus.
        assertTrue(AppHost.pumpUntil(() -> results.getAdapter() != null && !search.loadingDialog.isShowing() && "P".equals(focused(search))));
        assertEquals(6, results.getAdapter().getItemCount());
        assertEquals("热门推荐", text(search, R.id.tv_title_center_search));

        // Center on the focused P key types P, so the title changes and two matching results
        // replace the hot list.
        AppHost.press(search, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(AppHost.pumpUntil(() -> "你可能在找:".equals(text(search, R.id.tv_title_center_search)) && results.getAdapter().getItemCount() == 2));
        // Up, Right, Right then Center moves from P to the key that, as checked next, adds L to
        // the query.
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER}) {
            AppHost.press(search, key);
        }
        assertEquals("PL", text(search, R.id.edt_letters_search));
        assertTrue(AppHost.pumpUntil(() -> results.getAdapter().getItemCount() == 1 && results.getChildCount() == 1));
        // the answer to the earlier text P, arriving after the one to PL, leaves PL's result
        boolean[] late = {false};
        // Set when any search request finishes, which here is the one for P sent below after PL's
        // answer is already on screen.
        App.VRequestQueue.addRequestFinishedListener(r -> late[0] |= r.getUrl().equals(ApiUrls.searchColorUrl));
        // Sends the older query directly, and its answer must not replace PL's single result.
        search.searchRemote("P");
        assertTrue(AppHost.pumpUntil(() -> late[0]));
        assertEquals(1, results.getAdapter().getItemCount());
        // Right from the keyboard enters the result list and focuses its first item.
        AppHost.press(search, KeyEvent.KEYCODE_DPAD_RIGHT);
        View first = results.getChildAt(0);
        assertTrue(first.hasFocus());
        assertEquals("普拉提塑形", ((TextView) first.findViewById(R.id.tv_name_item_search)).getText().toString());
        AppHost.press(search, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent next = AppHost.nextStarted();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1005", next.getStringExtra("contentId"));
    }

    @Test
    public void searchWithoutMatchShowsTheHotGridAndAnEmptyQueryTheHotList() {
        SearchActivity search = open(SearchActivity.class);
        RecyclerView letters = search.findViewById(R.id.rv_letters_search), hot = search.findViewById(R.id.rv_hot_search);
        assertTrue(AppHost.pumpUntil(() -> !search.loadingDialog.isShowing()));
        // Focus starts on the key at position 3 before Up is pressed.
        letters.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_letters).requestFocus();
        AppHost.press(search, KeyEvent.KEYCODE_DPAD_UP); // from the top key row to 删除, no further
        assertTrue(search.findViewById(R.id.ll_delete_one_search).isFocused());
        // The key at position 35 gives a query with no match in the stub, which shows the
        // no-result pane with six hot items.
        type(letters, 35);
        assertTrue(AppHost.pumpUntil(() -> search.findViewById(R.id.ll_unsearched).getVisibility() == View.VISIBLE));
        assertEquals(6, hot.getAdapter().getItemCount());
        // a timed-out search opens the error pane; its retry, again without a match, shows the hot grid beside the keys
        search.errorType = 2;
        search.showError(search.query, 2);
        // The error pane's retry runs the search again; with still no match, the no-result pane
        // shows, the error pane hides and the keyboard side is visible again.
        search.findViewById(R.id.tv_no_net_search).performClick();
        assertTrue(AppHost.pumpUntil(() -> search.findViewById(R.id.ll_unsearched).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, search.findViewById(R.id.ll_no_net_search).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_left_search).getVisibility());

        // Deleting the only character empties the query, which restores the hot title and list and
        // hides the no-result pane.
        search.findViewById(R.id.ll_delete_one_search).performClick();
        assertEquals("", text(search, R.id.edt_letters_search));
        assertEquals("热门推荐", text(search, R.id.tv_title_center_search));
        assertEquals(View.GONE, search.findViewById(R.id.ll_unsearched).getVisibility());
        assertEquals(6, ((RecyclerView) search.findViewById(R.id.rv_vertical_search)).getAdapter().getItemCount());
    }
}
