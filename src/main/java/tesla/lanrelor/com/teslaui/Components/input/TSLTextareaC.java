/*
 * Builds a multi-line variant of TSLAbstractEditComponent. After the base styling runs, it fixes
 * the line count from the rows style (default 2) and pins the text to the top. The rows property
 * goes to setRows, and every other key is passed to the base class.
 */
package tesla.lanrelor.com.teslaui.Components.input;

import android.text.TextUtils;
import android.view.Gravity;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.Constants;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXEditText;
import com.taobao.weex.utils.WXUtils;

public class TSLTextareaC extends TSLAbstractEditComponent{


  /**
   * Used when the rows style is missing or is not a number.
   */
  static final int DEFAULT_MIN_ROWS = 2;

  public TSLTextareaC(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean lazy) {
    super(instance, dom, parent, lazy);
  }

  @Override
  protected void appleStyleAfterCreated(WXEditText editText) {
    super.appleStyleAfterCreated(editText);
    int rows = DEFAULT_MIN_ROWS;
    String rowsString = (String) getDomObject().getStyles().get(Constants.Name.ROWS);
    try {
      if (!TextUtils.isEmpty(rowsString)) {
        // A value such as "abc" is logged and leaves the default of 2 rows.
        rows = Integer.parseInt(rowsString);
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    editText.setLines(rows);
    editText.setMinLines(rows);
  }

  @Override
  protected int getVerticalGravity() {
    //多行纵向靠顶
    return Gravity.TOP;

  }


  @Override
  protected boolean setProperty(String key, Object param) {
    switch (key) {
      case Constants.Name.ROWS:
        Integer rows = WXUtils.getInteger(param, null);
        if (rows != null) {
          setRows(rows);
        }
        // Returns true even when the parameter cannot be read as an integer, so the base class
        // never sees rows.
        return true;

      default:
        return super.setProperty(key, param);

    }


  }

  @WXComponentProp(name = Constants.Name.ROWS)
  public void setRows(int rows) {
    WXEditText editText = getHostView();
    // Here the host view is the edit text itself; a zero or negative count is ignored.
    if (editText != null && rows > 0) {
      editText.setLines(rows);
    }
  }


}
