package ttt.pay.isp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.sewoo.jpos.printer.ESCPOSPrinter;

import host.AppHost;

import java.util.Set;

import nn.srv.nnCdAuthInfo3;
import nn.util.custom.OrdInfoPayJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;
import ttt.pay.isp2.GlobalPay;

/** The receipt of a card payment printed on the driver's Bluetooth receipt printer. */
@RunWith(RobolectricTestRunner.class)
public class PayPrintJobTest {
	@Test
	public void receiptPrintsOnTheBondedPrinter() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");
		shadowOf(h.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bt).setEnabled(true);
		BluetoothDevice printer = bt.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(printer).setName("Mobile Printer");
		shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(bt).setBondedDevices(Set.of(printer));
		ESCPOSPrinter.printed.clear();

		// The driver paid order 1 by card earlier (the VAN app's approval reached the server).
		h.server.command("assign 1 kim");
		Global.Service.sendToService(new nnCdAuthInfo3(null, 1, "bcRequest", "260105101500", "30012345", "국민카드",
				"4518-42**-****-1234", "KB국민", null, null, "0000", "none", "none", 15000, "R1", "KICC", 0));
		h.run(1000);
		OrdInfoPayJobTest.tap(OrdInfoPayJobTest.open(h, 1).findViewById(R.id.oid_btn_receipt));
		assertTrue(h.until(() -> h.top() instanceof ReceiptActivity, 5000));
		OrdInfoPayJobTest.tap(h.top().findViewById(R.id.rcpt_print));
		assertTrue(h.until(() -> h.top() instanceof PrinterActivity, 3000));

		// The phone's discovery finds the printer.
		h.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
		h.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		assertTrue(h.until(() -> ESCPOSPrinter.printed.contains("30012345\n"), 5000));
		assertTrue(ESCPOSPrinter.printed.contains("시청 도시락\n"));
		OrdInfoPayJobTest.tap(h.top().findViewById(R.id.prt_btn_ok));
		h.run(500);
		assertEquals("00:11:22:33:44:55", GlobalPay.Util.readUserFile(h.top(), "print_device"));
		h.stop();
	}
}
