/*
 * The host's start command (not a test): launches the app's MAIN/LAUNCHER activity under
 * Robolectric as the system would, prints the screen, then runs the user's steps, printing the
 * screen after each. Steps come from -Dsteps, separated by ";":
 *   wait SECONDS | click TEXT [#N] | tap TEXT | type FIELD = VALUE | menu [TITLE] | back
 *   | location LAT LON | restart | push MESSAGE | hangup | boot | notification
 */
package com.zalroria.rsa.host;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void run() throws Exception {
		AppDriver driver = new AppDriver().launch();
		System.out.println(driver.screen());
		String steps = System.getProperty("steps", "wait 3");
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.isEmpty()) {
				continue;
			}
			String verb = step.split(" ")[0];
			String rest = step.substring(verb.length()).trim();
			System.out.println("> " + step);
			switch (verb) {
			case "wait": driver.waitFor(Double.parseDouble(rest)); break;
			case "click":
				java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.*) #(\\d+)").matcher(rest);
				if (nth.matches()) {
					driver.click(nth.group(1), Integer.parseInt(nth.group(2)));
				} else {
					driver.click(rest);
				}
				break;
			case "tap": driver.tap(rest); break;
			case "type": driver.type(rest.split("=", 2)[0], rest.split("=", 2)[1].trim()); break;
			case "menu":
				if (rest.isEmpty()) {
					// the menu key shows the options menu's items
					java.util.List<android.view.MenuItem> menu = driver.menu();
					StringBuilder items = new StringBuilder(menu == null ? "-- no menu" : "-- menu:");
					for (android.view.MenuItem item : menu == null ? java.util.Collections.<android.view.MenuItem>emptyList() : menu) {
						items.append(" [").append(item.getTitle()).append(item.isEnabled() ? "]" : " (off)]");
					}
					System.out.println(items);
				} else {
					driver.menu(rest);
				}
				break;
			case "back": driver.back(); break;
			case "location": driver.location(Double.parseDouble(rest.split(" ")[0]), Double.parseDouble(rest.split(" ")[1])); break;
			case "restart": driver.closeAll().launch(); break;
			case "hangup": driver.hangup(); break;
			case "boot": driver.boot(); break;
			case "notification": driver.notification(); break;
			case "push": driver.push(rest); break;
			default: throw new IllegalArgumentException("unknown step: " + step);
			}
			System.out.println(driver.screen());
			for (Intent intent : driver.outside) {
				System.out.println("-- sent outside: " + AppDriver.describe(intent));
			}
			driver.outside.clear();
		}
	}
}
