package app.core;

import android.content.Context;

/**
 * Singleton que crea de forma perezosa una única instancia de Sentinel
 * con el contexto de la aplicación.
 */
public final class ClientHolder {
    static { INSTANCE = new ClientHolder(); }

    public Sentinel client = null;
    public static final ClientHolder INSTANCE;

    public static Sentinel getClient(Context context) {
        // Locking on INSTANCE means concurrent first calls create only one client.
        synchronized (ClientHolder.INSTANCE) {
            Sentinel client = ClientHolder.INSTANCE.client;
            if (client == null) {
                // Keeps the application context when there is one, so the singleton holds no
                // activity. The first caller's context wins, and later ones are ignored.
                if (context.getApplicationContext() != null) {
                    context = context.getApplicationContext();
                }
                client = new Sentinel(context, (byte) 4);
                ClientHolder.INSTANCE.client = client;
            }
            return client;
        }
    }
}
