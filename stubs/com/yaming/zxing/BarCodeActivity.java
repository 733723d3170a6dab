// Stand-in for com.yaming's zxing BarCodeActivity (a private camera scanner, not served). Without a
// camera the code is typed in: the "done" key returns it as the extra "barcode" with result code 200.
package com.yaming.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class BarCodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText code = new EditText(this);
        code.setSingleLine(true);
        code.setImeOptions(EditorInfo.IME_ACTION_DONE);
        code.setOnEditorActionListener((view, actionId, event) -> {
            setResult(200, new Intent().putExtra("barcode", code.getText().toString()));
            finish();
            return true;
        });
        setContentView(code);
    }
}
