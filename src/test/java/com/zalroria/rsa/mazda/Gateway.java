/*
 * A test helper that starts the gateway script with python3 and waits for its ready line. It then
 * drains the rest of its output on a background thread, and stop kills the process and waits for
 * it to exit. newProcess resets static fields in app classes by reflection, so each test starts
 * from a clean state.
 */
package com.zalroria.rsa.mazda;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

import com.zalroria.rsa.models.ProfileInfoProvider;

/** Runs the gateway stand-in (stubs/gateway) for a test, where the app's settings point. */
final class Gateway {
	private static Process sProcess;

	private Gateway() {
	}

	static void start(String... options) throws IOException {
		// Stops any gateway still running from an earlier start, so only one process is ever held
		// in sProcess.
		stop();
		// The array holds two fixed entries plus the options. For example, two options give a
		// four-element command: python3, the script path, then the options.
		String[] command = new String[options.length + 2];
		command[0] = "python3";
		command[1] = "stubs/gateway/gateway.py";
		System.arraycopy(options, 0, command, 2, options.length);
		// Merging stderr into stdout lets one reader see both the ready line and any error text.
		sProcess = new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(sProcess.getInputStream()));
		// Blocks until the script prints its first line. If the script exits first, line is null
		// and the start fails.
		String line = out.readLine();
		if (line == null || !line.contains("listening")) {
			throw new IOException("gateway did not start: " + line);
		}
		// Keeps reading the output so the pipe never fills, which would block the gateway once its
		// buffer is full.
		new Thread(() -> {
			try {
				while (out.readLine() != null) {
				}
			} catch (IOException e) {
				// the gateway stopped
			}
		}).start();
	}

	static void stop() throws IOException {
		if (sProcess != null) {
			sProcess.destroy();
			try {
				// Waiting for the process to end before clearing the field means a following start
				// cannot overlap the old one.
				sProcess.waitFor();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			sProcess = null;
		}
	}

	/** Forgets what an earlier test left in the app's static state, as a new process would. */
	static void newProcess() throws ReflectiveOperationException {
		// Each reset sets a static field back to its starting value, and sInstance set to null
		// makes the next getProfileInfoInstance reload the profile from preferences.
		com.zalroria.rsa.component.RSApplication.isScheduled = false;
		Field retries = com.zalroria.rsa.utils.GetNotificationHandler.class.getDeclaredField("retry_num");
		retries.setAccessible(true);
		retries.set(null, 0);
		Field instance = ProfileInfoProvider.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
