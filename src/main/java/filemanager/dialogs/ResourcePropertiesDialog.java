/*
 * Shows an XML description of a registry, site, storage or file in a read-only, scrollable dialog,
 * rendered as HTML through an XSLT stylesheet chosen for that kind of resource. Each public show
 * method builds a dialog, lets createContentPane load the stylesheet, transform the XML and fill
 * the pane, then hands the Close button to runDialog. If the stylesheet cannot be loaded or the
 * transform or HTML read fails, the raw XML text is shown instead. getXmlEncoding reads the
 * declared encoding so the string is turned into bytes that match its own declaration.
 */
package filemanager.dialogs;

import filemanager.properties.PropertiesLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLDocument;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

public class ResourcePropertiesDialog extends BaseDialogClass {

    private static Logger logger = Logger.getLogger(ResourcePropertiesDialog.class);

    /**
     * Titles and messages are looked up once, when the class is loaded, through the inherited
     * loadString.
     */
    private static final String RPD_REGISTRY_PROPS_TITLE = loadString("RPD_REGISTRY_PROPS_TITLE");
    private static final String RPD_SITE_PROPS_TITLE = loadString("RPD_SITE_PROPS_TITLE");
    private static final String RPD_STORAGE_PROPS_TITLE = loadString("RPD_STORAGE_PROPS_TITLE");
    private static final String RPD_FILE_PROPS_TITLE = loadString("RPD_FILE_PROPS_TITLE");
    private static final String ERROR_TITLE = loadString("ERROR_TITLE");
    private static final String RPD_ERROR_XSLT_NOT_FOUND = loadString("RPD_ERROR_XSLT_NOT_FOUND");
    private static final String BUTTON_CLOSE = loadString("BUTTON_CLOSE");

    /**
     * Stylesheet names passed to getXSLTResource to get a URL, one for each kind of resource the
     * show methods handle.
     */
    private static final String REGISTRY_XSLT = "filemanager/localization/RegistryProps";
    private static final String SITE_XSLT = "filemanager/localization/TargetsystemProps";
    private static final String STORAGE_XSLT = "filemanager/localization/StorageProps";
    private static final String FILE_XSLT = "filemanager/localization/FileProps";

    /**
     * Preferred size in pixels of the scroll pane, not of the whole dialog; the pane can still
     * grow because the show methods make the dialog resizable.
     */
    private static final int PREFERRED_WIDTH = 550;
    private static final int PREFERRED_HEIGHT = 250;

    /**
     * Kept as a field so the show methods can pass it to runDialog as the focus target; it is set
     * only by createContentPane, so that must run first.
     */
    private JButton closeButton = null;

    /**
     * Instances are made only through the static show methods, which call createContentPane before
     * runDialog.
     */
    private ResourcePropertiesDialog(Component parent, String title) {
        super(parent, title);
    }

    /**
     * Builds the dialog body while a wait cursor is shown on the owner. A stylesheet failure is
     * logged and reported to the user, then building carries on with trans still null, which leads
     * to the plain-text fallback.
     */
    private void createContentPane(String xmlProperties, String xsltResource) {

        JTextPane propertiesPane = new JTextPane();

        Transformer trans = null;
        boolean convertOK = false;
        // The owner's cursor is saved here and restored at the end, so the wait cursor covers both
        // loading the stylesheet and running the transform.
        Cursor oldCursor = owner.getCursor();
        owner.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            URL url = PropertiesLoader.localeProperties.getXSLTResource(xsltResource);
            // try-with-resources closes the stylesheet stream as soon as newTransformer has read
            // it.
            try (InputStream xsltStream = url.openStream()) {
                Source xsltSource = new StreamSource(xsltStream);
                TransformerFactory transFact = TransformerFactory.newInstance();
                trans = transFact.newTransformer(xsltSource);
            }
        } catch (Exception e) {
            logger.error(RPD_ERROR_XSLT_NOT_FOUND, e);
            JOptionPane.showMessageDialog(owner, RPD_ERROR_XSLT_NOT_FOUND, ERROR_TITLE, JOptionPane.WARNING_MESSAGE);
        }
        ByteArrayOutputStream convertedStream = new ByteArrayOutputStream();
        if (trans != null) {
            // The XML string is encoded with the charset named in its own declaration, because the
            // parser decodes the bytes by that declaration; for example, text declaring
            // windows-1251 must be turned into windows-1251 bytes, or non-ASCII characters would
            // be garbled. An unknown charset name throws, is caught below and leads to the
            // plain-text fallback.
            try {
                //Узнаём кодировку XML-данных
                String xmlEncoding = getXmlEncoding(xmlProperties);
                //берём байты нужным рабочей кодировке
                Source xmlSource = new StreamSource(new ByteArrayInputStream(xmlProperties.getBytes(xmlEncoding)));
                trans.transform(xmlSource, new StreamResult(convertedStream));
                // The HTML kit and a document it creates are installed so the transformer's output
                // is parsed as HTML rather than shown as markup text; setEditorKit must come
                // before read.
                EditorKit htmlKit = propertiesPane.getEditorKitForContentType("text/html");
                HTMLDocument doc = (HTMLDocument) htmlKit.createDefaultDocument();
                propertiesPane.setEditorKit(htmlKit);
                propertiesPane.read(new ByteArrayInputStream(convertedStream.toByteArray()), doc);
                // Set only after the HTML has been read into the pane, so a failure in the
                // transform or the read leaves it false.
                convertOK = true;
            } catch (Exception e) {
                logger.error("Error", e);
            }
        }

        // Fallback: the user still sees the properties, as raw XML text.
        if (!convertOK) {
            propertiesPane.setText(xmlProperties);
        }

        propertiesPane.setEditable(false);
        // Caret at 0 keeps the view at the top of the text instead of at its end.
        propertiesPane.setCaretPosition(0);

        JScrollPane scrollPane = new JScrollPane(propertiesPane);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));

        // bigPanel comes from BaseDialogClass and uses BorderLayout, so the pane takes the center
        // and the spacers below take the edges.
        bigPanel.add(scrollPane, BorderLayout.CENTER);

        ArrayList<JButton> buttonsList = new ArrayList<JButton>();
        closeButton = new JButton(BUTTON_CLOSE);
        buttonsList.add(closeButton);

        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Close only hides the dialog; dialog is the window held by the base class.
                dialog.setVisible(false);
            }
        });

        addButtonsToPanel(buttonsList, false);

        // Padding: a 7-pixel gap above the pane and 10-pixel gaps on its left and right.
        bigPanel.add(Box.createVerticalStrut(7), BorderLayout.NORTH);
        bigPanel.add(Box.createRigidArea(new Dimension(10, 0)), BorderLayout.EAST);
        bigPanel.add(Box.createRigidArea(new Dimension(10, 0)), BorderLayout.WEST);

        owner.setCursor(oldCursor);

    }

    /**
     * Reads the encoding from an XML declaration at the start of the text, with UTF-8 as the
     * default. Only the text up to the first '>' is examined, and it must contain "<?xml" with no
     * other '<' after it. Example: for <?xml version="1.0" encoding='Windows-1251'?><a/>, the text
     * before '>' is lowercased, the loop skips to '=', then to the opening quote, and collects
     * characters up to the next quote of either kind, giving "windows-1251".
     */
    private String getXmlEncoding(String xmlDocument) {
        String encoding = "UTF-8";
        int firstStringEnd = xmlDocument.indexOf('>');
        if (firstStringEnd >= 0) {
            int firstStringBegin = xmlDocument.substring(0, firstStringEnd).indexOf("<?xml");
            if (firstStringBegin >= 0) {
                String firstString = xmlDocument.substring(firstStringBegin + 1, firstStringEnd).toLowerCase();
                // Another '<' before the first '>' means the declaration is not the first tag, so
                // the default is kept.
                if (!firstString.contains("<")) {
                    String encMarker = "encoding";
                    int indEncoding = firstString.indexOf(encMarker);
                    StringBuilder sb = new StringBuilder();
                    if (indEncoding >= 0) {
                        boolean eqFound = false;
                        boolean encFound = false;
                        for (int i = indEncoding + encMarker.length(); i < firstString.length(); i++) {
                            char ch = firstString.charAt(i);
                            if (encFound) {
                                if (ch == '"' || ch == '\'') {
                                    break;
                                } else {
                                    sb.append(ch);
                                }
                            } else {
                                if (!eqFound) {
                                    if (ch == '=') {
                                        eqFound = true;
                                    }
                                } else {
                                    if (ch == '"' || ch == '\'') {
                                        encFound = true;
                                    }
                                }
                            }
                        }
                    }
                    // An empty value, as in encoding="", or no encoding attribute at all, keeps
                    // UTF-8.
                    if (sb.length() > 0) {
                        encoding = sb.toString();
                    }
                }
            }
        }
        return encoding;
    }

    /**
     * source is the XML text to display; all four show methods work the same way and differ only
     * in their title and stylesheet.
     */
    public static void showRegistryPropertiesDialog(Component parent, String source) {
        ResourcePropertiesDialog dialog = new ResourcePropertiesDialog(parent, RPD_REGISTRY_PROPS_TITLE);
        dialog.createContentPane(source, REGISTRY_XSLT);
        dialog.setResizable(true);
        dialog.runDialog(dialog.closeButton);
    }

    public static void showSitePropertiesDialog(Component parent, String source) {
        ResourcePropertiesDialog dialog = new ResourcePropertiesDialog(parent, RPD_SITE_PROPS_TITLE);
        dialog.createContentPane(source, SITE_XSLT);
        dialog.setResizable(true);
        dialog.runDialog(dialog.closeButton);
    }

    public static void showStoragePropertiesDialog(Component parent, String source) {
        ResourcePropertiesDialog dialog = new ResourcePropertiesDialog(parent, RPD_STORAGE_PROPS_TITLE);
        dialog.createContentPane(source, STORAGE_XSLT);
        dialog.setResizable(true);
        dialog.runDialog(dialog.closeButton);
    }

    public static void showFilePropertiesDialog(Component parent, String source) {
        ResourcePropertiesDialog dialog = new ResourcePropertiesDialog(parent, RPD_FILE_PROPS_TITLE);
        dialog.createContentPane(source, FILE_XSLT);
        dialog.setResizable(true);
        dialog.runDialog(dialog.closeButton);
    }
}
