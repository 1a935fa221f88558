/*
 * Shows the game layout and keeps no state of its own.
 */
package talking.cool.funny.mouse.game;

import android.app.Activity;
import android.os.Bundle;

import talking.cool.funny.mouse.R;

/** The screen of the game button. */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
	}
}
