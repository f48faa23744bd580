package host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): the stand-in server, then the app in its host, Robolectric, as a
 * phone starts it from the launcher. Prints what the screen shows and writes it to
 * target/screen.png. The stand-ins take the ports that config.xml and tpay.xml name (18080, 18081,
 * 18083), or -Dstandin.http / -Dstandin.tcp / -Dstandin.pay; run time: -Dstart.ms (default 8000).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		AppHost h = AppHost.launch(Long.getLong("start.ms", 8000), Integer.getInteger("standin.http", 18080),
				Integer.getInteger("standin.tcp", 18081), Integer.getInteger("standin.pay", 18083));
		System.out.println("==== screen: " + h.top().getClass().getName() + " ====");
		System.out.print(h.screenText());
		File png = h.picture("target/screen.png");
		System.out.println("==== picture: " + png.getAbsolutePath() + " ====");
		h.stop();
	}
}
