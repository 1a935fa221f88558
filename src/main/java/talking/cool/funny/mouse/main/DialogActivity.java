package talking.cool.funny.mouse.main;

import android.app.Activity;
import android.os.Bundle;

import talking.cool.funny.mouse.R;

/** The screen of the more button, shown as a dialog. */
public class DialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		// The close button finishes this activity, uncovering the screen beneath.
		findViewById(R.id.close).setOnClickListener(v -> finish());
	}
}
