/*
 * Checks InstallSources.matches against a host list injected through reflection: the private
 * records of the settings object held in sourceDomains are replaced with the single entry
 * example.com, and full URLs are then tested.
 */
package com.fenribex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenribex.util.FileLinesCollectionSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InstallSourcesTest {

    @Test
    public void matchesListedHostAndItsSubdomains() throws Exception {
        // The shipped list is empty, so the records of InstallSources' own settings object are set here.
        Field settingsField = InstallSources.class.getDeclaredField("sourceDomains");
        settingsField.setAccessible(true);
        Field recordsField = FileLinesCollectionSettings.class.getDeclaredField("records");
        recordsField.setAccessible(true);
        recordsField.set(settingsField.get(InstallSources.instance), Collections.singleton("example.com"));

        assertTrue(InstallSources.instance.matches("http://example.com/a"));
        // Both a www prefix and deeper labels such as m.files match, whatever the scheme or path.
        assertTrue(InstallSources.instance.matches("https://www.example.com/"));
        assertTrue(InstallSources.instance.matches("http://m.files.example.com/x"));
        // A host that only ends with the same letters, with no dot before them, must not count as
        // a subdomain.
        assertFalse(InstallSources.instance.matches("http://badexample.com/"));
        assertFalse(InstallSources.instance.matches("http://example.org/"));
    }
}
