/*
 * Opens each sensor row (15-27, sensor types 1-13) and feeds readings through StandInDevice,
 * checking the shown text, the signed peaks and the exact reading that first gives a pass. The row
 * field is the shared state: openSensor sets it, and read() and passed() derive the sensor type
 * from it, so openSensor must come first. Three-axis screens skip a warm-up, show tiny values as
 * zero and pass only when a peak is strictly above its threshold. One-value screens pass once
 * their largest and smallest magnitudes differ.
 */
package meldedex.phone.test.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldedex.graphic.DDGraphicSensor;
import com.meldedex.graphic.DDProgressBar;

import org.junit.Test;

/**
 * Jobs 23-35: the 13 sensor screens. Each test opens one from its row, then checks its warm-up,
 * noise cut, signed peaks and its own pass rule at the threshold.
 */
public class SensorScreensTest extends OnDevice {

	/**
	 * List row of the open screen; its sensor type is row - 14, so row 15 is type 1.
	 */
	int row;

	/** Opens the row's sensor screen and checks its title, description, detail rows and graph. */
	void openSensor(int row, String name, int description, Class<? extends View> graph) throws Exception {
		this.row = row;
		open(row);
		assertEquals("Sensor: " + name, shown(R.id.sensor_selection));
		assertEquals(screen.getString(description), shown(R.id.sensor_description));
		assertEquals("Stand-in sensor " + (row - 14), value("NAME:"));
		// RANGE holds floats, so row 15 expects the text "19.6".
		assertEquals(StandInDevice.RANGE[row - 14] + "", value("RANGE:"));
		ViewGroup graphs = screen.findViewById(R.id.layoutGrafico);
		// A null graph class means the screen must hide its graph area.
		if (graph == null) {
			assertEquals(View.GONE, graphs.getVisibility());
		} else {
			assertEquals(View.VISIBLE, graphs.getVisibility());
			assertTrue(graph.isInstance(graphs.getChildAt(0)));
		}
	}

	String shown(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	void read(float... values) {
		StandInDevice.sensorReading(row - 14, values);
	}

	boolean passed() {
		// Both the stored status and the shown icon must be iconok, so a pass has to be saved and
		// displayed.
		return status(row) == R.drawable.iconok && background(screen.findViewById(R.id.imageRow2)) == R.drawable.iconok;
	}

	/** Feeds the warm-up readings, which neither show nor count, then one that shows. */
	void warmUp(int count, float x, float y, float z) {
		// Readings of ±1000 would beat every threshold if they counted, so the empty text and the
		// missing pass below prove they are ignored.
		for (int i = 0; i < count; i++) {
			read(1000, -1000, 1000);
		}
		assertEquals("", shown(R.id.sensor_x));
		assertFalse(passed());
		read(x, y, z);
	}

	void peaks(String x, String y, String z) {
		assertEquals(x, shown(R.id.sensor_x_max));
		assertEquals(y, shown(R.id.sensor_y_max));
		assertEquals(z, shown(R.id.sensor_z_max));
	}

	/** One-value screens: the reading, its largest and smallest magnitude; passes once they differ. */
	void oneValue(String first, String unit) {
		// Reading the same value twice checks that an equal reading is no change: largest and
		// smallest stay equal and no pass is given.
		read(Float.parseFloat(first));
		read(Float.parseFloat(first));
		assertEquals(first, shown(R.id.sensor_x));
		assertEquals("MIN", shown(R.id.sensor_y_max));
		assertEquals(first + unit, shown(R.id.sensor_x_max));
		assertEquals(first + unit, shown(R.id.sensor_z_max));
		assertFalse(passed());
		// -2.5 is smaller in magnitude than every first value used here, so it becomes the
		// smallest, keeping its sign, while the largest stays.
		read(-2.5f);
		assertEquals("-2.500" + unit, shown(R.id.sensor_z_max));
		assertEquals(first + unit, shown(R.id.sensor_x_max));
		assertTrue(passed());
	}

	@Test
	public void accelerometerPassesWhenEveryAxisPeaksOverHalfTheRange() throws Exception {
		openSensor(15, "Accelerometer", R.string.test_accellerometer, DDGraphicSensor.class);
		// The range is 19.6, so each axis must exceed 9.8. The 0.05 on Z is shown as zero and
		// leaves the Z peak empty.
		warmUp(21, 9.8f, -9.8f, 0.05f);
		assertEquals("X: 9.800", shown(R.id.sensor_x));
		assertEquals("Z: 0.000", shown(R.id.sensor_z));
		peaks("X: 9.800(m/s^2)", "Y: -9.800(m/s^2)", "");
		read(0.05f, -12, 9.9f);
		peaks("X: 9.800(m/s^2)", "Y: -12.000(m/s^2)", "Z: 9.900(m/s^2)");
		// X peaks at exactly 9.8, not above half the range, so the pass waits for the reading of
		// 10.
		assertFalse(passed());
		read(10, 0, 0);
		assertTrue(passed());
	}

	@Test
	public void magneticFieldPassesWhenAnyAxisPeaksOverTwoHundred() throws Exception {
		openSensor(16, "Magnetic field", R.string.test_magneticfield, DDGraphicSensor.class);
		warmUp(6, 150, -200, 0);
		peaks("X: 150.000(uT)", "Y: -200.000(uT)", "");
		// Y at exactly 200 does not clear the threshold.
		assertFalse(passed());
		read(0, 0, -201);
		assertEquals("Z: -201.000(uT)", shown(R.id.sensor_z_max));
		assertTrue(passed());
	}

	@Test
	public void orientationPassesOnAQuarterAnEighthAndASixteenthOfTheRange() throws Exception {
		openSensor(17, "Orientation", R.string.test_orientation, DDGraphicSensor.class);
		warmUp(6, 91, 45, 23);
		peaks("X: 91.000°", "Y: 45.000°", "Z: 23.000°");
		// A quarter, an eighth and a sixteenth of 360 are 90, 45 and 22.5. X at 91 and Z at 23
		// clear theirs, but Y at 45 does not until -46 arrives.
		assertFalse(passed());
		read(0, -46, 0);
		assertTrue(passed());
	}

	@Test
	public void gyroscopePassesWhenEveryAxisPeaksOverHalfTheRange() throws Exception {
		openSensor(18, "Gyroscope", R.string.test_gyroscope, DDGraphicSensor.class);
		warmUp(6, 17.45f, 18, -18);
		peaks("X: 17.450(rad/s)", "Y: 18.000(rad/s)", "Z: -18.000(rad/s)");
		// Half of 34.9 is 17.45, which equals X, so -17.5 is needed.
		assertFalse(passed());
		read(-17.5f, 0, 0);
		assertTrue(passed());
	}

	@Test
	public void lightPassesOnceTheReadingChanges() throws Exception {
		openSensor(19, "Light", R.string.test_light, DDProgressBar.class);
		oneValue("40.000", "(lux)");
		// The progress bar follows the latest reading, -2, not a peak.
		assertEquals(-2f, ((Z_5LightActivity) screen).progress1.getValue(), 0);
	}

	@Test
	public void pressurePassesOnceTheReadingChanges() throws Exception {
		openSensor(20, "Pressure", R.string.test_pressure, null);
		oneValue("1013.250", "(hPa)");
	}

	@Test
	public void temperaturePassesOnceTheReadingChanges() throws Exception {
		openSensor(21, "Temperature", R.string.test_ambienttemperature, null);
		oneValue("21.500", "(°C)");
	}

	@Test
	public void proximityPassesOnceTheDistanceChanges() throws Exception {
		openSensor(22, "Proximity", R.string.test_proximity, DDProgressBar.class);
		oneValue("5.000", "(cm)");
	}

	@Test
	public void gravityPassesWhenEveryAxisPeaksOverHalfOfGravity() throws Exception {
		openSensor(23, "Gravity", R.string.test_gravity, DDGraphicSensor.class);
		warmUp(6, 9.8f, -5.1f, 0.4f);
		peaks("X: 9.800(m/s^2)", "Y: -5.100(m/s^2)", "Z: 0.400(m/s^2)");
		read(0, 0, 4.9f);
		// Half of gravity is 4.9, so 4.9 on Z fails and 4.91 passes; X and Y have already cleared
		// it.
		assertFalse(passed());
		read(0, 0, 4.91f);
		assertTrue(passed());
	}

	@Test
	public void linearAccelerationPassesWhenEveryAxisPeaksOverHalfTheRange() throws Exception {
		openSensor(24, "Linear acceleration", R.string.test_linearaccelerator, DDGraphicSensor.class);
		warmUp(21, -9.8f, 9.9f, 0.09f);
		assertEquals("Z: 0.000", shown(R.id.sensor_z));
		peaks("X: -9.800(m/s^2)", "Y: 9.900(m/s^2)", "");
		read(0, 0, 9.9f);
		// X is still at 9.8, exactly half of the 19.6 range.
		assertFalse(passed());
		read(-9.9f, 0, 0);
		assertTrue(passed());
	}

	@Test
	public void rotationVectorPassesOnHalfAQuarterAndAnEighthOfTheRange() throws Exception {
		openSensor(25, "Rotation vector", R.string.test_rotationvector, DDGraphicSensor.class);
		warmUp(6, 0.6f, 0.2f, -0.13f);
		peaks("X: 0.600", "Y: 0.200", "Z: -0.130");
		// A range of 1 gives thresholds of 0.5, 0.25 and 0.125, so Y at 0.2 falls short until -0.3
		// arrives.
		assertFalse(passed());
		read(0, -0.3f, 0);
		assertTrue(passed());
	}

	@Test
	public void relativeHumidityPassesOnceTheReadingChanges() throws Exception {
		openSensor(26, "Relative humidity", R.string.test_relativehumidity, null);
		oneValue("45.250", "(%)");
	}

	@Test
	public void ambientTemperaturePassesOnceTheReadingChanges() throws Exception {
		openSensor(27, "Ambient temperature", R.string.test_ambienttemperature, null);
		oneValue("21.750", "(°C)");
	}

	@Test
	public void everySensorScreenReadsAgainAfterThePhoneLeavesAndComesBack() throws Exception {
		for (row = 15; row < 28; row++) {
			open(row);
			// Takes the screen through pause, stop and back through restart, as leaving and
			// returning would; readings sent afterwards must still reach it.
			screenController.pause().stop().restart().start().resume();
			// Thirty readings outlast the longest warm-up, 21, so the later ones set peaks above
			// every threshold. The final (1, 1, 1) then differs from them for the one-value
			// screens.
			for (int i = 0; i < 30; i++) {
				read(1000, -1000, 1000);
			}
			read(1, 1, 1);
			assertTrue("row " + row, passed());
			back();
		}
	}
}
