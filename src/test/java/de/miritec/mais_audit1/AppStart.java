package de.miritec.mais_audit1;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import de.miritec.stubs.LicenceServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The app's start on the Robolectric host (README): copies the audit files named by -Daudit.files
 * (comma separated) into external storage's Mais_audit folder, starts MainActivity from the
 * launcher intent, prints the rows of the main list and saves the screen as -Dstart.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        try (LicenceServerStandIn server = Host.prepare()) {
            for (String name : System.getProperty("audit.files", "").split(",")) {
                if (!name.trim().isEmpty()) {
                    File from = new File(name.trim());
                    Files.copy(from.toPath(), new File(Host.mainFolder(), from.getName()).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                }
            }
            Activity main = Host.launch();
            Host.waitFor(() -> !server.queries.isEmpty());
            Host.waitFor(() -> false == MainActivity.handleMemVar(main, 0, 1, 6, null, "-1").equals("-1"));
            for (String row : Host.mainRows(main)) {
                System.out.println(row);
            }
            View screen = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new android.graphics.Canvas(bitmap));
            File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png);
        }
    }
}
