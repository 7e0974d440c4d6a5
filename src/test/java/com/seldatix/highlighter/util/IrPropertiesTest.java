/*
 * Checks how IrProperties builds repository paths from the home directory and the server name, and
 * how it finds the home directory.
 */
package com.seldatix.highlighter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;

public class IrPropertiesTest {
	@After
	public void reset() {
		// IrProperties keeps its state in statics, so each test resets the home, the server name
		// and the system property.
		IrProperties.fill(null);
		IrProperties.setServerName("adminServer");
		System.clearProperty("IR4_HOME");
	}

	private static String path(String path) {
		// The expected paths go through File so that they match the platform's separator and
		// absolute form.
		return new File(path).getAbsolutePath();
	}

	@Test
	public void repositoryPathsFollowTheFilledHome() {
		IrProperties.fill("/srv/ir");
		assertEquals(path("/srv/ir/servers/adminServer"), IrProperties.getServerRepository());
		assertEquals(path("/srv/ir/servers/adminServer/setting"), IrProperties.getSettingRepository());
		assertEquals(path("/srv/ir/servers/adminServer/collections/news"), IrProperties.getCollectionRepository("news"));
		assertEquals(path("/srv/ir/servers/adminServer/setting/news/dbwatcher"), IrProperties.getDBWatcherSettingRepository("news"));
		// This one is compared as a plain string, without going through File.
		assertEquals("/srv/ir/lib/dbwatcher", IrProperties.getDBWatcherExtensionHome());
		IrProperties.setServerName("node1");
		// After setServerName, the admin server repository follows the new name.
		assertEquals(path("/srv/ir/servers/node1"), IrProperties.getAdminServerRepository());
	}

	@Test
	public void homeComesFromThePropertyElseIsAnError() {
		// Skipped when the environment variable is set, because the test needs no home to be found
		// at first.
		assumeTrue(System.getenv("IR4_HOME") == null);
		try {
			IrProperties.getHome();
			fail("no home set");
		} catch (RuntimeException expected) {
		}
		System.setProperty("IR4_HOME", "/opt/ir");
		assertEquals("/opt/ir", IrProperties.getHome());
	}
}
