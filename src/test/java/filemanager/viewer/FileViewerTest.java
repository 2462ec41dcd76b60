package filemanager.viewer;

import static filemanager.Gui.*;
import static org.junit.Assert.*;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The viewer of local files: its text view at sizes where no line fits.
 */
public class FileViewerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 20000)
    public void theTextViewCopesWithNoHeightAndNoWidth() throws Exception {
        final File file = write(new File(tmp.getRoot(), "words.txt"), "some words to wrap\nand more\n");
        run(new Callable<Object>() {
            public Object call() throws Exception {
                // not yet laid out: no height, so no line
                TextViewerPanel panel = new TextViewerPanel(file);
                panel.setTextualView();
                // narrower than a letter, with the line wrap on
                panel.setLineWrap(true);
                TxtComponent text = find(panel, TxtComponent.class, null);
                text.setSize(1, 200);
                Graphics g = new BufferedImage(1, 200, BufferedImage.TYPE_INT_RGB).getGraphics();
                text.paint(g);
                g.dispose();
                panel.closeDataSource();
                return null;
            }
        });
    }
}
