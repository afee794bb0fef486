/*
 * Checks the SIM, WiFi and Bluetooth screens against values from Robolectric shadows and
 * StandInDevice, and checks the IP-information rows against a small HTTP server on this machine.
 * The server's address reaches the app through the "ipinfo.url" system property, which
 * JsonAsyncCodifica reads each time it starts a request. The property's earlier value is saved
 * when the test object is made and restored after each test, together with stopping the server.
 */
package meldedex.phone.test.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Jobs 8-10: SIM, WiFi and Bluetooth screens, and the IP-information rows. */
public class NetworkScreensTest extends OnDevice {

	HttpServer server;
	/**
	 * Read when the test object is made, before a test changes it, so stopService can restore it.
	 */
	String setting = System.getProperty("ipinfo.url");

	/** An IP-information service on this machine that answers with the given body and status. */
	void ipInfoService(int code, String body) throws Exception {
		// Port 0 lets the system pick a free port on the loopback address; that port then goes
		// into the property.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Every path gets the same status and body, and the length sent matches the UTF-8 bytes
		// written.
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(code, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		System.setProperty("ipinfo.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/json");
	}

	@After
	public void stopService() {
		// Stops the server at once, then restores the property or clears it if it was unset, so
		// later tests fall back to URL_IPINFO.
		if (server != null) {
			server.stop(0);
		}
		if (setting == null) {
			System.clearProperty("ipinfo.url");
		} else {
			System.setProperty("ipinfo.url", setting);
		}
	}

	@Test
	public void simScreenShowsTheSimSignalAndNetworkAndPasses() throws Exception {
		ipInfoService(200, "{\"ip\":\"198.51.100.7\",\"org\":\"Example Telecom\",\"country\":\"IT\"}");
		open(0);
		assertEquals("Ready", value("SIM state:"));
		assertEquals("356938035643809", value("IMEI:"));
		assertEquals("8939100000000000001", value("SIM SN:"));
		assertEquals("it", value("SIM Country:"));
		// A signal report is needed before the signal and network rows fill; the IP rows come from
		// the local server's JSON.
		StandInDevice.signal(-73);
		idle();
		assertEquals("20", value("CDMA RSSI:"));
		assertEquals("Connected", value("NETWORK:"));
		assertEquals("WIFI", value("NETWORK TYPE:"));
		assertEquals("198.51.100.7", value("IP:"));
		assertEquals("Example Telecom", value("ORG:"));
		assertEquals("IT", value("Country:"));
		// The local IP depends on the host, so only the text null is ruled out.
		assertNotEquals("null", value("Local IP:"));
		assertEquals(R.drawable.iconok, status(0));
		assertEquals(R.drawable.iconok, background(screen.findViewById(R.id.imageRow2)));
	}

	@Test
	public void simAbsentShowsOnlyItsStateAndDoesNotPass() throws Exception {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		open(0);
		assertEquals("Absent", value("SIM state:"));
		// No IMEI row is expected while the SIM is absent.
		assertEquals(null, value("IMEI:"));
		// Making the SIM ready and resuming must not pass the row: leaving still stores no status.
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		screenController.pause().resume();
		StandInDevice.signal(-73);
		idle();
		back();
		assertFalse(prefs().contains("status_sensore0"));
	}

	@Test
	public void ipRowsKeepLoadingWhenTheServiceFailsOrAnswersBadly() throws Exception {
		// Three failures in turn: a body that isn't JSON, a 500 answer, and a stopped server. In
		// each case the task's request or parsing throws, it returns null, and the rows keep
		// Loading....
		ipInfoService(200, "not json");
		open(0);
		assertEquals("Loading...", value("IP:"));
		assertEquals("Loading...", value("ORG:"));
		server.stop(0);
		ipInfoService(500, "{\"ip\":\"198.51.100.7\"}");
		open(1);
		assertEquals("Loading...", value("IP:"));
		server.stop(0);
		// Clearing the field keeps stopService from stopping it again; the property still points
		// at the closed port.
		server = null;
		open(0);
		assertEquals("Loading...", value("Country:"));
	}

	@Test
	public void wifiScreenShowsTheConnectionAndScanAndPasses() throws Exception {
		ipInfoService(200, "{\"ip\":\"198.51.100.8\",\"org\":\"Example ISP\",\"country\":\"FR\"}");
		open(1);
		assertEquals("Active", value("WiFi:"));
		assertEquals("02:00:00:00:00:01", value("MAC:"));
		assertEquals("Connected", value("WiFi connection:"));
		assertEquals("\"StandInNet\"", value("WiFi Name:"));
		assertEquals("10.0.2.15", value("LOCAL IP:"));
		assertEquals("-55 dBm", value("RSSI:"));
		assertEquals("Example ISP", value("ORG:"));
		// After two scan deliveries the Name rows must list each network once.
		StandInDevice.wifiScanResults();
		StandInDevice.wifiScanResults();
		assertEquals(Arrays.asList("StandInNet", "Neighbour"), values(screen.getWindow().getDecorView(), "Name:"));
		assertEquals(R.drawable.iconok, status(1));
	}

	@Test
	public void wifiOffPromptsForSettings() throws Exception {
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// WiFi is switched off before opening, so the screen must prompt for settings and leaving
		// must store no status.
		open(1);
		assertEquals("Not connected", value("WiFi State:"));
		assertEquals("WiFi is settings", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		back();
		assertFalse(prefs().contains("status_sensore1"));
	}

	@Test
	public void bluetoothScreenShowsTheAdapterAndFoundDevicesAndPasses() throws Exception {
		open(2);
		assertEquals("Active", value("BLUETOOTH:"));
		assertEquals("00:11:22:33:44:55", value("Address:"));
		assertEquals("Connectable", value("Scan Mode:"));
		assertEquals("ON", value("State:"));
		// One found device adds a second Address row after the adapter's own.
		StandInDevice.bluetoothDeviceFound();
		idle();
		assertEquals(Arrays.asList("00:11:22:33:44:55", "00:AA:BB:CC:DD:EE"), values(screen.getWindow().getDecorView(), "Address:"));
		assertEquals(R.drawable.iconok, status(2));
	}

	@Test
	public void bluetoothOffPromptsForSettings() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		open(2);
		assertEquals("Not connected", value("BLUETOOTH:"));
		assertEquals("Bluetooth settings", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		// Only the absence of a pass is checked here.
		assertTrue(status(2) != R.drawable.iconok);
	}
}
