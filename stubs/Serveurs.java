/*
 * Stand-in for the two servers the app calls, on one port of this machine (Jetty):
 * - the content server (ClasseFragment BASE_URL, https://downloads.example/download/): GET
 *   /download/<CLASSE>.zip serves the files of a folder with byte ranges (Jetty's ResourceHandler);
 * - the licence server (LicenceApi, POST https://licences.example/api/licence.php): refuses every
 *   request (valide false, with a message). It grants no licence and holds no password.
 * Start: java stubs.Serveurs [port] [folder of the zips], then point the app at it with
 * -Dkamalpha.downloads.url=http://127.0.0.1:<port>/download/ -Dkamalpha.licences.url=http://127.0.0.1:<port>/
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Path;

import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.io.Content;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.util.resource.ResourceFactory;

public class Serveurs {

    /** Démarre les deux serveurs sur 127.0.0.1:port (0 : un port libre). */
    public static Server demarrer(int port, Path dossier) throws Exception {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);

        // Serveur de contenus : les fichiers du dossier, avec les plages d'octets (Range)
        ResourceHandler contenus = new ResourceHandler();
        contenus.setBaseResource(ResourceFactory.of(server).newResource(dossier.toAbsolutePath()));
        contenus.setAcceptRanges(true);
        contenus.setDirAllowed(false);

        ContextHandler licences = new ContextHandler(new Licences(), "/api/licence.php");
        licences.setAllowNullPathInContext(true);
        server.setHandler(new ContextHandlerCollection(new ContextHandler(contenus, "/download"), licences));
        server.start();
        return server;
    }

    public static int port(Server server) {
        return ((NetworkConnector) server.getConnectors()[0]).getLocalPort();
    }

    /** Serveur de licences : lit la demande {appareil, classe, code} et la refuse toujours. */
    static class Licences extends Handler.Abstract {
        @Override
        public boolean handle(Request request, Response response, Callback callback) throws Exception {
            String classe = "?", code = "?";
            try {
                JsonObject demande = JsonParser.parseString(Content.Source.asString(request)).getAsJsonObject();
                classe = demande.get("classe").getAsString();
                code = demande.get("code").getAsString();
            } catch (RuntimeException ignored) {
                // demande illisible : refusée de même
            }
            JsonObject reponse = new JsonObject();
            reponse.addProperty("valide", false);
            reponse.addProperty("classe", classe);
            reponse.addProperty("raison", "refus");
            reponse.addProperty("message", "Code " + code + " refusé pour la classe " + classe
                    + " : ce serveur n'accorde aucune licence.");
            response.setStatus(403);
            response.getHeaders().put(HttpHeader.CONTENT_TYPE, "application/json; charset=utf-8");
            Content.Sink.write(response, true, reponse.toString(), callback);
            return true;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dossier = Path.of(args.length > 1 ? args[1] : ".");
        Server server = demarrer(port, dossier);
        System.out.println("Contenus : http://127.0.0.1:" + port(server) + "/download/ (" + dossier.toAbsolutePath()
                + "), licences : http://127.0.0.1:" + port(server) + "/api/licence.php");
        server.join();
    }
}
