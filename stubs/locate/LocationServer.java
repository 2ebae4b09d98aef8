// Stand-in for the location server: serves the location it holds, {} while none.
// Arguments: PORT [LAT LNG]; each "LAT LNG" line read moves the user.
package locate;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.Scanner;

public class LocationServer {
    public final HttpServer server;
    private volatile String location = "{}";

    public LocationServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/locate/getlatlng.php", exchange -> {
            byte[] body = location.getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public void moveTo(String latitude, String longitude) {
        location = "{\"address\":{\"latitude\":\"" + latitude + "\",\"longitude\":\"" + longitude + "\"}}";
    }

    public static void main(String[] args) throws Exception {
        LocationServer locationServer = new LocationServer(Integer.parseInt(args[0]));
        if (args.length > 2) locationServer.moveTo(args[1], args[2]);
        Scanner input = new Scanner(System.in);
        while (input.hasNext()) locationServer.moveTo(input.next(), input.next());
    }
}
