package com.sg.ixrolia;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class SmokeTest extends ServerTest {
    @Test
    public void logsIn() {
        assertNotNull(loginToMain().getSupportFragmentManager().findFragmentById(R.id.main_container));
    }
}
