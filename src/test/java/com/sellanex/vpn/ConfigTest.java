/*
 * Checks the config layer without the UI: decryption against the update server's own encryption,
 * numeric version comparison, and the empty state before any config file exists.
 */
package com.sellanex.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sellanex.vpn.util.AESCrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.GeneralSecurityException;

import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void decryptsWhatTheServerEncrypts() throws Exception {
        String json = UpdateServer.exampleConfig("127.0.0.1", 2222);
        assertEquals(json, AESCrypt.decrypt(PassMSY.contra, UpdateServer.encrypt(json)));
        // Any other password must throw rather than return garbled text.
        assertThrows(GeneralSecurityException.class,
                () -> AESCrypt.decrypt("otra-clave", UpdateServer.encrypt(json)));
    }

    @Test
    public void comparesDottedVersionsByNumber() {
        PassMSY config = new PassMSY(RuntimeEnvironment.getApplication());
        assertTrue(config.versionCompare("1.3", "1.2"));
        assertFalse(config.versionCompare("1.1", "1.2"));
        // versionCompare is true only when the first version is strictly newer; equal versions
        // give false.
        assertFalse(config.versionCompare("1.2", "1.2"));
        // 1.10 beats 1.9, so parts compare as numbers, not text; 2 beats 1.9.9, so the part counts
        // may differ.
        assertTrue(config.versionCompare("1.10", "1.9"));
        assertTrue(config.versionCompare("2", "1.9.9"));
    }

    @Test
    public void withoutSavedFileHasNoServersAndAnyVersionIsNewer() {
        PassMSY config = new PassMSY(RuntimeEnvironment.getApplication());
        // Robolectric gives each test a fresh files directory, so no saved config exists here.
        assertEquals(0, config.getServersArray().length());
        assertTrue(config.versionCompare("0.1", config.getVersion()));
    }
}
