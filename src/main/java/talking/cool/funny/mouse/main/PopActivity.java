package talking.cool.funny.mouse.main;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import talking.cool.funny.mouse.R;

/** Shows the picture of the asset that the extra bmpValue names: the photo of the mouse. */
public class PopActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop);
		// Without the extra, nothing is loaded and the picture stays empty.
		String path = getIntent().getStringExtra("bmpValue");
		if (path != null) {
			// The path is an asset path. Data that does not decode gives a null bitmap, which
			// leaves the view empty.
			try (InputStream in = getAssets().open(path)) {
				((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
			} catch (IOException e) {
				// no such picture: the screen stays empty
			}
		}
	}
}
