package ttt.htong.gs;

import static org.junit.Assert.assertTrue;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ttt.bedalo.gs.Main;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginJobTest {
	@Test
	public void driverLogsInAndGetsLists() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");
		h.run(3000);
		System.out.println(h.screenText());
		h.picture("/tmp/main.png");
		assertTrue(h.top() instanceof Main);
		h.stop();
	}
}
