package filemanager;

import static org.junit.Assert.fail;

import filemanager.properties.PropertiesLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: answers the modal dialogs a job opens, as a user would, and builds a stand-in grid.
 */
public class Gui {

    /** A text of the program's string bundle. */
    public static String text(String key) {
        return PropertiesLoader.localeProperties.getBundle().getString(key);
    }

    /** Presses the button of the given text in the next dialog that has one. */
    public static Consumer<Container> press(final String button) {
        return fillAndPress(null, button);
    }

    public static Consumer<Container> fillAndPress(final Consumer<Container> fill, final String button) {
        return new Consumer<Container>() {
            public void accept(Container dialog) {
                if (fill != null) fill.accept(dialog);
                find(dialog, AbstractButton.class, button).doClick();
            }

            @Override
            public String toString() {
                return button;
            }
        };
    }

    /** Keeps the message of a message box and closes it with OK. */
    public static Consumer<Container> message(final List<String> messages) {
        return fillAndPress(new Consumer<Container>() {
            public void accept(Container dialog) {
                messages.add(find(dialog, JOptionPane.class, null).getMessage().toString());
            }
        }, "OK");
    }

    /** Ticks "Only newer files" in the copy or move dialog and presses the button. */
    public static Consumer<Container> onlyNewer(String button) {
        return fillAndPress(new Consumer<Container>() {
            public void accept(Container dialog) {
                find(dialog, AbstractButton.class, text("CPRN_BOX_NEW_FILES")).doClick();
            }
        }, button);
    }

    /**
     * Runs the job on the event thread, while the steps answer its dialogs in order. A dialog that
     * no step answers is closed after a while, and the test fails.
     * @return what the job returned
     */
    public static <T> T run(final Callable<T> job, final Consumer<Container>... steps) throws Exception {
        final List<Consumer<Container>> left = new ArrayList<Consumer<Container>>();
        for (Consumer<Container> step : steps) left.add(step);
        final AtomicBoolean done = new AtomicBoolean();
        final List<String> unanswered = new ArrayList<String>();
        Thread robot = new Thread() {
            public void run() {
                long end = System.currentTimeMillis() + 20000;
                while (!left.isEmpty() && System.currentTimeMillis() < end) {
                    final Consumer<Container> step = left.get(0);
                    // the newest dialog first: a dialog opened from another one is on top of it
                    Window[] windows = Window.getWindows();
                    for (int i = windows.length - 1; i >= 0; i--) {
                        final Window w = windows[i];
                        if (w instanceof Dialog && w.isShowing() && find(w, AbstractButton.class, step.toString()) != null) {
                            // later, not and-wait: the button may open a modal dialog of its own
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    step.accept(w);
                                }
                            });
                            left.remove(0);
                            pause(300);
                            break;
                        }
                    }
                    pause(100);
                }
                while (!done.get() && System.currentTimeMillis() < end) {
                    pause(100);
                }
                while (!done.get() && System.currentTimeMillis() < end + 10000) {
                    for (final Window w : Window.getWindows()) {
                        if (w instanceof Dialog && w.isShowing()) {
                            unanswered.add(((Dialog) w).getTitle());
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    w.setVisible(false);
                                }
                            });
                        }
                    }
                    pause(300);
                }
            }
        };
        robot.start();
        final Object[] result = new Object[1];
        final Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result[0] = job.call();
                } catch (Exception e) {
                    error[0] = e;
                }
                done.set(true);
            }
        });
        robot.join(35000);
        if (error[0] != null) throw error[0];
        if (!left.isEmpty()) fail("no dialog with the button " + left.get(0));
        if (!unanswered.isEmpty()) fail("a dialog that no step answers: " + unanswered);
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /** The first component of the type inside c whose text is the given one (any text if null). */
    public static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Writes a file, making its folders. */
    public static File write(File f, String content) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    /**
     * Writes a settings file in dir (a registry and a keystore with its password, so that the
     * program asks nothing at start) and points the program at it.
     */
    public static File settings(File dir, String registryUrl) throws Exception {
        File keystore = keystore(new File(dir, "keystore.jks"), "secret");
        File settings = write(new File(dir, "settings"), "registry=" + registryUrl + "\nkeystore=" + keystore.getPath() + "\npassword=secret\n");
        System.setProperty("filemanager.properties", settings.getPath());
        return settings;
    }

    /** Writes an empty jks keystore with the given password. */
    public static File keystore(File f, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("jks");
        ks.load(null, password.toCharArray());
        FileOutputStream out = new FileOutputStream(f);
        ks.store(out, password.toCharArray());
        out.close();
        return f;
    }

    /** June 1st of the year, in milliseconds. */
    public static long date(int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, Calendar.JUNE, 1);
        return c.getTimeInMillis();
    }

    public static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }
}
