/*
 * Builds a tsl-select page whose option tree has three levels under Zhejiang and none under
 * Beijing, reads the three wheels by resource id, and checks their items and the change events.
 * The page helper puts levelnum and the option string into the node's attr, turning single quotes
 * into double quotes so fastjson parses standard JSON. Wheels are turned with
 * FormControlWheel.turn, and change() flattens each change event to component:row:value for
 * comparison.
 */
package tesla.lanrelor.com.teslaui.Components.select;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.lib.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tesla.lanrelor.com.teslaui.Components.FormControlWheel;
import tesla.lanrelor.com.teslaui.Components.FormControlPage;
import tesla.lanrelor.com.teslaui.R;

/** "tsl-select" with linked wheels on a page. */
@RunWith(RobolectricTestRunner.class)
public class TSLSelectTest {
    private static final String OPTIONS = "[{'name':'Zhejiang','sub':[{'name':'Hangzhou','sub':[{'name':'Xihu'},{'name':'Binjiang'}]},"
            + "{'name':'Ningbo'}]},{'name':'Beijing'}]";

    private FormControlPage page(int levelnum) {
        JSONObject node = JSON.parseObject("{'type':'tsl-select','ref':'s','attr':{},'event':['change']}".replace('\'', '"'));
        node.getJSONObject("attr").put("levelnum", levelnum);
        node.getJSONObject("attr").put("option", OPTIONS.replace('\'', '"'));
        return new FormControlPage("tsl-select", TSLSelect.class, node.toJSONString());
    }

    private static List<String> items(WheelView wheel) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) {
            items.add(String.valueOf(wheel.getAdapter().getItem(i)));
        }
        return items;
    }

    private static String change(Map<String, Object> e) {
        // For example, turning the second wheel to row 1 on a two-level page gives "2:1:Ningbo".
        return e.get("component") + ":" + e.get("row") + ":" + e.get("value");
    }

    @Test
    public void threeLevelsFollowTheFirstWheel() {
        FormControlPage page = page(3);
        WheelView first = (WheelView) page.activity.findViewById(R.id.options1);
        WheelView second = (WheelView) page.activity.findViewById(R.id.options2);
        WheelView third = (WheelView) page.activity.findViewById(R.id.options3);
        assertEquals(List.of("Zhejiang", "Beijing"), items(first));
        assertEquals(List.of("Hangzhou", "Ningbo"), items(second));
        assertEquals(List.of("Xihu", "Binjiang"), items(third));
        // Building the page already records three change events, one per wheel, and the last one
        // is the third wheel at row 0.
        assertEquals(3, page.count("change"));
        assertEquals("3:0:Xihu", change(page.last("change")));

        FormControlWheel.turn(first, 1);
        assertEquals("1:1:Beijing", change(page.last("change")));
        // Beijing has no sub list, so both lower wheels are left with a single empty item rather
        // than with no items.
        assertEquals(List.of(""), items(second));
        assertEquals(List.of(""), items(third));
        FormControlWheel.turn(second, 0);
        // The second wheel holds only the blank item here, so the last recorded change is still
        // the first wheel's 1:1:Beijing.
        assertEquals("1:1:Beijing", change(page.last("change")));
    }

    @Test
    public void twoLevelsLeaveTheThirdWheelBlank() {
        FormControlPage page = page(2);
        WheelView second = (WheelView) page.activity.findViewById(R.id.options2);
        assertEquals(List.of("Hangzhou", "Ningbo"), items(second));
        // With levelnum 2 the third wheel holds one empty item, even though Hangzhou has a third
        // level in the options.
        assertEquals(List.of(""), items((WheelView) page.activity.findViewById(R.id.options3)));
        FormControlWheel.turn(second, 1);
        assertEquals("2:1:Ningbo", change(page.last("change")));
        // After updateExtra(null) the first wheel still shows both top-level names.
        page.<TSLSelect>component("s").updateExtra(null);
        assertEquals(List.of("Zhejiang", "Beijing"), items((WheelView) page.activity.findViewById(R.id.options1)));
    }
}
