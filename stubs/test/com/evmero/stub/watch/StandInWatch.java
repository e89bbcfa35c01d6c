// Stand-in for the health watch: a BLE peripheral on Robolectric's Bluetooth shadows that offers UuidData's services and answers each command from a small in-memory watch state.
package com.evmero.stub.watch;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.velrivia.config.UuidData;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The watch keeps 14 day slots (slot 0 is the watch's today, slot n is n days back) filled from the
 * two-minute records and sleeps a run gives it, plus today's step count, battery, firmware, clock,
 * alarms, 12/24-hour format, blood-pressure setting, password, product serial, charge and reset
 * records and night signal records. {@link #install} puts it in reach of the phone's (shadow) adapter:
 * every installed watch advertises to each LE scan, and a GATT connection to its address reaches it.
 * While a heart-rate or blood-pressure measurement runs it streams its pulse signal on the raw channel;
 * when none runs and the raw channel is on, it sends the night signal records it holds, once.
 */
public class StandInWatch implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor, UuidData {

	public static final String DEFAULT_ADDRESS = "D4:36:39:00:00:01";
	private static final int DAY_SLOTS = 14;
	private static final int TICK_MS = 1000;
	/** Pulse signal samples a second (ten to a raw frame, nine to a night 80 02 frame); a night record holds ten seconds. */
	private static final int SIGNAL_HZ = 50, NIGHT_SECONDS = 10;

	// ---- watch state ----
	public final String address;
	public volatile String password = "0000";
	public volatile int steps;
	public volatile int battery = 80;
	public volatile int[] firmware = { 1, 2, 3 };
	public volatile int language = 1;
	public volatile int deviceType = 0;
	public volatile boolean timeFormatSettable = true;
	public volatile boolean faceUpdatable = true;
	public volatile int heartRate = 72;
	public volatile int systolic = 120, diastolic = 80;
	public volatile int bpHigh = 140, bpLow = 90;
	public volatile boolean bpAuto;
	public volatile boolean twelveHour;
	/** company-type-hardware-oad-date-proxy-batch-count, hex, as the app writes a product id */
	public volatile String productSerial = "0001-00000003-01-0102-180305-000001-0001-000123";
	/** "yyyy-MM-dd HH:mm" of the last full charge and of each reset, oldest first */
	public volatile String lastCharge = "2024-03-04 21:15";
	public final List<String> resets = new ArrayList<String>(Arrays.asList("2024-03-01 08:00"));
	public volatile byte[] alarms = new byte[12];
	public volatile int rssi = -55;
	/** Watch clock = phone clock + this offset; set by the app's B0 command. */
	public volatile long clockOffset;
	/** "yyyy-MM-dd HH:mm" to {rate, steps, sport, systolic, diastolic} */
	private final TreeMap<String, int[]> mRecords = new TreeMap<String, int[]>();
	private final List<Sleep> mSleeps = new ArrayList<Sleep>();
	/** night signal records: {year, month, day, hour, minute, systolic, diastolic, rate} */
	private final List<int[]> mNights = new ArrayList<int[]>();
	public final ByteArrayOutputStream firmwareImage = new ByteArrayOutputStream();
	public byte[] faceFlash = new byte[0];

	private final BluetoothAdapter mAdapter;
	private final BluetoothDevice mDevice;
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private BluetoothGatt mGatt;
	private BluetoothGattCallback mApp;
	private BluetoothGattCharacteristic mRead, mRaw, mBlock;
	private boolean isVerified, isTicking, isRawOn;
	private int mSample;
	private int mHeartTick = -1, mBpTick = -1, mBpMode;
	private int mFaceAddress, mFaceRemaining;

	private static class Sleep {
		Calendar down, up;
		String levels;
		int quality;
		List<int[]> wakes = new ArrayList<int[]>();
	}

	/** Switches the phone's adapter on, puts a watch with this name and address in reach, and starts advertising. */
	public static StandInWatch install(String name, String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		StandInWatch watch = new StandInWatch(adapter, address);
		shadowOf(watch.mDevice).setName(name);
		shadowOf(watch.mDevice).setGattConnectionInterceptor(watch);
		watch.startAdvertising();
		return watch;
	}

	private StandInWatch(BluetoothAdapter adapter, String address) {
		this.address = address;
		mAdapter = adapter;
		mDevice = adapter.getRemoteDevice(address);
	}

	// ---- data a run gives the watch ----

	/** One two-minute record at "yyyy-MM-dd HH:mm"; rate 0xFF means none. */
	public synchronized void addRecord(String dateTime, int rate, int stepCount, int sport, int sys, int dia) {
		mRecords.put(dateTime, new int[] { rate, stepCount, sport, sys, dia });
	}

	/**
	 * One sleep; levels holds one char per two minutes from falling asleep: '1' deep, '0' light.
	 * wakes are pairs of "yyyy-MM-dd HH:mm" times (start, stop) of awake spells.
	 */
	public synchronized void addSleep(String down, String up, String levels, int quality, String... wakes) {
		Sleep s = new Sleep();
		s.down = parse(down);
		s.up = parse(up);
		s.levels = levels;
		s.quality = quality;
		for (int i = 0; i + 1 < wakes.length; i += 2) {
			s.wakes.add(fields(parse(wakes[i])));
			s.wakes.add(fields(parse(wakes[i + 1])));
		}
		mSleeps.add(s);
	}

	/** A blood-pressure measurement the watch took at night ("yyyy-MM-dd HH:mm"), kept with its signal until sent. */
	public synchronized void addNightSignal(String dateTime, int sys, int dia, int rate) {
		int[] t = fields(parse(dateTime));
		mNights.add(new int[] { t[0], t[1], t[2], t[3], t[4], sys, dia, rate });
	}

	/** The watch ends the link by itself (out of range, switched off). */
	public void dropLink() {
		stopStreams();
		if (mGatt != null) {
			shadowOf(mGatt).notifyDisconnection(address);
		}
	}

	public boolean isConnected() {
		return mGatt != null && shadowOf(mGatt).isConnected();
	}

	// ---- radio ----

	private void startAdvertising() {
		final byte[] nameBytes = String.valueOf(mDevice.getName()).getBytes();
		final byte[] record = new byte[nameBytes.length + 2];
		record[0] = (byte) (nameBytes.length + 1);
		record[1] = 0x09; // complete local name
		System.arraycopy(nameBytes, 0, record, 2, nameBytes.length);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (BluetoothAdapter.getDefaultAdapter() == mAdapter) {
					mMain.post(new Runnable() {
						@Override
						public void run() {
							if (!mAdapter.isEnabled()) {
								return;
							}
							for (BluetoothAdapter.LeScanCallback cb : new ArrayList<BluetoothAdapter.LeScanCallback>(
									shadowOf(mAdapter).getLeScanCallbacks())) {
								cb.onLeScan(mDevice, rssi, record);
							}
						}
					});
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "StandInWatch-advertising");
		t.setDaemon(true);
		t.start();
	}

	@Override
	public void onNewGattConnection(final BluetoothGatt gatt) {
		final ShadowBluetoothGatt sg = shadowOf(gatt);
		BluetoothGattService battery = new BluetoothGattService(BATTERY_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		mRead = notifying(battery, BATTERY_READ_UUID);
		battery.addCharacteristic(writable(BATTERY_CONFIG_UUID));
		mRaw = notifying(battery, BATTERY_READ_ORIGINAL_UUID);
		battery.addCharacteristic(new BluetoothGattCharacteristic(BATTERY_CONFIG_ORIGINAL_UUID, 0, 0));
		BluetoothGattService oad = new BluetoothGattService(OAD_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		oad.addCharacteristic(writable(OAD_IDENTI_UUID));
		mBlock = notifying(oad, OAD_BLOCK_UUID);
		sg.addDiscoverableService(battery);
		sg.addDiscoverableService(oad);
		final BluetoothGattCallback app = sg.getGattCallback();
		sg.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				if (d.getCharacteristic() == mRaw) {
					isRawOn = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				}
				app.onDescriptorWrite(g, d, status);
			}

			@Override
			public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic c, final int status) {
				final byte[] v = c.getValue().clone();
				// The write is acknowledged later, as over the air.
				mMain.post(new Runnable() {
					@Override
					public void run() {
						c.setValue(v);
						app.onCharacteristicWrite(g, c, status);
					}
				});
				answer(c.getUuid(), v);
			}
		});
		stopStreams();
		mGatt = gatt;
		mApp = app;
		isVerified = false;
		isRawOn = false;
		// The app stores the gatt only once connectGatt returns, so the link comes up afterwards.
		mMain.post(new Runnable() {
			@Override
			public void run() {
				if (mGatt == gatt && !sg.isClosed()) {
					sg.notifyConnection(address);
				}
			}
		});
	}

	private static BluetoothGattCharacteristic notifying(BluetoothGattService svc, java.util.UUID uuid) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, 0);
		c.addDescriptor(new BluetoothGattDescriptor(DEC_2, BluetoothGattDescriptor.PERMISSION_WRITE));
		svc.addCharacteristic(c);
		return c;
	}

	private static BluetoothGattCharacteristic writable(java.util.UUID uuid) {
		return new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, 0);
	}

	private void send(final BluetoothGattCharacteristic c, final byte[] v) {
		final BluetoothGatt gatt = mGatt;
		final BluetoothGattCallback app = mApp;
		mMain.post(new Runnable() {
			@Override
			public void run() {
				if (gatt != mGatt || shadowOf(gatt).isClosed()) {
					return;
				}
				c.setValue(v);
				app.onCharacteristicChanged(gatt, c);
			}
		});
	}

	private void reply(int... v) {
		send(mRead, bytes(v));
	}

	// ---- commands ----

	private synchronized void answer(java.util.UUID uuid, byte[] v) {
		int[] c = ints(v);
		if (uuid.equals(OAD_IDENTI_UUID)) {
			firmwareImage.reset();
			send(mBlock, new byte[] { 0, 0 });
			return;
		}
		if (uuid.equals(OAD_BLOCK_UUID)) {
			writeBlock(c[0] | c[1] << 8, Arrays.copyOfRange(v, 2, v.length));
			return;
		}
		if (!uuid.equals(BATTERY_CONFIG_UUID)) {
			return;
		}
		if (mFaceRemaining > 0 && v.length == 20) {
			int n = Math.min(20, mFaceRemaining);
			ensureFace(mFaceAddress + n);
			System.arraycopy(v, 0, faceFlash, mFaceAddress, n);
			mFaceAddress += n;
			mFaceRemaining -= n;
			return;
		}
		Calendar now = clock();
		switch (c[0]) {
		case 0xA1:
			password(c);
			break;
		case 0xA0:
			reply(0xA0, 0x00, battery);
			break;
		case 0xA2:
			if (v.length >= 4 && c[3] == 0x02) {
				reply(0xA2, firmware[0], firmware[1], firmware[2], 0x00, language);
			}
			break;
		case 0xA3:
			reply(0xA3, 0x01);
			break;
		case 0xA4:
			reply(0xA4, deviceType & 0xFF, deviceType >> 8, timeFormatSettable ? 0 : 1, faceUpdatable ? 1 : 0);
			break;
		case 0x91:
			if (v.length >= 4) {
				bpAuto = c[1] == 1;
				bpHigh = c[2];
				bpLow = c[3];
			}
			reply(0x91, 0x01, bpHigh, bpLow, bpAuto ? 1 : 0, v.length >= 4 ? c[1] : 0x02);
			break;
		case 0xB0:
			Calendar set = Calendar.getInstance();
			set.set(c[1] << 8 | c[2], c[3] - 1, c[4], c[5], c[6], c[7]);
			clockOffset = set.getTimeInMillis() - System.currentTimeMillis();
			if (v.length >= 10) {
				twelveHour = c[9] == 1;
			}
			reply(0xB0, 0x01);
			break;
		case 0xB1:
			reply(0xB1, now.get(Calendar.YEAR) >> 8, now.get(Calendar.YEAR) & 0xFF, now.get(Calendar.MONTH) + 1,
					now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
			break;
		case 0xB2:
			alarms = Arrays.copyOfRange(v, 1, v.length);
			reply(0xB2, 0x01);
			break;
		case 0xC0:
			reply(0xC0, steps >>> 24, steps >> 16 & 0xFF, steps >> 8 & 0xFF, steps & 0xFF, c[1], 0x00);
			break;
		case 0xD0:
			mHeartTick = c[1] == 1 ? 0 : -1;
			if (c[1] == 1) {
				tick();
			}
			break;
		case 0x90:
			mBpTick = c[1] == 1 ? 0 : -1;
			mBpMode = c[2];
			if (c[1] == 1) {
				tick();
			}
			break;
		case 0xE4:
			dayHeader(c[1]);
			break;
		case 0xE6:
			sleepFrames(c[1]);
			break;
		case 0xE5:
			dailyFrames(c[5], c[1] * 60 + c[2], c[3] * 60 + c[4]);
			break;
		case 0xF2:
			int block = c[2] | c[3] << 8;
			ensureFace((block + 1) * 4096);
			Arrays.fill(faceFlash, block * 4096, (block + 1) * 4096, (byte) 0xFF);
			reply(0xF2, c[1], 0x01);
			break;
		case 0xF4:
			mFaceAddress = c[1] << 24 | c[2] << 16 | c[3] << 8 | c[4];
			mFaceRemaining = c[5] << 24 | c[6] << 16 | c[7] << 8 | c[8];
			reply(0xF4, 0x01);
			break;
		case 0xFC:
			byte[] serial = hex(productSerial.replace("-", ""));
			send(mRead, concat(bytes(0xFC), Arrays.copyOfRange(serial, 0, 18)));
			send(mRead, concat(bytes(0xFC), Arrays.copyOfRange(serial, 18, 20)));
			break;
		case 0xF9:
			reply(record(0xF9, lastCharge));
			break;
		case 0xFA:
			List<String> all = new ArrayList<String>(resets);
			for (int i = 0; i < all.size(); i++) {
				reply(record(0xFA, all.get(i), all.size(), i + 1));
			}
			break;
		default:
			// F1 vibration and F6 (two-minute data on) need no answer.
			break;
		}
		if (isRawOn && mHeartTick < 0 && mBpTick < 0) {
			nightFrames();
		}
	}

	/** head, year (low byte first), month, day, hour, minute, second, weekday, then more */
	private static int[] record(int head, String dateTime, int... more) {
		Calendar cal = parse(dateTime);
		int[] f = fields(cal);
		int[] r = Arrays.copyOf(new int[] { head, f[0] & 0xFF, f[0] >> 8, f[1], f[2], f[3], f[4], 0,
				cal.get(Calendar.DAY_OF_WEEK) - 1 }, 9 + more.length);
		System.arraycopy(more, 0, r, 9, more.length);
		return r;
	}

	/** The next samples of the pulse wave at this rate, two bytes each, high byte first (a 12-bit ADC). */
	private byte[] signal(int rate, int samples) {
		byte[] f = new byte[2 * samples];
		for (int i = 0; i < samples; i++, mSample++) {
			int sample = 1600 + (int) (600 * Math.sin(2 * Math.PI * mSample * rate / 60.0 / SIGNAL_HZ));
			f[2 * i] = (byte) (sample >> 8);
			f[2 * i + 1] = (byte) sample;
		}
		return f;
	}

	/** Each night record: 80 00 time and result, 80 01 measuring settings, 80 02 signal frames, 80 03 end. */
	private void nightFrames() {
		for (int[] n : mNights) {
			int frames = 3 + NIGHT_SECONDS * SIGNAL_HZ / 9;
			send(mRaw, bytes(0x80, 0x00, n[0] >> 8, n[0] & 0xFF, n[1], n[2], n[3], n[4], n[5], n[6], 10, 1, n[7], 0, 0, 0,
					frames >> 8, frames & 0xFF, 0, 0));
			send(mRaw, bytes(0x80, 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1));
			for (int i = 2; i < frames - 1; i++) {
				send(mRaw, concat(bytes(0x80, 0x02), signal(n[7], 9)));
			}
			send(mRaw, bytes(0x80, 0x03, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, frames >> 8, frames & 0xFF));
		}
		mNights.clear();
	}

	/** A1 p p op: 00 verify, 01 change (p p is the new one, after a verify). */
	private void password(int[] c) {
		String given = decodePassword(c[1], c[2]);
		if (c[3] == 0x00) {
			isVerified = given.equals(password);
			reply(0xA1, c[1], c[2], isVerified ? 1 : 0, 0x00);
		} else if (c[3] == 0x01) {
			if (isVerified) {
				password = given;
			}
			reply(0xA1, c[1], c[2], isVerified ? 1 : 0, 0x01);
		}
	}

	/** Four digits packed as two BCD bytes, as the app's ConvertHelper.pwdTrans sends them. */
	static String decodePassword(int hi, int lo) {
		return String.format("%02X%02X", hi, lo);
	}

	private void tick() {
		if (!isTicking) {
			isTicking = true;
			streamTick();
		}
	}

	private synchronized void streamTick() {
		for (int i = 0; (mHeartTick >= 0 || mBpTick >= 0) && i < SIGNAL_HZ / 10; i++) {
			send(mRaw, signal(heartRate, 10));
		}
		if (mHeartTick >= 0) {
			reply(0xD0, mHeartTick++ == 0 ? 0 : heartRate);
		}
		if (mBpTick >= 0) {
			int prog = mBpTick++;
			boolean done = prog >= 10;
			reply(0x90, done ? systolic : 0, done ? diastolic : 0, Math.min(prog, 10), 0, 0, 0, 0, 0, 0, mBpMode, 0, 0);
			if (done) {
				mBpTick = -1;
			}
		}
		isTicking = mHeartTick >= 0 || mBpTick >= 0;
		if (isTicking) {
			mMain.postDelayed(new Runnable() {
				@Override
				public void run() {
					streamTick();
				}
			}, TICK_MS);
		}
	}

	private void stopStreams() {
		mHeartTick = -1;
		mBpTick = -1;
	}

	private void writeBlock(int index, byte[] data) {
		byte[] image = firmwareImage.toByteArray();
		if (image.length < (index + 1) * 16) {
			image = Arrays.copyOf(image, (index + 1) * 16);
		}
		System.arraycopy(data, 0, image, index * 16, Math.min(16, data.length));
		firmwareImage.reset();
		firmwareImage.write(image, 0, image.length);
	}

	private void ensureFace(int size) {
		if (faceFlash.length < size) {
			faceFlash = Arrays.copyOf(faceFlash, size);
		}
	}

	// ---- stored days ----

	private Calendar clock() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis() + clockOffset);
		return cal;
	}

	private String slotDate(int slot) {
		Calendar day = clock();
		day.add(Calendar.DAY_OF_MONTH, -slot);
		return String.format("%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
	}

	private List<Map.Entry<String, int[]>> recordsOf(String date, int from, int to) {
		List<Map.Entry<String, int[]>> list = new ArrayList<Map.Entry<String, int[]>>();
		for (Map.Entry<String, int[]> e : mRecords.subMap(date, date + "~").entrySet()) {
			int minute = Integer.parseInt(e.getKey().substring(11, 13)) * 60 + Integer.parseInt(e.getKey().substring(14, 16));
			if (minute >= from && minute <= to) {
				list.add(e);
			}
		}
		return list;
	}

	private List<Sleep> sleepsOf(String date) {
		List<Sleep> list = new ArrayList<Sleep>();
		for (Sleep s : mSleeps) {
			if (format(s.up).startsWith(date)) {
				list.add(s);
			}
		}
		return list;
	}

	/** E4 dd yH yL mo d h mi today count lenH lenL sleeps state */
	private void dayHeader(int slot) {
		String date = slotDate(slot);
		List<Map.Entry<String, int[]>> records = recordsOf(date, 0, 24 * 60);
		int sleeps = sleepsOf(date).size();
		int used = 0;
		for (int i = 0; i < DAY_SLOTS; i++) {
			String d = slotDate(i);
			if (!recordsOf(d, 0, 24 * 60).isEmpty() || !sleepsOf(d).isEmpty()) {
				used++;
			}
		}
		int length = Math.min(0xFFFE, records.size() * 20 + sleeps * 150);
		String last = records.isEmpty() ? date + " 00:00" : records.get(records.size() - 1).getKey();
		int[] t = fields(parse(last));
		reply(0xE4, slot, t[0] >> 8, t[0] & 0xFF, t[1], t[2], t[3], t[4], 0, used, length >> 8, length & 0xFF, sleeps, 0);
	}

	/** 150 bytes a sleep, sent 16 to a frame, positions counting down to 0. */
	private void sleepFrames(int slot) {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		for (Sleep s : sleepsOf(slotDate(slot))) {
			content.write(sleepRecord(s), 0, 150);
		}
		byte[] all = content.toByteArray();
		int frames = (all.length + 15) / 16;
		for (int i = 0; i < frames; i++) {
			byte[] f = new byte[20];
			int pos = frames - 1 - i;
			f[0] = (byte) 0xE6;
			f[1] = (byte) (pos >> 8);
			f[2] = (byte) pos;
			System.arraycopy(all, i * 16, f, 3, Math.min(16, all.length - i * 16));
			send(mRead, f);
		}
	}

	private static byte[] sleepRecord(Sleep s) {
		byte[] r = new byte[150];
		int[] down = fields(s.down), up = fields(s.up);
		put(r, 2, down[2], down[1], down[3], down[4]);
		put(r, 6, up[2], up[1], up[3], up[4]);
		r[10] = (byte) s.quality;
		int deep = 0;
		for (int i = 0; i < s.levels.length() && i < 640; i++) {
			if (s.levels.charAt(i) == '1') {
				r[15 + i / 8] |= (byte) (0x80 >> (i % 8));
				deep += 2;
			}
		}
		int light = s.levels.length() * 2 - deep;
		int wakes = s.wakes.size() / 2;
		// The count includes the first slot, which holds the time of falling asleep.
		r[95] = (byte) (wakes == 0 ? 0 : wakes + 1);
		put(r, 96, down[2], down[1], down[3], down[4]);
		put(r, 120, down[2], down[1], down[3], down[4]);
		for (int i = 0; i < wakes && i < 5; i++) {
			int[] a = s.wakes.get(2 * i), b = s.wakes.get(2 * i + 1);
			put(r, 100 + 4 * i, a[2], a[1], a[3], a[4]);
			put(r, 124 + 4 * i, b[2], b[1], b[3], b[4]);
		}
		put(r, 144, deep & 0xFF, deep >> 8, light & 0xFF, light >> 8);
		return r;
	}

	/** One record a frame, pages counting down to 0; a day without records sends one empty page. */
	private void dailyFrames(int slot, int from, int to) {
		String date = slotDate(slot);
		List<Map.Entry<String, int[]>> records = recordsOf(date, from, to);
		if (records.isEmpty()) {
			int[] d = fields(parse(date + " 00:00"));
			reply(0xE5, 0, 0, d[2], d[1], 0, 0, 0xFF, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
			return;
		}
		for (int i = 0; i < records.size(); i++) {
			int page = records.size() - 1 - i;
			int[] t = fields(parse(records.get(i).getKey()));
			int[] r = records.get(i).getValue();
			reply(0xE5, page >> 8, page & 0xFF, t[2], t[1], t[3], t[4], r[0], r[1] >> 8, r[1] & 0xFF, r[2] >> 8, r[2] & 0xFF,
					r[3], r[4], 0, 0, 0, 0, 0);
		}
	}

	// ---- helpers ----

	private static Calendar parse(String dateTime) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Integer.parseInt(dateTime.substring(0, 4)), Integer.parseInt(dateTime.substring(5, 7)) - 1,
				Integer.parseInt(dateTime.substring(8, 10)), Integer.parseInt(dateTime.substring(11, 13)),
				Integer.parseInt(dateTime.substring(14, 16)));
		return cal;
	}

	private static String format(Calendar cal) {
		int[] f = fields(cal);
		return String.format("%04d-%02d-%02d %02d:%02d", f[0], f[1], f[2], f[3], f[4]);
	}

	/** year, month, day, hour, minute */
	private static int[] fields(Calendar cal) {
		return new int[] { cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE) };
	}

	private static void put(byte[] dst, int at, int... v) {
		for (int i = 0; i < v.length; i++) {
			dst[at + i] = (byte) v[i];
		}
	}

	private static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		put(b, 0, v);
		return b;
	}

	private static byte[] hex(String text) {
		byte[] b = new byte[text.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	private static byte[] concat(byte[] head, byte[] rest) {
		byte[] b = Arrays.copyOf(head, head.length + rest.length);
		System.arraycopy(rest, 0, b, head.length, rest.length);
		return b;
	}

	private static int[] ints(byte[] v) {
		int[] c = new int[Math.max(v.length, 9)];
		for (int i = 0; i < v.length; i++) {
			c[i] = v[i] & 0xFF;
		}
		return c;
	}
}
