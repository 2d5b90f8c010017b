/*
 * Each test starts MainActivity through Backend, walks the drawer, the options menu or a screen's
 * buttons, and checks the screens, fragments or intents that follow. A target that is a screen is
 * read from Robolectric's queue of started intents through nextIntent, which removes each intent
 * it returns, so the checks read them in the order they were started. A target that is a fragment
 * is read through Backend.shownFragment after the click. Loads that finish later are awaited with
 * Backend.waitFor on an adapter or a text before anything is read, and request contents are
 * checked through Backend's log.
 */
package com.ixdefen.mfmuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Notifications, blogs and videos, contact, the text pages, the locator, and every drawer and
 * options-menu entry, from the app's start against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    @BeforeClass
    public static void startBackend() {
        // Runs once before any test in the class; every test and helper depends on Backend being
        // started.
        Backend.start();
    }

    @Test
    public void notificationListOpensTheNotificationWhichOpensItsService() {
        MainActivity home = (MainActivity) Backend.launch();
        shadowOf(home).clickMenuItem(R.id.action_gen_noti);
        Activity notis = Backend.next();
        ListView list = notis.findViewById(R.id.listView);
        Backend.waitFor(() -> list.getAdapter() != null);
        // The list has 7 notifications; the last one, at index 6, is the career discount.
        assertEquals(7, list.getAdapter().getCount());
        // clickRow returns the row it clicked, so its title and date are read from the same view.
        View row = Backend.clickRow(list, 6);
        assertEquals("Career Question at a discount", Backend.text(row, R.id.gennoti_title));
        assertEquals("2025-01-05", Backend.text(row, R.id.getnoti_text));

        Activity det = Backend.next();
        assertTrue(det instanceof GeneralNotiDet);
        TextView title = det.findViewById(R.id.noti_title);
        // The detail screen loads its texts after it opens, so the title is awaited before the
        // message is compared.
        Backend.waitFor(() -> title.getText().toString().equals("Career Question at a discount"));
        assertEquals("Ask your career question for less this week.", Backend.text(det, R.id.noti_message).trim());
        ImageView image = det.findViewById(R.id.noti_image);
        // The image arrives after the texts, so it gets its own wait.
        Backend.waitFor(() -> image.getDrawable() != null);

        Backend.clickText(det, "Open");
        // Open starts AstroDetailsActivity with the service's id, name, price and video id as
        // extras.
        Intent i = nextIntent();
        assertEquals(AstroDetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("301", i.getStringExtra("FEA_ID"));
        assertEquals("Career Question", i.getStringExtra("FEA_NAME"));
        assertEquals("499", i.getStringExtra("FEA_PRICE"));
        assertEquals("vid301", i.getStringExtra("VIDEO_ID"));
    }

    @Test
    public void eachNotificationTypeOpensWhatItNames() {
        // A puja notification starts PujaDetailsActivity with id 105 and a non-empty FEA_PPID.
        Intent i = openNotification("Book the Group Rudrabhishek");
        assertEquals(PujaDetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("105", i.getStringExtra("FEA_ID"));
        assertFalse(i.getStringExtra("FEA_PPID").isEmpty());

        i = openNotification("Your personal astrologer");
        assertEquals(AstroDetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("305", i.getStringExtra("FEA_ID"));
        // This service has no video, so the intent carries no VIDEO_ID extra at all.
        assertFalse(i.hasExtra("VIDEO_ID"));

        i = openNotification("Read our new article");
        // An article notification opens its address with ACTION_VIEW instead of an app screen.
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://www.app-host.example/blog/diya", i.getDataString());

        // These two types change the fragment shown inside GeneralNotiDet instead of starting a
        // screen.
        assertEquals(PujaItemFragment.class, openNotificationFragment("Shanti Puja"));
        assertEquals(FestivalsFragment.class, openNotificationFragment("Festivals this month"));
    }

    @Test
    public void drawerShowsBlogPostsAndVideos() {
        MainActivity home = (MainActivity) Backend.launch();
        ListView posts = blogList(home, R.id.nav_blogs);
        // The blog list has two posts; clicking the first opens a dialog with the full text.
        assertEquals(2, posts.getAdapter().getCount());
        View row = Backend.clickRow(posts, 0);
        assertEquals("Why We Light A Diya", Backend.text(row, R.id.txtBlogHead));
        assertEquals("The meaning of the lamp in daily puja.", Backend.text(row, R.id.txtShortDesc).trim());
        assertEquals(View.VISIBLE, row.findViewById(R.id.layImage).getVisibility());
        // The dialog's body is read from its decor view; only its ending is checked, after
        // trimming.
        String body = Backend.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.numero_details).trim();
        assertTrue(body.endsWith("The lamp stands for knowledge that removes darkness."));

        ListView videos = blogList(home, R.id.nav_video);
        // The same fragment, reached from the video entry, shows two videos, whose rows show the
        // video layout and hide the image layout.
        assertEquals(2, videos.getAdapter().getCount());
        row = Backend.clickRow(videos, 0);
        assertEquals("Evening Aarti", Backend.text(row, R.id.txtBlogHead));
        assertEquals(View.VISIBLE, row.findViewById(R.id.layVideo).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.layImage).getVisibility());
        // Clicking a video row opens its address with ACTION_VIEW.
        Intent i = nextIntent();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://www.app-host.example/videos/aarti", i.getDataString());
    }

    @Test
    public void contactFormChecksItsFieldsAndSendsTheMessage() {
        MainActivity home = (MainActivity) Backend.launch();
        Backend.drawer(home, R.id.nav_contact);
        assertEquals(ContactFragment.class, Backend.shownFragment(home).getClass());
        EditText name = home.findViewById(R.id.conName), email = home.findViewById(R.id.conEmail);
        EditText phone = home.findViewById(R.id.conPhone), message = home.findViewById(R.id.conMessage);
        Backend.clickText(home, "Send");
        // The fields are checked in order, name then email then message, and the first empty one
        // gets the error, so each send moves the error on.
        assertEquals("Name cannot be empty", name.getError().toString());
        name.setText("Asha Rao");
        Backend.clickText(home, "Send");
        // Filling the name clears its error on the next send.
        assertNull(name.getError());
        assertEquals("Email cannot be empty", email.getError().toString());
        email.setText("asha@example.com");
        phone.setText("9876500000");
        // A message of spaces alone counts as empty.
        message.setText("   ");
        Backend.clickText(home, "Send");
        assertEquals("Message cannot be empty", message.getError().toString());

        // nanoTime makes the text unique, so the log lookup from 0 can only match this send.
        String text = "Please call me about a puja " + System.nanoTime();
        message.setText(text);
        Backend.clickText(home, "Send");
        Backend.waitFor(() -> "Successfully placed your query, we will contact soon.".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send clears the message field.
        assertEquals("", message.getText().toString());
        // The request carries the message as edt4, the name as edt1, and edt5 set to "contact".
        assertNotNull(Backend.lastLogged(0, "con=updateQuery,", "edt4=" + text, "edt1=Asha Rao", "edt5=contact"));
    }

    @Test
    public void aboutPolicyAndTermsShowTheirTextsWithListsOnTheirOwnLines() {
        MainActivity home = (MainActivity) Backend.launch();
        Backend.drawer(home, R.id.nav_about);
        assertBulleted(Backend.next().findViewById(R.id.txtabout), "Pujas online and at your place");
        Backend.drawer(home, R.id.nav_policy);
        assertBulleted(Backend.next().findViewById(R.id.txtpol), "Email address");
        Backend.drawer(home, R.id.nav_terms);
        assertBulleted(Backend.next().findViewById(R.id.txtpol), "The User certifies that he/she is at least 18 (eighteen) years of age.");
    }

    /** The item stands on a line of its own that carries a bullet. */
    private static void assertBulleted(TextView view, String item) {
        Spanned text = (Spanned) view.getText();
        // A missing item gives indexOf −1, so at is 0 and the check fails. For "A\nB\n" and item
        // "B", indexOf gives 1 and at is 2, the start of B. An item at the very start of the text
        // is never matched, since it needs a newline before it.
        int at = text.toString().indexOf("\n" + item + "\n") + 1;
        assertTrue(item, at > 0);
        // Exactly one BulletSpan must overlap the item's range.
        assertEquals(1, text.getSpans(at, at + item.length(), BulletSpan.class).length);
    }

    @Test
    public void locatorStoresThePickedCityWhichThePanchangUses() {
        MainActivity home = (MainActivity) Backend.launch();
        Backend.clickText(home, "Locate us");
        Activity locator = Backend.next();
        ListView list = locator.findViewById(R.id.listView);
        Backend.waitFor(() -> list.getAdapter() != null);
        // Four cities are listed; picking the one at index 3, Varanasi, closes the locator.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Varanasi", Backend.text(Backend.clickRow(list, 3), android.R.id.text1));
        assertTrue(locator.isFinishing());
        // The stored choice is read back through a new CitySessionManager, so it must have been
        // saved and not only held in the screen.
        CitySessionManager city = new CitySessionManager(home);
        assertEquals("Varanasi", city.getCityDetails().get("cityName"));

        int mark = Backend.log().size();
        Backend.drawer(home, R.id.nav_panchang);
        // The panchang request must carry the picked city's value, so the choice reaches later
        // requests.
        Backend.waitFor(() -> Backend.lastLogged(mark, "con=get_panchang,", "city=25.32,82.97") != null);
    }

    @Test
    public void everyDrawerItemOpensItsTarget() {
        MainActivity home = (MainActivity) Backend.launch();
        List<Object[]> items = Arrays.asList(new Object[][] {
                {R.id.nav_home, MainActivity.class}, {R.id.nav_live, LiveNowListActivity.class},
                {R.id.nav_astrology, AstroFragment.class}, {R.id.nav_numerology, NumeroFragment.class},
                {R.id.nav_vastu, VastuFragment.class}, {R.id.nav_exclusive, ExclusiveFragment.class},
                {R.id.nav_puja, PujaFragment.class}, {R.id.nav_festivals, FestivalsFragment.class},
                {R.id.nav_panchang, PanchangFragment.class}, {R.id.nav_horo_free, HoroFreeActivity.class},
                {R.id.nav_video, BlogListFragment.class}, {R.id.nav_blogs, BlogListFragment.class},
                {R.id.nav_contact, ContactFragment.class}, {R.id.nav_about, AboutActivity.class},
                {R.id.nav_policy, PrivacyPolicyActivity.class}, {R.id.nav_terms, TermsConditionsActivity.class}});
        // The list must have one entry for each drawer item, so a drawer item added without a row
        // here fails the test.
        assertEquals(items.size(), ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().size());
        for (Object[] item : items) {
            Backend.drawer(home, (Integer) item[0]);
            Class<?> target = (Class<?>) item[1];
            // Fragments are checked as the one shown in home; activities are checked as the next
            // started intent.
            if (Fragment.class.isAssignableFrom(target)) {
                assertEquals(target, Backend.shownFragment(home).getClass());
            } else {
                assertEquals(target.getName(), nextIntent().getComponent().getClassName());
            }
        }
        // Videos and blogs share BlogListFragment and differ only in param1, "video" or "post".
        assertEquals("video", Backend.drawer(home, R.id.nav_video).getArguments().getString("param1"));
        assertEquals("post", Backend.drawer(home, R.id.nav_blogs).getArguments().getString("param1"));
    }

    @Test
    public void everyOptionsItemOpensItsTargetAndSendsAGuestToLogin() {
        MainActivity home = (MainActivity) Backend.launch();
        // A guest's toolbar hides logout.
        assertFalse(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_logout).isVisible());
        assertEquals(LiveNowListActivity.class.getName(), menu(home, R.id.action_live).getComponent().getClassName());
        assertEquals(GeneralNotificationsActivity.class.getName(), menu(home, R.id.action_gen_noti).getComponent().getClassName());
        // Ids are kept as strings so that each pair fits one String array; they are parsed back
        // for the click.
        String[][] guarded = {{"" + R.id.action_account, "AccountActivity"}, {"" + R.id.action_cart, "CartActivity"},
                {"" + R.id.menu_cart, "CartActivity"}, {"" + R.id.action_purchser, "PendingServicesActivity"}};
        for (String[] g : guarded) {
            Intent i = menu(home, Integer.parseInt(g[0]));
            assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
            // Each guarded item sends a guest to LoginActivity, and FROM_ACTIVITY names the screen
            // to return to after login.
            assertEquals(g[1], i.getStringExtra("FROM_ACTIVITY"));
        }
        shadowOf(home).clickMenuItem(R.id.action_city);
        // The city dialog fills its spinner after opening, so the wait runs until all four cities
        // are there.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.city_spinner) != null
                && ((android.widget.Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.city_spinner)).getCount() == 4);

        MainActivity user = Backend.logIn(Backend.newUser("Menu Walker"));
        // The menu is rebuilt and settled so that the logged-in state shows in its items.
        user.supportInvalidateOptionsMenu();
        Backend.settle();
        assertTrue(((Toolbar) user.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_logout).isVisible());
        // A user's account and logout items are walked in AccountsTest.
        assertEquals(CartActivity.class.getName(), menu(user, R.id.action_cart).getComponent().getClassName());
        assertEquals(CartActivity.class.getName(), menu(user, R.id.menu_cart).getComponent().getClassName());
        assertEquals(PendingServicesActivity.class.getName(), menu(user, R.id.action_purchser).getComponent().getClassName());
    }

    @Test
    public void wifiOnlyDeviceRunsTheNotificationsAndBlogs() {
        // Called before launch, so the notifications and blogs below all run under it.
        Backend.wifiOnly();
        MainActivity home = (MainActivity) Backend.launch();
        shadowOf(home).clickMenuItem(R.id.action_gen_noti);
        ListView list = Backend.next().findViewById(R.id.listView);
        Backend.waitFor(() -> list.getAdapter() != null);
        Backend.clickRow(list, 6);
        TextView title = Backend.next().findViewById(R.id.noti_title);
        Backend.waitFor(() -> title.getText().toString().equals("Career Question at a discount"));
        // The blog list still loads its two posts under this setting.
        assertEquals(2, blogList(home, R.id.nav_blogs).getAdapter().getCount());
    }

    @Test
    public void unreachableBackendLeavesTheNotificationsUpAndOpenDoesNothing() {
        MainActivity home = (MainActivity) Backend.launch();
        // The title extra picks which notification GeneralNotiDet shows.
        Intent intent = new Intent(home, GeneralNotiDet.class).putExtra("gennoti_title", "Career Question at a discount");
        // An array holds the screens because the lambda cannot assign to locals.
        Activity[] screens = new Activity[2];
        Backend.unreachable(() -> {
            shadowOf(home).clickMenuItem(R.id.action_gen_noti);
            screens[0] = Backend.next();
            screens[1] = Robolectric.buildActivity(GeneralNotiDet.class, intent).setup().get();
        });
        // Open is pressed after the block; with nothing loaded it starts no screen.
        Backend.clickText(screens[1], "Open");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(screens[0].isFinishing() || screens[1].isFinishing() || ShadowDialog.getLatestDialog().isShowing());
        // The title stays empty because its load never succeeded.
        assertEquals("", Backend.text(screens[1], R.id.noti_title));
    }

    /** Opens GeneralNotiDet for the notification with this title, presses its button, returns what it started. */
    private static Intent openNotification(String title) {
        // notification waits until the title is shown, so Open acts on a loaded notification.
        GeneralNotiDet det = notification(title);
        Backend.clickText(det, "Open");
        return nextIntent();
    }

    private static Class<?> openNotificationFragment(String title) {
        GeneralNotiDet det = notification(title);
        Backend.clickText(det, "Open");
        // Pending work is settled after the click, and only then is the shown fragment read.
        Backend.settle();
        return Backend.shownFragment(det).getClass();
    }

    private static GeneralNotiDet notification(String title) {
        // The detail screen is built straight from an intent with the title extra, without going
        // through the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralNotiDet.class).putExtra("gennoti_title", title);
        GeneralNotiDet det = Robolectric.buildActivity(GeneralNotiDet.class, intent).setup().get();
        TextView shown = det.findViewById(R.id.noti_title);
        // The shown title matching the one asked for shows the right notification has loaded.
        Backend.waitFor(() -> shown.getText().toString().equals(title));
        return det;
    }

    private static ListView blogList(MainActivity home, int navId) {
        Fragment f = Backend.drawer(home, navId);
        // Both blog entries must show BlogListFragment before its list is read.
        assertEquals(BlogListFragment.class, f.getClass());
        ListView list = f.getView().findViewById(R.id.listView);
        // The adapter is set only after the list loads.
        Backend.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static Intent menu(Activity a, int itemId) {
        shadowOf(a).clickMenuItem(itemId);
        // The click's result is taken off the queue, so each call reads only the intent its own
        // click started.
        return nextIntent();
    }

    private static Intent nextIntent() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A missing intent fails here with a clear message instead of a null error later.
        assertTrue("no screen was started", i != null);
        return i;
    }
}
