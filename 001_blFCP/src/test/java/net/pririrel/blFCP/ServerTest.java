package net.pririrel.blFCP;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import standin.Console;

/**
 * Runs the plug-in as the stand-in server of stubs/ loads and enables it, and drives it through
 * the server's console lines. Shared by both parts: the part's own classes load first.
 */
public abstract class ServerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private Console console;

	/** Starts with all stand-in plug-ins; the lines given become plugins/blFCP/config.yml. */
	protected String start(String... config) throws Exception {
		return startWith(Console.STANDINS, config);
	}

	protected String startWith(String[] standins, String... config) throws Exception {
		if (config.length > 0) {
			File file = new File(folder.getRoot(), "plugins/blFCP/config.yml");
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), Arrays.asList(config));
		}
		console = new Console(folder.getRoot(), new PrintStream(output, true, "UTF-8"), standins);
		console.load(new File("target/classes").toURI().toURL(), blFCP.class.getProtectionDomain().getCodeSource().getLocation());
		console.enable();
		return run();
	}

	/**
	 * Admin (op), Bob of Red and Cat of Blue; a sign post on stone at 0 65 5, inside the region
	 * cap (-3 60 2 to 3 70 8).
	 */
	protected void scene(String... config) throws Exception {
		start(config);
		run("join Admin op", "join Bob", "join Cat", "faction Red Bob", "faction Blue Cat", "block 0 64 5 STONE", "block 0 65 5 SIGN_POST", "region cap -3 60 2 3 70 8");
	}

	/** Sets the sign at 0 65 5 up with these /fcapture arguments. */
	protected String setup(String args) throws Exception {
		return run("Admin /fcapture " + args, "Admin click 0 65 5");
	}

	/** Runs console lines and returns what they printed. */
	protected String run(String... lines) throws Exception {
		for (String line : lines) console.run(line);
		String printed = output.toString("UTF-8");
		output.reset();
		return printed;
	}

	protected String config() throws IOException {
		return new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/blFCP/config.yml").toPath()), StandardCharsets.UTF_8);
	}

	protected static void assertHas(String text, String... parts) {
		for (String part : parts) assertTrue("<" + part + "> missing in:\n" + text, text.contains(part));
	}

	protected static void assertLacks(String text, String... parts) {
		for (String part : parts) assertFalse("<" + part + "> found in:\n" + text, text.contains(part));
	}
}
