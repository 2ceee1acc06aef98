package com.obvevex.kamalpha.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.zip.CRC32;

public class DeviceUtils {

    private static final String PREFS_NAME = "app_prefs";
    private static final String KEY_UNIQUE_ID = "unique_id";

    // Méthode pour obtenir ou créer l'ID unique
    public static String getOrCreateUniqueId(Context context) {
        // The identifier is stored in private preferences. It survives restarts but is lost when
        // app data is cleared.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uniqueId = prefs.getString(KEY_UNIQUE_ID, null);

        if (uniqueId == null) {
            uniqueId = UUID.randomUUID().toString();
            // apply() writes asynchronously, but later reads in this process already see the new
            // value.
            prefs.edit().putString(KEY_UNIQUE_ID, uniqueId).apply();
        }

        return uniqueId;
    }

    /**
     * Convertit l'UUID de l'appareil en un code numérique de 12 chiffres.
     *
     * @return Un code numérique de 12 chiffres.
     */
    public static String getOrCreateDeviceCode(Context context) {
        String uuid = getOrCreateUniqueId(context);
        // Calculer un hachage CRC32 pour réduire l'UUID à un nombre
        CRC32 crc = new CRC32();
        crc.update(uuid.getBytes());
        // A CRC32 value fits in 32 bits, at most 4294967295. The modulo therefore keeps it
        // unchanged, and padding always yields 12 digits; for example, 123456789 becomes
        // "000123456789".
        long crcValue = crc.getValue();

        // Limiter à 12 chiffres et formater le résultat
        return String.format("%012d", crcValue % 1_000_000_000_000L); // Limite à 12 chiffres
    }
}
