/*
 * Click handler for the license screen; its action byte picks one of three tasks. It can copy the
 * device ID to the clipboard, open a payment page in the browser with the device ID and the saved
 * driver name and phone, or open a WhatsApp chat asking for an activation code. The two-argument
 * constructor selects the chat action. A failed launch shows a toast instead of throwing.
 */
package app.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import click.nivla.driver.earningsoptimizer.LicenseActivity;

import java.net.URLEncoder;

public final class LicenseClickListener implements View.OnClickListener {
   public final byte action;
   public final LicenseActivity activity;
   public final String deviceId;

   public LicenseClickListener(LicenseActivity activity, String deviceId, byte action) {
      this.action = action;
      this.activity = activity;
      this.deviceId = deviceId;
   }

   public LicenseClickListener(String deviceId, LicenseActivity activity) {
      this.action = 2;
      this.deviceId = deviceId;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      byte action = this.action;
      Context context = this.activity;
      String deviceId = this.deviceId;

      int flag;
      switch(action) {
      // Action 0 replaces the primary clip with the plain device ID and confirms with a short
      // toast.
      case 0:
         flag = LicenseActivity.defaultFlag;
         ((ClipboardManager)context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Device ID", deviceId));
         Toast.makeText(context, "ID copiado al portapapeles", 0).show();
         return;
      case 1:
         flag = LicenseActivity.defaultFlag;

         try {
            // Reads the preferences file named after the package. A missing or null name or phone
            // becomes an empty string, so the encoder never receives null.
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
            String name = prefs.getString("driver_name", "");
            if (name == null) {
               name = "";
            }

            String phone = prefs.getString("driver_phone", "");
            if (phone == null) {
               phone = "";
            }

            StringBuilder url = new StringBuilder("https://licensing.example/app/pago.php?device_id=");
            // Each query value is URL-encoded as UTF-8, so spaces or symbols in the ID, name or
            // phone cannot break the query string.
            url.append(URLEncoder.encode(deviceId, "UTF-8"));
            url.append("&name=");
            url.append(URLEncoder.encode(name, "UTF-8"));
            url.append("&phone=");
            url.append(URLEncoder.encode(phone, "UTF-8"));
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url.toString())));
            return;
         } catch (Exception e) {
            Toast.makeText(context, "No se pudo abrir el navegador", 0).show();
            return;
         }
      // Handles action 2, which the two-argument constructor sets, and any other value.
      default:
         flag = LicenseActivity.defaultFlag;

         try {
            StringBuilder message = new StringBuilder("Hola, solicito el código de activación para mi dispositivo: ");
            message.append(deviceId);
            StringBuilder url = new StringBuilder("https://api.whatsapp.com/send?phone=15550100000&text=");
            url.append(URLEncoder.encode(message.toString(), "UTF-8"));
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri uri = Uri.parse(url.toString());
            intent.setData(uri);
            context.startActivity(intent);
         } catch (Exception e) {
            Toast.makeText(context, "No se pudo abrir WhatsApp", 0).show();
         }
      }
   }
}
