/*
 * Compares the installed version code with a version published in an XML document at a given URL,
 * and prompts the user when the two differ. Unless forced, it first skips the whole check when a
 * stored date string equals today's formatted date. Download, parsing and the dialog run in
 * sequence on the calling thread. That thread must not already have a Looper, because run calls
 * Looper.prepare and then blocks in Looper.loop while the dialog is up. Clicks go to
 * DialogClickListener with the redirect value, or to DialogClickHandler mode 1 with the exit flag.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.browser.R;
import app.browser.BrowserActivity3;
import app.browser.StringDecoder;
import app.dialog.DialogClickHandler;
import app.web.DialogClickListener;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public final class UpdateChecker implements Runnable {
    public UpdateChecker(boolean force, BrowserActivity3 browserActivity, String url) {
        this.force = force;
        this.context = browserActivity;
        this.url = url;
    }

    /**
     * When true, the once-per-day date gate at the start of run is bypassed.
     */
    public final boolean force;
    public final BrowserActivity3 context;
    public final String url;


    @Override
    public final void run() {
        Context context = this.context;
        boolean flag = this.force;
        if (!flag) {
            SharedPreferences prefs = context.getSharedPreferences(StringDecoder.decode(""),
                    Context.MODE_PRIVATE);
            String date = prefs
                    .getString(StringDecoder.decode(""), "");
            Date currentDate = new Date();
            String currentDateStr = DateFormat.getDateInstance().format(currentDate);
            // Returns early when the saved string equals today's date as formatted by the
            // default-locale DateFormat. If today's date is stored there, later checks that day
            // stop at this point.
            if (date.equals(currentDateStr)) {
                return;
            }
        }
        String checkUrl = this.url;
        String xml = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            String body;
            URL url = new URL(checkUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // try-with-resources closes the stream, and finally disconnects the connection even
            // when reading fails part way.
            try (InputStream input = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
                }
            } finally {
                connection.disconnect();
            }
            // Converts the bytes with the platform default charset.
            body = baos.toString();
            // When the body starts with the decoded prefix, exactly one leading character is
            // removed before parsing.
            if (body.startsWith(StringDecoder.decode(""))) {
                body = body.substring(1);
            }
            xml = body;
        } catch (Exception ignored) {

        }
        String tag = StringDecoder.decode("");

        // Any network or read failure leaves xml empty, so this test fails and the method ends
        // without a dialog.
        if (xml.contains(tag)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Refuse DOCTYPE declarations so the downloaded XML cannot pull in external entities
                try {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                InputSource inputSource = new InputSource();
                StringReader reader = new StringReader(xml);
                inputSource.setCharacterStream(reader);
                Document document = builder.parse(inputSource);
                // Each lookup takes the first element with its tag. If an element is missing,
                // item(0) returns null, and the resulting NullPointerException is caught at the
                // end, which stops the check with only a stack trace.
                String latestVersion = document.getElementsByTagName(tag).item(0).getTextContent().trim();
                String exitFlag = document.getElementsByTagName(StringDecoder.decode("")).item(0).
                        getTextContent().toLowerCase().trim();
                String msg = document.getElementsByTagName(StringDecoder.decode("")).item(0).
                        getTextContent().trim();
                String redirect = document.getElementsByTagName(StringDecoder.decode("")).item(0).
                        getTextContent().trim();
                long installedVersion;
                try {
                    installedVersion = context.getApplicationContext().getPackageManager().
                            getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (Exception e) {
                    // Falling back to 0 makes the prompt appear for any published version whose
                    // text is not "0".
                    installedVersion = 0L;
                }
                String installedVersionText = "" + installedVersion;
                // Versions are compared as strings, not numbers: installed 12 matches "12" but not
                // "012". Any mismatch, whether higher or lower, shows the dialog.
                if (!installedVersionText.equals(latestVersion)) {
                    // Gives this thread a message queue so the dialog can be built and shown here.
                    // Looper.loop then blocks this thread to dispatch the dialog's events.
                    Looper.prepare();
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    AlertDialog dialog = dialogBuilder.create();
                    dialog.setTitle(StringDecoder.decode(""));
                    dialog.setMessage(StringDecoder.decode("")
                            + msg);
                    DialogInterface.OnClickListener downloadListener = new DialogClickListener(this,
                            redirect, 1);
                    DialogInterface.OnClickListener exitListener = new DialogClickHandler(1,
                            exitFlag);
                    dialog.setButton(DialogInterface.BUTTON1,
                            context.getString(R.string.ok),
                            downloadListener);
                    dialog.setButton(DialogInterface.BUTTON2,
                            context.getString(R.string.cancel),
                            exitListener);
                    // Outside touches and the back action cannot cancel the dialog. Key events are
                    // also routed to a KeyBlocker built with 0.
                    dialog.setCancelable(false);
                    KeyBlocker keyBlocker = new KeyBlocker(0);
                    dialog.setOnKeyListener(keyBlocker);
                    dialog.show();
                    Looper.loop();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
