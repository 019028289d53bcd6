package com.galtara.brickbreaker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the game and plays what a person gives in -Dplay, commands separated by
 * ';' (world units, y up): wait S | tap X Y | tap NAME | hold NAME S | drag X1 Y1 X2 Y2 | back |
 * dialog BUTTON TEXT | stars N | dump. -Dlocale takes Android qualifiers such as de-rDE. With no
 * commands it waits 3 s and prints the screen. Run: mvn -q test -Dtest=Play -Dplay="..."
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() {
		String locale = System.getProperty("locale", "");
		if (!locale.isEmpty()) RuntimeEnvironment.setQualifiers(locale);
		Device device = new Device();
		String script = System.getProperty("play", "").trim();
		if (script.isEmpty()) script = "wait 3; dump";
		for (String command : script.split(";")) {
			String[] w = command.trim().split("\\s+", 2);
			String arg = w.length > 1 ? w[1] : "";
			String[] n = arg.split("\\s+");
			System.out.println("> " + command.trim());
			switch (w[0]) {
				case "wait": device.run(Float.parseFloat(arg)); break;
				case "tap":
					if (n.length == 2 && n[0].matches("[0-9.]+")) device.tap(Float.parseFloat(n[0]), Float.parseFloat(n[1]));
					else device.tap(arg);
					break;
				case "hold": device.hold(n[0], Float.parseFloat(n[1])); break;
				case "drag": device.drag(Float.parseFloat(n[0]), Float.parseFloat(n[1]), Float.parseFloat(n[2]), Float.parseFloat(n[3])); break;
				case "back": device.back(); break;
				case "dialog": device.dialog(arg); break;
				case "stars": Prefs.setStars(Integer.parseInt(arg)); break;
				case "dump": System.out.print(device.dump()); break;
				case "": break;
				default: throw new IllegalArgumentException("unknown command: " + command);
			}
		}
	}
}
