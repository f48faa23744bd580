package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): the stand-in server, then the app in its host, Robolectric, as a
 * phone starts it from the launcher. Prints what the screen shows and writes it to
 * target/screen.png. The stand-in takes the ports that config.xml names (18080, 18081). Run time:
 * -Dstart.ms (default 8000).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		AppHost h = AppHost.launch(Long.getLong("start.ms", 8000), Integer.getInteger("standin.http", 18080), Integer.getInteger("standin.tcp", 18081));
		System.out.println("==== screen: " + h.top().getClass().getName() + " ====");
		System.out.print(h.screenText());
		View v = h.top().getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File out = new File("target/screen.png");
		try (FileOutputStream o = new FileOutputStream(out)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
		System.out.println("==== picture: " + out.getAbsolutePath() + " ====");
		h.stop();
	}
}
