/*
 * Tests the navigation bar components. Children of navbar and tsl-navbar are placed into left,
 * middle and right slots by their type, whatever their order in the JSON. Data set on a later
 * page's navbar is delivered as a backdata event to the navbar of an earlier page that is still
 * alive, not to the new page.
 */
package tesla.lanrelor.com.teslaui.Components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.taobao.weex.WXSDKEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tesla.lanrelor.com.teslaui.Components.navbar.NavBar;
import tesla.lanrelor.com.teslaui.Components.navbar.NavLeftView;
import tesla.lanrelor.com.teslaui.Components.navbar.NavMiddleView;
import tesla.lanrelor.com.teslaui.Components.navbar.NavRightView;
import tesla.lanrelor.com.teslaui.Components.topbar.Topbar;

@RunWith(RobolectricTestRunner.class)
public class NavBarTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKEngine.registerComponent("navbar", NavBar.class);
        WXSDKEngine.registerComponent("navbarl", NavLeftView.class);
        WXSDKEngine.registerComponent("navbarm", NavMiddleView.class);
        WXSDKEngine.registerComponent("navbarr", NavRightView.class);
        // tsl-navbar maps to Topbar, and the loop below reads it through the same NavBar fields as
        // navbar.
        WXSDKEngine.registerComponent("tsl-navbar", Topbar.class, false);
    }

    @Test
    public void putsEachChildInItsSlot() {
        for (String type : new String[]{"navbar", "tsl-navbar"}) {
            // Children are listed right, left, middle, so correct slots prove that placement
            // follows type rather than order.
            RenderedPage page = new RenderedPage(activity).render("{'type':'" + type + "','ref':'n','children':[{'type':'navbarr','ref':'r'},"
                    + "{'type':'navbarl','ref':'l'},{'type':'navbarm','ref':'m'}]}");
            // Assigning the tsl-navbar component here means the test fails with a cast error
            // unless Topbar is assignable to NavBar.
            NavBar bar = page.component("n");
            assertSame(page.component("l").getHostView(), bar.navbarView.leftLayout.getChildAt(0));
            assertSame(page.component("m").getHostView(), bar.navbarView.middleLayout.getChildAt(0));
            assertSame(page.component("r").getHostView(), bar.navbarView.rightLayout.getChildAt(0));
            // The bar must hold exactly its three slot layouts and nothing more.
            assertEquals(3, bar.navbarView.getChildCount());
        }
    }

    @Test
    public void dataOfTheNextPageComesBackToThePreviousNavbar() throws Exception {
        RenderedPage first = new RenderedPage(activity).render("{'type':'navbar','ref':'back','event':['backdata']}");
        // This page is rendered and destroyed in between, and the data must still reach the first
        // page.
        new RenderedPage(activity).render("{'type':'navbar','ref':'closed'}").instance.destroy();
        // The data attribute's object is expected back, unchanged, as the params of the earlier
        // page's backdata event.
        RenderedPage next = new RenderedPage(activity).render("{'type':'navbar','ref':'next','attr':{'data':{'picked':'2026-01-02'}}}");
        assertEquals("2026-01-02", first.await("back", "backdata").get("picked"));
        // The page that supplies the data must itself receive no event.
        assertEquals(0, next.events.size());
    }
}
