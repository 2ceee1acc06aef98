package com.obvevex.kamalpha.repository;

import android.content.Context;

import com.obvevex.kamalpha.utils.JsonUtil;
import com.obvevex.kamalpha.utils.Schema;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dépôt en mémoire des SCHÉMAS : met en cache les schémas lus depuis le stockage local pour éviter
 * de relire/reparser le JSON à chaque requête. {@link #clear()} ou {@link #reload} forcent une
 * relecture. Une instance commune évite les rechargements entre activités.
 */
public class SchemaRepository {

    private static SchemaRepository instance;
    /**
     * ConcurrentHashMap rejects null keys, so a null classe throws on get or put.
     */
    private final Map<String, Schema> cache = new ConcurrentHashMap<>();

    private SchemaRepository() {
    }

    public static synchronized SchemaRepository getInstance() {
        if (instance == null) {
            instance = new SchemaRepository();
        }
        return instance;
    }

    /** Renvoie le schéma de la classe, depuis le cache si déjà lu, sinon depuis le fichier local. */
    public Schema getSchema(Context context, String classe) {
        Schema cached = cache.get(classe);
        if (cached != null) {
            return cached;
        }
        Schema schema = JsonUtil.loadSchema(context, classe);
        // A failed load (null) is not cached, so the next call reads the file again.
        if (schema != null) {
            cache.put(classe, schema);
        }
        return schema;
    }

    /** Force la relecture du fichier et met le cache à jour. */
    public Schema reload(Context context, String classe) {
        // Removing first makes getSchema miss the cache and reread the file.
        cache.remove(classe);
        return getSchema(context, classe);
    }

    public void clear() {
        cache.clear();
    }
}
