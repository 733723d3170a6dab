/*
 * A Weex component that shows up to three linked wheel pickers filled from a JSON tree of options.
 * The "option" prop only stores the raw JSON string; updateExtra parses it into the level-1 list,
 * fills wheel 1, blanks wheels 2 and 3, and then runs wheel 1's listener at row 0. Each wheel
 * listener reports its row through indexChange as a "change" event and, while linkage is on,
 * parses the selected node's child array into the next level's list and cascades into the next
 * wheel, as far as levelnum allows. The views and listeners are only built in
 * initComponentHostView, so updateExtra, setTitle and setCyclic need that to have run first.
 */
package tesla.lanrelor.com.teslaui.Components.select;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tesla.lanrelor.com.teslaui.R;

@Instrumented
public class TSLSelect extends WXComponent<LinearLayout> implements
		View.OnClickListener {

	Button btnSubmit;
	/**
	 * Raw JSON array text from the "option" prop; it is parsed only when updateExtra runs.
	 */
	String data;
	Button btnCancel;
	private static final String TAG_SUBMIT = "submit";
	private static final String TAG_CANCEL = "cancel";
	/**
	 * Deepest wheel the cascade may fill: 2 or more lets wheel 2 take children, 3 or more lets
	 * wheel 3 take them, and the default 0 stops after wheel 1.
	 */
	int levelnum;

	int[] index;
	String text;

	ArrayList<String> optionsItems = new ArrayList<String>();
	/**
	 * JSON keys for a node's child array and its display name; they must be set before updateExtra
	 * or a selection parses the data.
	 */
	String subKey = "sub";
	String titleKey = "name";
	TextView tvTitle;

	private WheelView wv_option1;
	WheelView wv_option2;
	WheelView wv_option3;

	private OnItemSelectedListener wheelListener_option1;
	OnItemSelectedListener wheelListener_option2;
	OnItemSelectedListener wheelListener_option3;

	boolean linkage = false;

	/**
	 * Wheel text size; setProperty stores half of the "fontSize" value, so 40 becomes 20.
	 */
	private int fontsize = 20;
	private int textColor = 0xFF444444;
	/**
	 * One list per level: options12Items holds the children of the selected level-1 item and
	 * options123Items those of the selected level-2 item, and both are rebuilt on each selection.
	 */
	ArrayList<selectItem> options1Items = new ArrayList<selectItem>();
	ArrayList<selectItem> options12Items = new ArrayList<selectItem>();
	ArrayList<selectItem> options123Items = new ArrayList<selectItem>();

	public TSLSelect(WXSDKInstance instance, WXDomObject dom,
					 WXVContainer parent, boolean isLazy) {
		super(instance, dom, parent, isLazy);

	}

	/**
	 * super sees every key first; true is returned only for the two keys handled here, and the new
	 * size or color reaches the wheels at the next updateExtra.
	 */
	@Override
	protected boolean setProperty(String key, Object param) {
		boolean result = true;
		super.setProperty(key, param);
		switch (key) {

			case "fontSize":
				fontsize = WXUtils.getInt(param) / 2;
				break;
			case "titleColor":
				textColor = WXResourceUtils.getColor((String) param);
				break;
			default:
				result = false;
				break;
		}
		return result;
	}

	/**
	 * Builds a one-row list with an empty name, used as a blank placeholder for a wheel that has
	 * no level behind it.
	 */
	final ArrayList<selectItem> getfillOptionsItems() {
		ArrayList<selectItem> items = new ArrayList<>();
		selectItem item = new selectItem();
		item.setName("");
		items.add(item);
		return items;

	}


	@WXComponentProp(name = "option")
	public void setOptions(String data) {

		this.data = data;
	}

	@WXComponentProp(name = "subKey")
	public void setSubKey(String subKey) {
		this.subKey = subKey;
	}

	@WXComponentProp(name = "titleKey")
	public void setTitleKey(String titleKey) {
		this.titleKey = titleKey;
	}

	@WXComponentProp(name = "levelnum")
	public void setLevelnum(int levelnum) {
		this.levelnum = levelnum;
	}

	@Override
	public void updateExtra(Object data) {
		super.updateExtra(data);

		JSONArray jsonData = null;
		// If the text is not a JSON array the clear is skipped and the old level-1 items stay; if
		// a later element fails, the items parsed before it remain.
		try {
			jsonData = new JSONArray(this.data);
			options1Items.clear();

			for (int i = 0; i < jsonData.length(); i++) {
				options1Items.add(Json2Bean(jsonData.getJSONObject(i)));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		wv_option1.setAdapter(new ArrayWheelAdapter(options1Items));
		wv_option1.setTextSize(fontsize);
		wv_option1.setTextColor(textColor);

		// Wheels 2 and 3 start blank; the cascade below refills them from the first level-1 item.
		wv_option2.setAdapter(new ArrayWheelAdapter(getfillOptionsItems(), 0));
		wv_option2.setTextSize(fontsize);
		wv_option2.setTextColor(textColor);
		wv_option3.setAdapter(new ArrayWheelAdapter(getfillOptionsItems(), 0));
		wv_option3.setTextSize(fontsize);
		wv_option3.setTextColor(textColor);
		wv_option1.setCurrentItem(0);
		// Calling the listener directly cascades from row 0 into wheels 2 and 3 and fires a change
		// event for that row.
		wheelListener_option1.onItemSelected(0);

	}

	/**
	 * getString throws when a node lacks the name key; a missing child key yields an empty array,
	 * so listeners can test length() without a null check, and children are only parsed when their
	 * parent is selected.
	 */
	public selectItem Json2Bean(JSONObject jsonData) throws JSONException {
		selectItem item = new selectItem();
		item.setName(jsonData.getString(titleKey));
		if (jsonData.has(subKey)) {
			item.setSub(jsonData.getJSONArray(subKey));
		} else {
			item.setSub(new JSONArray());
		}

		return item;

	}

	@Override
	public void updateProperties(Map<String, Object> props) {
		super.updateProperties(props);

	}

	@Override
	protected LinearLayout initComponentHostView(@NonNull Context context) {
		LinearLayout pickerview = new LinearLayout(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.pickerview_options,
				pickerview);

		btnSubmit = (Button) contentView.findViewById(R.id.btnSubmit);
		btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
		btnSubmit.setTag(TAG_SUBMIT);
		btnCancel.setTag(TAG_CANCEL);
		btnSubmit.setOnClickListener(this);

		tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
		RelativeLayout topbarR = (RelativeLayout) contentView.findViewById(R.id.topbarR);
		topbarR.setVisibility(View.GONE);
		// 选项1
		wv_option1 = (WheelView) pickerview.findViewById(R.id.options1);
		wv_option1.setCyclic(false);
		// 选项2
		wv_option2 = (WheelView) pickerview.findViewById(R.id.options2);
		wv_option2.setCyclic(false);
		// 选项3
		wv_option3 = (WheelView) pickerview.findViewById(R.id.options3);
		wv_option3.setCyclic(false);

		// With linkage on, each selection refills the wheels below it; without it the listeners
		// would only fire events.
		linkage = true;

		// Example with levelnum 2 and data [{name:A, sub:[{name:A1},{name:A2}]}, {name:B}]: row 0
		// sends {row 0, component 1, value A}, puts A1 and A2 on wheel 2 and runs wheel 2's
		// listener at row 0; row 1 clears both lower lists and blanks wheels 2 and 3.
		wheelListener_option1 = new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				indexChange(index, 1,
						options1Items.get(index).getName());
				if (linkage) {

					if (options1Items.get(index).getSub().length() > 0) {
						options12Items.clear();
						JSONArray subarr= options1Items.get(index).getSub();

						for (int i=0;i<subarr.length();i++){
							try {
								options12Items.add(Json2Bean(subarr.getJSONObject(i)));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Below level 2 the list is rebuilt but wheel 2 keeps its current adapter.
						if (levelnum >= 2) {
							// The list can be empty here when every child failed to parse.
							if (options12Items.size() > 0) {

								wv_option2.setAdapter(new ArrayWheelAdapter(
										options12Items, 0));
								wv_option2.setCurrentItem(0);
								wheelListener_option2.onItemSelected(0);
							} else {
								wv_option2.setAdapter(new ArrayWheelAdapter(
										getfillOptionsItems()));
								wv_option3.setAdapter(new ArrayWheelAdapter(
										getfillOptionsItems()));
							}
						}
					} else {
						options12Items.clear();
						options123Items.clear();
						wv_option2.setAdapter(new ArrayWheelAdapter(
								getfillOptionsItems()));
						wv_option3.setAdapter(new ArrayWheelAdapter(
								getfillOptionsItems()));
					}
				}
			}
		};

		wheelListener_option2 = new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				// A blank wheel 2 has no items behind it and fires no event.
				if (options12Items.isEmpty())
					return;
				indexChange(index, 2,
						options12Items.get(index).getName());
				if (linkage) {
					if (options12Items.get(index).getSub().length() > 0) {
						options123Items.clear();
						JSONArray subarr= options12Items.get(index).getSub();
						for (int i=0;i<subarr.length();i++){
							try {
								options123Items.add(Json2Bean(subarr.getJSONObject(i)));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Wheel 3 is refilled only when levelnum allows a third level.
						if (levelnum >= 3) {
							if (options123Items.size() > 0) {
								wv_option3.setVisibility(View.VISIBLE);
								wv_option3.setAdapter(new ArrayWheelAdapter(
										options123Items, 0));
								wv_option3.setCurrentItem(0);
								wheelListener_option3.onItemSelected(0);
							} else {
								wv_option3.setAdapter(new ArrayWheelAdapter(
										getfillOptionsItems()));
							}

						}

					} else {
						options123Items.clear();
						wv_option3.setAdapter(new ArrayWheelAdapter(
								getfillOptionsItems()));
					}

				}

			}
		};

		// The last level has nothing below it, so it only reports the row when it holds real
		// items.
		wheelListener_option3 = new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				if (options123Items.size() > 0)
					indexChange(index, 3,
							options123Items.get(index).getName());
			}
		};

		wv_option1.setOnItemSelectedListener(wheelListener_option1);

		wv_option2.setOnItemSelectedListener(wheelListener_option2);

		wv_option3.setOnItemSelectedListener(wheelListener_option3);

		return pickerview;
	}

	@WXComponentProp(name = "title")
	public void setTitle(String title) {

		this.tvTitle.setText(title);
	}

	@WXComponentProp(name = "disable")
	public void setDisable(boolean disable) {
		getHostView().setEnabled(!disable);

	}

	@Override
	public void onClick(View v) {
		CrashTrail.getInstance().onClickEventEnter(v, TSLSelect.class);

		String tag = (String) v.getTag();
		if (tag.equals(TAG_CANCEL)) {

		} else if (tag.equals(TAG_SUBMIT)) {

		}
	}

	/**
	 * Sends a "change" event on this node, for example {row 1, component 2, value "A2"}: component
	 * is the wheel number 1 to 3 and row is the position in that wheel.
	 */
	public void indexChange(int index, int wheel, String data) {
		Map<String, Object> value = new HashMap<>();
		value.put("row", index);
		value.put("component", wheel);
		value.put("value", data);
		WXBridgeManager.getInstance().fireEventOnNode(getInstanceId(), getRef(), "change",
				value, null);

	}

	/**
	 * Applies to all three wheels and overrides the non-cyclic setting made when the view was
	 * built.
	 */
	@WXComponentProp(name = "cyclic")
	public void setCyclic(boolean cyclic) {
		wv_option1.setCyclic(cyclic);
		wv_option2.setCyclic(cyclic);
		wv_option3.setCyclic(cyclic);
	}

}
