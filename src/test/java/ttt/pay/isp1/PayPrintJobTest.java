/*
 * Prints a card receipt on a bonded Bluetooth printer with shadowed Bluetooth. printer grants the
 * permissions, sets the adapter on or off and makes one bonded device. openPrinter records a card
 * approval for order 1, opens its receipt and asks to print, landing on PrinterActivity. The first
 * test lets discovery find the printer, then checks the printed lines and the stored address. The
 * second starts with Bluetooth off and another saved address. Nothing is tried until enabling
 * succeeds, the unreachable saved printer is reported, and then discovery prints.
 */
package ttt.pay.isp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.sewoo.jpos.printer.ESCPOSPrinter;

import host.AppHost;

import java.util.Set;
import java.util.UUID;

import nn.srv.nnCdAuthInfo3;
import nn.util.custom.OrdInfoPayJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;
import ttt.pay.isp2.GlobalPay;

/** The receipt of a card payment printed on the driver's Bluetooth receipt printer. */
@RunWith(RobolectricTestRunner.class)
public class PayPrintJobTest {
	@Test
	public void receiptPrintsOnTheBondedPrinter() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");
		BluetoothDevice printer = printer(h, true);
		openPrinter(h);

		// The phone's discovery finds the printer.
		h.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
		h.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// The approval number from openPrinter among the printed lines shows the receipt went out.
		assertTrue(h.until(() -> ESCPOSPrinter.printed.contains("30012345\n"), 5000));
		assertTrue(ESCPOSPrinter.printed.contains("시청 도시락\n"));
		OrdInfoPayJobTest.tap(h.top().findViewById(R.id.prt_btn_ok));
		h.run(500);
		// The discovered printer's address ends up stored under print_device.
		assertEquals("00:11:22:33:44:55", GlobalPay.Util.readUserFile(h.top(), "print_device"));
		h.stop();
	}

	@Test
	public void printerWaitsForBluetoothAndSearchesWhenTheSavedOneIsOff() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");
		BluetoothDevice printer = printer(h, false);
		// A saved address other than the bonded printer's is written before the screen opens.
		GlobalPay.Util.saveUserFile(h.top(), "print_device", "00:11:22:33:44:66");
		printer.createRfcommSocketToServiceRecord(UUID.randomUUID()).close(); // no link comes up
		openPrinter(h);

		// Nothing is tried until the driver has switched Bluetooth on.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, h.external.get(h.external.size() - 1).getAction());
		h.run(500);
		// Half a second on, the cannot-connect toast must not have appeared yet.
		assertNotEquals("프린터에 연결할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Bluetooth is switched on in the shadow first, then RESULT_OK is delivered for request
		// 203, as after the driver agrees.
		shadowOf(h.top()).callOnActivityResult(203, Activity.RESULT_OK, null);

		// The saved printer is off, so the screen says so and searches.
		assertTrue(h.until(() -> "프린터에 연결할 수 없습니다.".equals(ShadowToast.getTextOfLatestToast()), 3000));
		// Clearing the socket that the shadow kept from above lets the next connection come up, so
		// the found printer can print.
		ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
		h.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
		h.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		assertTrue(h.until(() -> ESCPOSPrinter.printed.contains("30012345\n"), 5000));
		h.stop();
	}

	/** The driver's bonded receipt printer, with Bluetooth on or off. */
	private static BluetoothDevice printer(AppHost h, boolean on) {
		shadowOf(h.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		// on decides whether the adapter starts enabled; the second test needs it off.
		shadowOf(bt).setEnabled(on);
		BluetoothDevice printer = bt.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(printer).setName("Mobile Printer");
		shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(bt).setBondedDevices(Set.of(printer));
		// printed is static, so it is cleared for each test to drop lines left from an earlier
		// one.
		ESCPOSPrinter.printed.clear();
		return printer;
	}

	/** The driver paid order 1 by card earlier (the VAN app's approval reached the server) and prints its receipt. */
	private static void openPrinter(AppHost h) throws Exception {
		h.server.command("assign 1 kim");
		// The approval for order 1 carries approval number 30012345, which the print checks look
		// for.
		Global.Service.sendToService(new nnCdAuthInfo3(null, 1, "bcRequest", "260105101500", "30012345", "국민카드",
				"4518-42**-****-1234", "KB국민", null, null, "0000", "none", "none", 15000, "R1", "KICC", 0));
		h.run(1000);
		OrdInfoPayJobTest.tap(OrdInfoPayJobTest.open(h, 1).findViewById(R.id.oid_btn_receipt));
		assertTrue(h.until(() -> h.top() instanceof ReceiptActivity, 5000));
		OrdInfoPayJobTest.tap(h.top().findViewById(R.id.rcpt_print));
		assertTrue(h.until(() -> h.top() instanceof PrinterActivity, 3000));
	}
}
