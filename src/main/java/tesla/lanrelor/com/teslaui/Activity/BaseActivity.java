package tesla.lanrelor.com.teslaui.Activity;

import tesla.ucmed.com.teslaui.Activity.BaseWeexActivity;

/**
 * The page activity that the launch screen and the navigator start.
 */
public class BaseActivity extends BaseWeexActivity {
}
