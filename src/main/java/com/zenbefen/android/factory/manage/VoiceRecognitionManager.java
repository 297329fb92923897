/*
 * Keeps one shared AudioRecord. init opens it, and startBackgroundRecording starts a reader thread
 * filling a one-second ring of 8 kHz mono samples. run starts a second thread that waits for each
 * fresh second, fingerprints it and posts it; stop and uninit end them. The ring, pos and total
 * are guarded by locking on ring, and the volatile recording flag tells both threads to stop. The
 * order is init, startBackgroundRecording, then run; run without a recording fails at once.
 */
package com.zenbefen.android.factory.manage;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenbefen.android.factory.util.DataRequestUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Recognises the programme being heard: records the microphone with AudioRecord, makes a
 * fingerprint of the last second of sound (its energy in a few frequency bands) and posts it to
 * the recognition service, which answers the programme's stream_name.
 */
public class VoiceRecognitionManager {
	private static final String TAG = "VoiceRecognition";
	public static final int SAMPLE_RATE = 8000;
	/** Frequencies (Hz) whose share of the sound makes the fingerprint. */
	public static final int[] BANDS = { 300, 500, 700, 1000, 1500, 2000, 2500, 3000 };
	/**
	 * WINDOW equals SAMPLE_RATE, so the ring holds exactly one second: 8000 samples.
	 */
	private static final int WINDOW = SAMPLE_RATE;

	private static VoiceRecognitionManager instance;

	private AudioRecord record;
	private Thread recordingThread;
	private volatile boolean recording;
	/** The last WINDOW samples, written round from pos; total counts the samples of this recording. */
	private final short[] ring = new short[WINDOW];
	/**
	 * The next slot to write, which is also the oldest sample once the ring has wrapped.
	 */
	private int pos;
	private long total;
	private Thread runThread;

	public static synchronized VoiceRecognitionManager get() {
		if (instance == null) instance = new VoiceRecognitionManager();
		return instance;
	}

	/** Opens the microphone; false when it can't be had. */
	public synchronized boolean init(Context context) {
		if (record != null) return true;
		int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// getMinBufferSize returns a negative error code when the device cannot record in this
		// format.
		if (min <= 0) return false;
		try {
			// At least WINDOW*2 bytes, that is 8000 16-bit samples or one second of sound.
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(min, WINDOW * 2));
		} catch (Exception e) {
			Log.e(TAG, "no microphone", e);
			record = null;
			return false;
		}
		// A constructed AudioRecord can still fail to initialise; it is released so init can be
		// tried again.
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			record.release();
			record = null;
			return false;
		}
		return true;
	}

	/** Keeps recording so that the sound before a recognition is at hand. */
	public synchronized void startBackgroundRecording() {
		if (record == null || recording) return;
		// Reset under the ring lock, so a run thread never sees pos and total from different
		// recordings.
		synchronized (ring) {
			pos = 0;
			total = 0;
		}
		record.startRecording();
		recording = true;
		// The thread reads through this local copy, so uninit setting the field to null does not
		// reach it mid-loop.
		final AudioRecord source = record;
		recordingThread = new Thread(new Runnable() {
			@Override
			public void run() {
				short[] buf = new short[SAMPLE_RATE / 10];
				while (recording) {
					int n = source.read(buf, 0, buf.length);
					if (n < 0) break;
					synchronized (ring) {
						for (int i = 0; i < n; i++) {
							ring[pos] = buf[i];
							pos = (pos + 1) % WINDOW;
						}
						total += n;
						ring.notifyAll();
					}
				}
			}
		}, TAG);
		recordingThread.start();
	}

	/**
	 * Posts the fingerprint of each new second of sound to serverUrl, up to maxRequestCount times,
	 * until the service names a stream: onFound then gets a message whose data holds
	 * "stream_name"; else onFail gets one.
	 */
	public synchronized void run(final String serverUrl, final Handler onFound, final Handler onFail, final int maxRequestCount) {
		// Only one recognition runs at a time: the previous one is interrupted and, once it sees
		// the interrupt, returns with no reply.
		if (runThread != null) runThread.interrupt();
		if (!recording) {
			onFail.sendEmptyMessage(0);
			return;
		}
		runThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String stream = null;
				// from is total at the previous fingerprint. Starting from 0, the first
				// fingerprint is taken once 8000 samples exist, and each later one after 8000
				// more.
				long from = 0;
				try {
					for (int i = 0; i < maxRequestCount && stream == null; i++) {
						float[] fingerprint;
						synchronized (ring) {
							while (total - from < WINDOW && recording) ring.wait(200);
							// wait(200) releases the lock and rechecks every 200 ms, so a stop is
							// noticed even without a notify.
							if (!recording) break;
							from = total;
							// Taken inside the lock, so the reader cannot overwrite the ring while
							// it is read; the request then runs outside it.
							fingerprint = fingerprint(ring, pos);
						}
						stream = ask(serverUrl, fingerprint);
					}
				} catch (InterruptedException e) {
					return;
				}
				// Set when stop or a newer run interrupted this thread during a request; such a
				// run sends nothing.
				if (Thread.currentThread().isInterrupted()) return;
				if (stream != null) {
					Message msg = onFound.obtainMessage();
					Bundle data = new Bundle();
					data.putString("stream_name", stream);
					msg.setData(data);
					onFound.sendMessage(msg);
				} else {
					onFail.sendEmptyMessage(0);
				}
			}
		}, TAG + "-run");
		runThread.start();
	}

	private static String ask(String url, float[] fingerprint) {
		StringBuilder text = new StringBuilder();
		// Joined with commas in band order, for example "0.75,0.25,0.0,0.0,0.0,0.0,0.0,0.0".
		for (float f : fingerprint) text.append(text.length() == 0 ? "" : ",").append(f);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fingerprint", text.toString());
		try {
			String stream = new JSONObject(DataRequestUtil.load(url, params)).optString("stream_name", "");
			// An absent or empty "stream_name" counts as no match, as does any failed request.
			return stream.isEmpty() ? null : stream;
		} catch (Exception e) {
			Log.w(TAG, "recognition request failed", e);
			return null;
		}
	}

	/** Each band's share of the sound's energy (Goertzel), oldest sample at start; all 0 for silence. */
	static float[] fingerprint(short[] samples, int start) {
		float[] energy = new float[BANDS.length];
		double sum = 0;
		for (int b = 0; b < BANDS.length; b++) {
			// Goertzel coefficient 2cos(2πf/8000); for 1000 Hz it is 2cos(π/4) ≈ 1.414.
			double coeff = 2 * Math.cos(2 * Math.PI * BANDS[b] / SAMPLE_RATE);
			double prev = 0, prev2 = 0;
			for (int i = 0; i < samples.length; i++) {
				double s = samples[(start + i) % samples.length] + coeff * prev - prev2;
				prev2 = prev;
				prev = s;
			}
			energy[b] = (float) (prev * prev + prev2 * prev2 - coeff * prev * prev2);
			sum += energy[b];
		}
		// Each band becomes its share of the sum: energies 3 and 1 with the rest 0 give 0.75 and
		// 0.25.
		for (int b = 0; b < BANDS.length; b++) energy[b] = sum > 0 ? (float) (energy[b] / sum) : 0;
		return energy;
	}

	/** Ends a recognition under way, with no reply, and the recording. */
	public synchronized void stop() {
		if (runThread != null) {
			runThread.interrupt();
			runThread = null;
		}
		recording = false;
		if (recordingThread != null) {
			try {
				// Waits up to one second for the reader to leave its loop before the recorder is
				// stopped.
				recordingThread.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			recordingThread = null;
		}
		if (record != null && record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) record.stop();
	}

	/** Releases the microphone; init opens it again. */
	public synchronized void uninit() {
		// Stopping first ends both threads before the recorder they use is released.
		stop();
		if (record != null) {
			record.release();
			record = null;
		}
	}
}
