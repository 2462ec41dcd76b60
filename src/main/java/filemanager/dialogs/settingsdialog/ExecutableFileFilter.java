/*
 * Chooser filter that always shows directories. It keeps a file only if File.canExecute, found by
 * reflection, reports true or fails, and, on Windows, only if the file's extension is exe, bat or
 * com.
 */
package filemanager.dialogs.settingsdialog;

import java.io.File;
import java.lang.reflect.Method;

import javax.swing.filechooser.FileFilter;

/**
 * Фильтр исполняемых файлов
 */
public class ExecutableFileFilter extends FileFilter {

    private boolean checkExtension = false;
    private final String[] windowsExecutable = new String[]{"exe", "bat", "com"};
    private Method canExecute = null;

    public ExecutableFileFilter() {
        super();
        String operatingSystem = System.getProperty("os.name");
        // Extension matching is switched on only when the os.name property contains "Windows".
        if (operatingSystem.contains("Windows")) {
            checkExtension = true;
        }
        //Метод canExecute файлового класса ищется через рефлексию
        try {
            canExecute = File.class.getMethod("canExecute");
            Class<?> retClass = canExecute.getReturnType();
            // A canExecute that does not return primitive boolean is dropped, so only the
            // extension rule applies.
            if (!retClass.getName().equals("boolean")) {
                canExecute = null;
            }
        } catch (NoSuchMethodException e) {
            canExecute = null;
        }
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        if (canExecute != null) {
            boolean ex = false;
            try {
                ex = (Boolean) canExecute.invoke(file);
            } catch (Exception e) {
                // If the reflective call throws, the file is treated as executable and falls
                // through to the extension test.
                ex = true;
            }
            if (!ex) {
                return false;
            }
        }
        boolean isExecutable = true;
        if (checkExtension) {
            isExecutable = false;
            int dotPosition = file.getName().lastIndexOf('.');
            // A dot at index 0, as in ".exe", gives no extension; "run.BAT" yields "BAT", which
            // matches case-insensitively.
            if (dotPosition > 0) {
                String extension = file.getName().substring(dotPosition + 1);
                for (String exeExtension : windowsExecutable) {
                    if (exeExtension.equalsIgnoreCase(extension)) {
                        isExecutable = true;
                        break;
                    }
                }
            }
        }
        return isExecutable;
    }

    @Override
    public String getDescription() {
        return "Исполняемые файлы";
    }
}
