package com.evvitec.client.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evvitec.client.AppTest;
import com.evvitec.client.R;
import com.evvitec.client.index.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import stubhost.AppHost;

public class LauncherActivityTest extends AppTest {

    @Test
    public void launcherReachesMainWithItsThreeTabs() throws Exception {
        Activity shown = AppHost.runUntilQuiet(AppHost.launch(), 3000);

        assertTrue(shown instanceof MainActivity);
        TabLayout tabs = shown.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("快车", tabs.getTabAt(0).getText().toString());
        assertEquals("专车", tabs.getTabAt(1).getText().toString());
        assertEquals("代驾", tabs.getTabAt(2).getText().toString());
    }
}
