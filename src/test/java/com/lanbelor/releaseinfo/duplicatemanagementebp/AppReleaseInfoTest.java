/*
 * Runs AppReleaseInfo.main with the -t option while System.out goes to a buffer, then checks the
 * printed text for the project name, version, build number and build time stamp.
 */
package com.lanbelor.releaseinfo.duplicatemanagementebp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AppReleaseInfoTest {

    @Test
    void textOptionPrintsTheReleaseValues() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Autoflush makes sure everything printed has reached the buffer before it is read.
        System.setOut(new PrintStream(out, true));
        try {
            AppReleaseInfo.main(new String[] {"-t"});
        } finally {
            // Restored in finally so a failing main does not leave later tests printing into the
            // buffer.
            System.setOut(stdout);
        }
        String text = out.toString();
        assertTrue(text.contains("Project: DuplicateManagementEBP"), text);
        assertTrue(text.contains("Version: 6.0.0"), text);
        assertTrue(text.contains("Build number: 1116"), text);
        assertTrue(text.contains("Build time stamp: 2023-05-30T13:38:31Z"), text);
    }
}
