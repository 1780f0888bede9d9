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
    public UpdateChecker(boolean data, BrowserActivity3 browserActivity, String data1) {
        this.force = data;
        this.context = browserActivity;
        this.url = data1;
    }

    public final boolean force;
    public final BrowserActivity3 context;
    public final String url;


    @Override
    public final void run() {
        Context context = this.context;
        boolean flag = this.force;
        if (!flag) {
            SharedPreferences prefs = context.getSharedPreferences(StringDecoder.decode(""),
                    0);
            String date = prefs
                    .getString(StringDecoder.decode(""), "");
            Date currentDate = new Date();
            String currentDateStr = DateFormat.getDateInstance().format(currentDate);
            if (date.equals(currentDateStr)) {
                return;
            }
        }
        String version = this.url;
        String xml = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            String str1;
            URL url = new URL(version);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try (InputStream input = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                int bytes;
                while ((bytes = input.read(buffer)) != -1) {
                    baos.write(buffer, 0, bytes);
                }
            } finally {
                connection.disconnect();
            }
            str1 = baos.toString();
            if (str1.startsWith(StringDecoder.decode(""))) {
                str1 = str1.substring(1);
            }
            xml = str1;
        } catch (Exception ignored) {

        }
        String tag = StringDecoder.decode("");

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
                String ver = document.getElementsByTagName(tag).item(0).getTextContent().trim();
                String exit = document.getElementsByTagName(StringDecoder.decode("")).item(0).
                        getTextContent().toLowerCase().trim();
                String msg = document.getElementsByTagName(StringDecoder.decode("")).item(0).
                        getTextContent().trim();
                String redirect = document.getElementsByTagName(StringDecoder.decode("")).item(0).
                        getTextContent().trim();
                long version2;
                try {
                    version2 = context.getApplicationContext().getPackageManager().
                            getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (Exception e) {
                    version2 = 0L;
                }
                String str2 = "" + version2;
                if (!str2.equals(ver)) {
                    Looper.prepare();
                    AlertDialog.Builder b = new AlertDialog.Builder(context);
                    AlertDialog dialog = b.create();
                    dialog.setTitle(StringDecoder.decode(""));
                    dialog.setMessage(StringDecoder.decode("")
                            + msg);
                    DialogInterface.OnClickListener listener1 = new DialogClickListener(this,
                            redirect, 1);
                    DialogInterface.OnClickListener listener2 = new DialogClickHandler(1,
                            exit);
                    dialog.setButton(DialogInterface.BUTTON1,
                            context.getString(R.string.ok),
                            listener1);
                    dialog.setButton(DialogInterface.BUTTON2,
                            context.getString(R.string.cancel),
                            listener2);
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
