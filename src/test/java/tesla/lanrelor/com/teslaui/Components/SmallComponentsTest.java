/*
 * Renders three small components on real activity pages and reads their host views by ref. The
 * first is a TSLDiv container, built through TSLDiv.Ceator by way of a SimpleComponentHolder. The
 * second is an info card that fills its text views from attrs. The third is a telephone text. The
 * tests check that the div stacks its children, that the card hides its avatar when none is given
 * and sends its url on click, and that the number becomes a dialer link.
 */
package tesla.lanrelor.com.teslaui.Components;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.ui.SimpleComponentHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tesla.lanrelor.com.teslaui.Components.div.TSLDiv;
import tesla.lanrelor.com.teslaui.R;

@RunWith(RobolectricTestRunner.class)
public class SmallComponentsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Wrapping TSLDiv in a SimpleComponentHolder with its Ceator makes the page create the
        // component through that creator.
        WXSDKEngine.registerComponent(new SimpleComponentHolder(TSLDiv.class, new TSLDiv.Ceator()), false, "tsl-div");
        WXSDKEngine.registerComponent("tsl-infocard", TSLInfoCard.class);
        WXSDKEngine.registerComponent("tsl-tel", TelText.class);
    }

    @Test
    public void tslDivStacksItsChildren() {
        RenderedPage page = new RenderedPage(activity).render("{'type':'tsl-div','ref':'d','children':[{'type':'div','ref':'a','style':{'height':100}},"
                + "{'type':'div','ref':'b','style':{'height':100}}]}");
        View a = page.component("a").getHostView();
        View b = page.component("b").getHostView();
        // b's parent is the div's host view itself, so children are added with no wrapper between
        // them.
        assertEquals(page.component("d").getHostView(), b.getParent());
        // b starts exactly where a ends, so the children lie one under another with no gap. Equal
        // heights confirm that both took their 100-unit style height.
        assertEquals(a.getBottom(), b.getTop());
        assertEquals(a.getHeight(), b.getHeight());
    }

    @Test
    public void infoCardShowsItsTextsAndSendsItsUrlOnClick() throws Exception {
        RenderedPage page = new RenderedPage(activity).render("{'type':'div','children':[{'type':'tsl-infocard','ref':'c','attr':{'url':'doctor/1',"
                + "'name':'Dr. Li','description':'Cardiology','text':'Mon-Fri'},'event':['click']}]}");
        View card = page.component("c").getHostView();
        assertEquals("Dr. Li", ((TextView) card.findViewById(R.id.name)).getText().toString());
        assertEquals("Cardiology", ((TextView) card.findViewById(R.id.description)).getText().toString());
        assertEquals("Mon-Fri", ((TextView) card.findViewById(R.id.text_t)).getText().toString());
        // A text attr is given, so text_t shows; no avatar attr is given, so the avatar view is
        // gone.
        assertEquals(View.VISIBLE, card.findViewById(R.id.text_t).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.avatar).getVisibility());
        // The click event's params carry the url attr unchanged.
        card.performClick();
        assertEquals("doctor/1", page.await("c", "click").get("url"));
    }

    @Test
    public void telTextLinksTheNumberToTheDialer() {
        RenderedPage page = new RenderedPage(activity).render("{'type':'div','children':[{'type':'tsl-tel','ref':'t','attr':{'tel':'02112345678'}}]}");
        TextView tel = (TextView) page.component("t").getHostView();
        assertEquals("02112345678", tel.getText().toString());
        // Spans are collected over the whole text. The first must point at the tel: scheme
        // followed by the number exactly as given.
        URLSpan[] links = ((Spanned) tel.getText()).getSpans(0, tel.length(), URLSpan.class);
        assertEquals("tel:02112345678", links[0].getURL());
    }
}
