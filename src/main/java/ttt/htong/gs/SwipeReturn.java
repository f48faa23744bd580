package ttt.htong.gs;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import ttt.bedalo.gs.R;

/**
 * Shows the swipe_return layout and menu; returning true displays the menu.
 */
public class SwipeReturn extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swipe_return);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.swipe_return, menu);
		return true;
	}

}
