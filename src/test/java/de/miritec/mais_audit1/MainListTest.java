package de.miritec.mais_audit1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.miritec.stubs.LicenceServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainListTest {
    private LicenceServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = Host.prepare();
    }

    @After
    public void tearDown() {
        Host.close(server);
    }

    @Test
    public void startListsValidAndFaultyAudits() throws Exception {
        Host.writeAudit("2026_12_01_10_00_00", Host.comData("4711", "Agrar GmbH", "Meier"), "Fläche: 12 ha");
        Host.writeAudit("2026_12_02_10_00_00", Host.comData("4712", "Hof Schulz", ""));

        Activity main = Host.launch();

        String[] rows = Host.mainRows(main);
        String error = main.getString(R.string.propList_status_error);
        assertEquals(Arrays.toString(rows), 2, rows.length);
        // the faulty audit sorts first and shows as erroneous; the valid one shows its status
        assertEquals("Hof Schulz; Bodenstruktur, 4712; Betrieb; 01.12.2026; " + error, rows[0]);
        assertEquals("Agrar GmbH; Bodenstruktur, 4711; Betrieb; 01.12.2026; 0 von 12 Kriterien bearbeitet", rows[1]);
    }
}
